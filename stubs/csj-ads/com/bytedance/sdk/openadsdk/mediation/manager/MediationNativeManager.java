// Plain stand-in for the GroMore mediation part of the CSJ/Pangle (TT) ad SDK: not the SDK.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationNativeManager {
    /** The stand-in's ads are rendered views (template ads). */
    public boolean isExpress() {
        return true;
    }
}
