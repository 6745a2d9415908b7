// Plain stand-in for the CSJ/Pangle (TT) ad SDK: not the SDK, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The stand-in needs no permission. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
