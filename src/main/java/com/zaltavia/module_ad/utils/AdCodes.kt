package com.zaltavia.module_ad.utils

import com.zaltavia.utils.GsonUtil
import com.zaltavia.utils.bean.AdConfig2Data
import com.zaltavia.utils.sp.SPUtils

/** Ad code ids from the ad configuration kept in the settings (the AdConfig2Data.BusData JSON under a key). */
object AdCodes {
    /**
     * Feed and banner ads of the cookbook and video lists, and RewardVideoHelper's reward video: CSJ in style 35
     * of "ad_express_dialog_new".
     */
    fun feed(): String? = code("ad_express_dialog_new", "35", "1")

    /** Full-screen draw ads: CSJ in style 42 of "ad_express_draw_new". */
    fun draw(): String? = code("ad_express_draw_new", "42", "1")

    private fun code(key: String, styleId: String, adId: String): String? {
        val json = SPUtils.getInstance().get(key, "")
        if (json.isEmpty()) return null
        val style = GsonUtil.fromJson(json, AdConfig2Data.BusData::class.java).styles?.lastOrNull { it.style_id == styleId }
        return style?.ads?.lastOrNull { it.ad_id == adId }?.code?.takeIf { it.isNotEmpty() }
    }
}
