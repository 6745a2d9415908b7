/*
 * Binds ring rows and gives each view holder a set button that opens the ring downloader's setting
 * dialog for that row's ring. The click listener is attached once, when the holder is created. It
 * therefore looks the ring up by the holder's current position instead of holding on to an item.
 */
package com.zaltavia.module_bells.adapter

import app.ring.download.RingDownloader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltavia.module_bells.R
import com.zaltavia.module_bells.data.BellsData
import com.zaltavia.utils.picture.GlideEngine

/** Ring rows of the bells-2 pages: cover, title, singer, play state, and a button that opens the ring setting dialog. */
class Bells2SelectedAdapter(data: ArrayList<BellsData>) :
    BaseQuickAdapter<BellsData, BaseViewHolder>(R.layout.bells2_item_selected, data) {
    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        viewHolder.getView<android.view.View>(R.id.bells2_item_set).setOnClickListener {
            // The adapter position counts header views, so they are subtracted. A position outside
            // the data, such as -1 while a row is being removed, is ignored.
            val position = viewHolder.adapterPosition - headerLayoutCount
            if (position in data.indices) RingDownloader().showSettingDialog(context, data[position])
        }
    }

    override fun convert(holder: BaseViewHolder, item: BellsData) {
        GlideEngine.createGlideEngine().loadImage(context, item.headUrl, holder.getView(R.id.bells2_item_cover))
        holder.setText(R.id.bells2_item_name, item.name)
            .setText(R.id.bells2_item_artist, "${item.artist} · ${item.duration}秒")
            .setImageResource(R.id.bells2_item_play, if (item.isplay) R.mipmap.bells_home_stop else R.mipmap.bells_home_play)
    }
}
