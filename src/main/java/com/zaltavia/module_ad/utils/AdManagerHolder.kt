package com.zaltavia.module_ad.utils

import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

/** Holds the CSJ (TT) ad manager. */
object AdManagerHolder {
    @JvmStatic
    fun get(): TTAdManager? = TTAdSdk.getAdManager()
}
