package shared.app.ad.nativead

import com.qq.e.ads.nativ.NativeUnifiedADData

/** The GDT native ad a video page shows, released with the page. */
object NativeAdHolder {
    var current: NativeUnifiedADData? = null

    fun currentAd(): NativeUnifiedADData? = current
}
