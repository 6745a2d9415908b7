/*
 * Binds the horizontal video list, where each VideoData is either a video card or, when adView is
 * set, an ad row with its own layout. Ad rows create one PlayerAd per item on their first bind and
 * keep it in a map, so rebinding the same item loads no second ad. reset releases and forgets them
 * all. Like, share and play views are registered for child clicks, so taps on them reach the
 * adapter's child-click listener.
 */
package com.zaltavia.module_video.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltavia.module_video.R
import com.zaltavia.module_video.data.VideoData
import com.zaltavia.utils.picture.GlideEngine
import ext.app.common.ad.PlayerAd

/**
 * The horizontal video list: a card per video (cover, play button, inline player, like and share), and ad rows
 * (adView) that load a feed ad the first time they show. reset() releases those ads.
 */
class VideoHomeListAdapter(data: ArrayList<VideoData>) : BaseQuickAdapter<VideoData, BaseViewHolder>(R.layout.item_video_home_list, data) {
    /**
     * Keyed by the VideoData object itself: VideoData does not override equals, so two items with
     * the same fields are separate keys.
     */
    private val ads = HashMap<VideoData, PlayerAd>()

    init {
        addChildClickViewIds(R.id.imgLike, R.id.btnCircle, R.id.btnWechat, R.id.video_play_img)
    }

    /**
     * Ad rows get view type AD; every other row keeps the base type, so only ad rows are created
     * from item_video_ad.
     */
    override fun getDefItemViewType(position: Int) = if (data[position].adView) AD else super.getDefItemViewType(position)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        if (viewType == AD) createBaseViewHolder(parent, R.layout.item_video_ad) else super.onCreateDefViewHolder(parent, viewType)

    override fun convert(holder: BaseViewHolder, item: VideoData) {
        if (item.adView) {
            val container = holder.getView<FrameLayout>(R.id.video_ad_container)
            // The ad is built with the container of the holder it first binds to; a later rebind
            // into another holder does not move it. The cast needs the adapter's context to be a
            // FragmentActivity.
            ads.getOrPut(item) { PlayerAd(context as FragmentActivity, container).also { it.show() } }
            return
        }
        holder.setText(R.id.tv_video_title, item.title)
            .setText(R.id.tv_watch_count, context.getString(R.string.video_watch_count, item.watchCount))
            .setText(R.id.tv_favorites, item.favorites.toString())
            .setImageResource(R.id.imgLike, if (item.isLike) R.mipmap.module_video_dianzan_on else R.mipmap.module_video_dianzan)
            .setVisible(R.id.video_cover_layout, true)
        // Every bind hides the spinner and shows the cover, so a recycled holder always starts
        // from the cover.
        holder.getView<View>(R.id.item_loading_progress).visibility = View.GONE
        GlideEngine.createGlideEngine().loadImage(context, item.bsyImgUrl, holder.getView<ImageView>(R.id.video_cover))
    }

    /** Releases the ads of the ad rows. */
    fun reset() {
        ads.values.forEach { it.release() }
        ads.clear()
    }

    companion object {
        private const val AD = 1
    }
}
