/*
 * Finds the activity behind the context before anything else and gives up at once when there is
 * none. Otherwise it loads a one-ad reward slot for the given code id. When the ad arrives, its
 * show and close events are forwarded to the listener and it is played, unless the activity is
 * finishing by then; the SDK's other events are ignored.
 */
package app.core.ad.loader

import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.zaltavia.utils.ActivityUtil

/** Loads a CSJ reward video and plays it at once over the activity of the given context. */
class RewardVideoAdLoader {
    interface OnRewardAdListener {
        fun onCloseAd()
        fun onAdShow()
        fun onFail()
    }

    fun load(context: Context, adId: String, listener: OnRewardAdListener) {
        // Resolved up front because the ad is shown over an activity; without one, no request is
        // made and the caller gets onFail.
        val activity = ActivityUtil.activityOf(context)
        if (activity == null) {
            listener.onFail()
            return
        }
        val slot = AdSlot.Builder().setCodeId(adId).setAdCount(1).build()
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(slot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) = listener.onFail()

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() = listener.onAdShow()
                    override fun onAdVideoBarClick() {}
                    override fun onAdClose() = listener.onCloseAd()
                    override fun onVideoComplete() {}
                    override fun onVideoError() {}
                    // Reward verification is not forwarded, so closing the ad is the only
                    // completion signal the caller receives.
                    override fun onRewardVerify(verify: Boolean, amount: Int, name: String?, code: Int, msg: String?) {}
                    override fun onSkippedVideo() {}
                })
                // Loading is asynchronous, so the activity may have started finishing in the
                // meantime; in that case the ad is dropped and the caller hears onFail.
                if (activity.isFinishing) listener.onFail() else ad.showRewardVideoAd(activity)
            }

            override fun onRewardVideoCached() {}
        })
    }
}
