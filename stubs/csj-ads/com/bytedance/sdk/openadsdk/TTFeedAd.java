// Plain stand-in for the CSJ/Pangle (TT) ad SDK with GroMore mediation: not the SDK, no network.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

public class TTFeedAd {
    private View view;

    TTFeedAd(View view) {
        this.view = view;
    }

    /** The placeholder view, already rendered (null once destroyed). */
    public View getAdView() {
        return view;
    }

    public MediationNativeManager getMediationManager() {
        return new MediationNativeManager();
    }

    public void destroy() {
        view = null;
    }
}
