/*
 * Builds a one-ad CSJ slot for the feed-banner code id and asks the SDK for a feed ad. On success,
 * the ad's view is moved into the caller's container before the listener hears of it. An SDK error
 * or an unusable result reaches onError.
 */
package app.core.ad.loader

import android.content.Context
import android.view.ViewGroup
import app.core.config.ad.ids.AdIdConfig
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd

/** Loads one CSJ feed ad and shows it in a container as a banner. */
object FeedAdLoader {
    /**
     * Each SDK callback of a load ends in exactly one of these two calls.
     */
    interface OnFeedAdListener {
        fun onAdLoaded(ad: TTFeedAd?)
        fun onError()
    }

    /** Loads a feed ad [widthDp] wide ([heightDp] 0: its own height) into [container]. */
    @JvmStatic
    fun loadBanner(context: Context, container: ViewGroup, widthDp: Float, heightDp: Float, listener: OnFeedAdListener) {
        val slot = AdSlot.Builder()
            .setCodeId(AdIdConfig.getFeedBannerAdId())
            .setExpressViewAcceptedSize(widthDp, heightDp)
            .setAdCount(1)
            .build()
        TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(slot, object : TTAdNative.FeedAdListener {
            override fun onError(code: Int, message: String?) = listener.onError()

            override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                // Only the first ad is used; a null or empty list, or an ad without a view, is
                // reported as an error.
                val ad = ads?.firstOrNull()
                val view = ad?.adView
                if (view == null) {
                    listener.onError()
                    return
                }
                // Clears any earlier ad so the container holds only this one.
                container.removeAllViews()
                (view.parent as? ViewGroup)?.removeView(view)
                container.addView(view)
                listener.onAdLoaded(ad)
            }
        })
    }
}
