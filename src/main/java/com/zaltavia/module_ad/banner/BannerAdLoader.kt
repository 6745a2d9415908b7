/*
 * Loads one CSJ express banner for the feed code id and places it in a container once it has
 * rendered. loadBanner reads the code from AdCodes.feed(), builds a slot for one ad at the given
 * dp size, and gets a native loader from the ad manager. The first loaded ad gets an interaction
 * listener and is then rendered. The listener hears onError when there is no code, no manager, a
 * load error, an empty result or a render failure. It hears onSuccess only after the ad's view has
 * replaced the container's children.
 */
package com.zaltavia.module_ad.banner

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zaltavia.module_ad.utils.AdCodes
import com.zaltavia.module_ad.utils.AdManagerHolder

/** Loads a CSJ banner of the given size (dp) into a container; the listener hears whether it shows. */
object BannerAdLoader {
    interface BannerAdListener {
        fun onError()
        fun onSuccess(ad: TTNativeExpressAd?)
    }

    @JvmStatic
    fun loadBanner(activity: Activity, container: ViewGroup, widthDp: Float, heightDp: Float, listener: BannerAdListener) {
        // A missing feed code ends the call at once with onError, and no request is made.
        val code = AdCodes.feed() ?: return listener.onError()
        val slot = AdSlot.Builder().setCodeId(code).setExpressViewAcceptedSize(widthDp, heightDp).setAdCount(1).build()
        val native = AdManagerHolder.get()?.createAdNative(activity) ?: return listener.onError()
        native.loadBannerExpressAd(slot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) = listener.onError()

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>) {
                // Only the first ad is used, and an empty list counts as an error.
                val ad = ads.firstOrNull() ?: return listener.onError()
                ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {}
                    override fun onAdShow(view: View, type: Int) {}
                    override fun onRenderFail(view: View?, msg: String, code: Int) = listener.onError()

                    override fun onRenderSuccess(view: View, width: Float, height: Float) {
                        // Clearing first keeps a single banner in the container when loadBanner
                        // runs again on the same container.
                        container.removeAllViews()
                        container.addView(view)
                        listener.onSuccess(ad)
                    }
                })
                // render() comes after the listener is set, because the container is filled only
                // in onRenderSuccess.
                ad.render()
            }
        })
    }
}
