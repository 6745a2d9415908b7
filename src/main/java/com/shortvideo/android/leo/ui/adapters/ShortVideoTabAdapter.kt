package com.shortvideo.android.leo.ui.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltavia.module_common.data.CategoryData
import com.zaltavia.module_video.R
import com.zaltavia.utils.picture.GlideEngine

/** The pages of the full-screen video pager: each a player container (video_parent) under the video's cover. */
class ShortVideoTabAdapter(data: MutableList<CategoryData.BusData>) :
    BaseQuickAdapter<CategoryData.BusData, BaseViewHolder>(R.layout.item_short_video, data) {
    override fun convert(holder: BaseViewHolder, item: CategoryData.BusData) {
        holder.setGone(R.id.videoCover, item.isAd)
        if (!item.isAd) GlideEngine.createGlideEngine().loadImage(context, item.imageUrl, holder.getView<ImageView>(R.id.videoCover))
    }
}
