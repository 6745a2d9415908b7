/*
 * Keeps one process-wide list of draw express ads. loadAds asks the SDK's native loader for a
 * batch sized to the screen, renders each ad it gets back, appends them to the list and passes the
 * same batch to the caller's callback. cachedAds returns that live list rather than a copy. A
 * loading flag is set just before the request and cleared on both error and success, so only one
 * request runs at a time.
 */
package shared.app.ad.express

import android.app.Activity
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zaltavia.module_ad.utils.AdCodes
import com.zaltavia.module_ad.utils.AdManagerHolder
import com.zaltavia.utils.DensityUtils

/** CSJ draw ads loaded ahead for the full-screen video pager: the pager takes them from the head of the cache. */
object ExpressAdCache {
    interface AdLoadCallback {
        fun onAdsLoaded(data: MutableList<TTNativeExpressAd>)
    }

    private const val BATCH = 3
    private val ads = ArrayList<TTNativeExpressAd>()
    private var loading = false

    fun cachedAds(): MutableList<TTNativeExpressAd> = ads

    /** Loads a batch of rendered draw ads into the cache; one load at a time. */
    fun loadAds(activity: Activity, callback: AdLoadCallback) {
        // A call made while a request is in flight is dropped, and its callback is never invoked.
        if (loading) return
        // With no draw code or no ad manager, the call ends before loading is set, so later calls
        // can still try.
        val code = AdCodes.draw() ?: return
        val metrics = activity.resources.displayMetrics
        // The accepted size is the screen's width and height in pixels, each passed through px2dp.
        val slot = AdSlot.Builder().setCodeId(code).setAdCount(BATCH)
            .setExpressViewAcceptedSize(DensityUtils.px2dp(metrics.widthPixels), DensityUtils.px2dp(metrics.heightPixels)).build()
        val native = AdManagerHolder.get()?.createAdNative(activity) ?: return
        loading = true
        native.loadExpressDrawFeedAd(slot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                // On error only the flag is cleared; the callback is not called, so the caller
                // hears nothing.
                loading = false
            }

            override fun onNativeExpressAdLoad(loaded: MutableList<TTNativeExpressAd>) {
                loading = false
                loaded.forEach {
                    it.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                        override fun onAdClicked(view: View, type: Int) {}
                        override fun onAdShow(view: View, type: Int) {}
                        override fun onRenderFail(view: View?, msg: String, code: Int) {}
                        override fun onRenderSuccess(view: View, width: Float, height: Float) {}
                    })
                    // Each ad is rendered as soon as it arrives, before it joins the cache.
                    it.render()
                }
                ads.addAll(loaded)
                // The callback gets only this batch, while cachedAds holds every ad loaded so far.
                callback.onAdsLoaded(loaded)
            }
        })
    }
}
