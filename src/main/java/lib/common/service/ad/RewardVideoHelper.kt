/*
 * Loads one CSJ reward video with the code id from AdCodes.feed and shows it over the activity
 * resolved from the context as soon as it loads. close is the listener's one exit for every
 * ending: no activity, no ad manager, a load error, or the user closing the ad. A verified reward
 * also calls getEcpm.
 */
package lib.common.service.ad

import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.zaltavia.module_ad.utils.AdCodes
import com.zaltavia.module_ad.utils.AdManagerHolder
import com.zaltavia.utils.ActivityUtil
import com.zaltavia.utils.LogUtils

/**
 * Shows a CSJ reward video (the CSJ code of the dialog ad place, style "35", in the stored ad config).
 * A verified reward hands on the ad's eCPM ("0" when the ad gives none); closing, or no ad, calls close.
 */
object RewardVideoHelper {
    interface RewardVideoListener {
        fun close()

        /**
         * Gets an eCPM string; this helper always passes "0".
         */
        fun getEcpm(code: String)
    }

    @JvmStatic
    fun showRewardVideo(context: Context, showAd: Boolean, listener: RewardVideoListener) {
        // A context that doesn't resolve to an activity ends in close at once, since the ad is
        // shown over an activity.
        val activity = ActivityUtil.activityOf(context)
        val manager = AdManagerHolder.get()
        if (activity == null || manager == null) {
            listener.close()
            return
        }
        // An empty code id is used when AdCodes.feed gives null.
        val slot = AdSlot.Builder().setCodeId(AdCodes.feed() ?: "").setAdCount(1).build()
        manager.createAdNative(activity).loadRewardVideoAd(slot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String) {
                // The code and message go only to the log; the listener just hears close.
                LogUtils.e("RewardVideoHelper", "$code $message")
                listener.close()
            }

            // Shown as soon as the load callback runs, without waiting for onRewardVideoCached.
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {}
                    override fun onAdVideoBarClick() {}
                    // Load errors and a closed ad both end in the same close, so the caller can't
                    // tell them apart.
                    override fun onAdClose() = listener.close()
                    override fun onVideoComplete() {}
                    override fun onVideoError() {}
                    override fun onSkippedVideo() {}
                    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String, errorCode: Int, errorMsg: String) {
                        // Only a positive verification calls getEcpm; a failed one reports nothing
                        // but the later close.
                        if (rewardVerify) listener.getEcpm("0")
                    }
                })
                // Shown over the activity resolved at the start of the call.
                ad.showRewardVideoAd(activity)
            }

            override fun onRewardVideoCached() {}
        })
    }
}
