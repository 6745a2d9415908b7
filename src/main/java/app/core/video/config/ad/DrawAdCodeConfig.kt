package app.core.video.config.ad

import com.zaltavia.utils.GsonUtil
import com.zaltavia.utils.bean.AdConfig2Data
import com.zaltavia.utils.sp.SPUtils

/** The code id of the draw-video ad place: the CSJ (ad_id "1") ad of style "42" in the stored ad config. */
object DrawAdCodeConfig {
    @JvmStatic
    fun getDrawCodeId(): String? {
        val json: String = SPUtils.getInstance().get("ad_express_draw_new", "")
        if (json.isEmpty()) return null
        return GsonUtil.fromJson(json, AdConfig2Data.BusData::class.java).styles
            ?.lastOrNull { it.style_id == "42" }?.ads?.lastOrNull { it.ad_id == "1" }?.code
    }
}
