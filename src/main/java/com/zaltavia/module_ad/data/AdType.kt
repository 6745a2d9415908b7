package com.zaltavia.module_ad.data

import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/** An ad spliced into a list: its network ("1" CSJ, "2" GDT, "3" KS, "4" Sogou), its list position and the CSJ ad. */
class AdType(var type: String? = "1", var position: Int = 0, var csj: TTNativeExpressAd? = null)
