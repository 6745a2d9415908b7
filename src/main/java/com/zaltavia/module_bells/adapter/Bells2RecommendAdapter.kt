/*
 * Binds each ring to a recommend tile: Glide loads the cover from headUrl, the name is set, and
 * the icon shows stop while isplay is true and play otherwise. The icon only reflects the item's
 * flag, so the adapter must be notified when isplay changes.
 */
package com.zaltavia.module_bells.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltavia.module_bells.R
import com.zaltavia.module_bells.data.BellsData
import com.zaltavia.utils.picture.GlideEngine

/** The daily-recommend tiles: cover, title and whether the ring plays. */
class Bells2RecommendAdapter(data: ArrayList<BellsData>) :
    BaseQuickAdapter<BellsData, BaseViewHolder>(R.layout.bells2_item_recommend, data) {
    override fun convert(holder: BaseViewHolder, item: BellsData) {
        GlideEngine.createGlideEngine().loadImage(context, item.headUrl, holder.getView(R.id.bells2_item_cover))
        holder.setText(R.id.bells2_item_name, item.name)
            .setImageResource(R.id.bells2_item_play, if (item.isplay) R.mipmap.bells_home_stop else R.mipmap.bells_home_play)
    }
}
