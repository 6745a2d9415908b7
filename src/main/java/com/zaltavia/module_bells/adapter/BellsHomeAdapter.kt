/*
 * Binds ring rows and registers the like button and the three set-as buttons as child click views,
 * so the owner handles them through the adapter's child click listener. Every icon and the button
 * box follow the item's flags, so a change to isplay, like or select shows only after the row is
 * refreshed.
 */
package com.zaltavia.module_bells.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltavia.module_bells.R
import com.zaltavia.module_bells.data.BellsData

/** Ring rows: title, singer and length; the playing row shows [playingIcon], the selected row its set-as buttons. */
open class BellsHomeAdapter(data: ArrayList<BellsData>, private val playingIcon: Int = R.mipmap.bells_icon_stop) :
    BaseQuickAdapter<BellsData, BaseViewHolder>(R.layout.bells_item_ring, data) {
    init {
        addChildClickViewIds(R.id.img_like, R.id.btnRing, R.id.btnSMSRing, R.id.btnAlarmRing)
    }

    override fun convert(holder: BaseViewHolder, item: BellsData) {
        holder.setText(R.id.tv_ring_name, item.name)
            .setText(R.id.tv_ring_info, "${item.artist}  ${item.duration}秒")
            .setImageResource(R.id.img_play, if (item.isplay) playingIcon else R.mipmap.bells_home_play)
            .setImageResource(R.id.img_like, if (item.like) R.mipmap.bells_fm_icon_like_on else R.mipmap.bells_fm_icon_like)
        // GONE, not INVISIBLE, so unselected rows leave no space for the buttons.
        holder.getView<View>(R.id.box_ll).visibility = if (item.select) View.VISIBLE else View.GONE
    }
}
