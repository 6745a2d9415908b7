// Plain stand-in for the CSJ/Pangle (TT) ad SDK with GroMore mediation: not the SDK, no network.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTDrawFeedAd extends TTFeedAd {
    TTDrawFeedAd(View view) {
        super(view);
    }
}
