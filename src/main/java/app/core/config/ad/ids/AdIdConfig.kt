package app.core.config.ad.ids

/** The CSJ ad slots the wheel loads. */
object AdIdConfig {
    private const val REWARD_VIDEO_AD_ID = "948123001"
    private const val FEED_BANNER_AD_ID = "948123002"

    @JvmStatic
    fun getRewardVideoAdId(): String = REWARD_VIDEO_AD_ID

    @JvmStatic
    fun getFeedBannerAdId(): String = FEED_BANNER_AD_ID
}
