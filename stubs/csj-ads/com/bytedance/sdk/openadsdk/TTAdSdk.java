// Plain stand-in for the CSJ/Pangle (TT) ad SDK with GroMore mediation: not the SDK, no network.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
