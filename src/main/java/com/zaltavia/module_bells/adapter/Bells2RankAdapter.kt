/*
 * Shows one tile per rank code, labelled with the code's entry in RANK_NAMES, or with the code
 * itself when it has none.
 */
package com.zaltavia.module_bells.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltavia.module_bells.R

/** The rank tiles of the bells-2 home, one per rank code. */
class Bells2RankAdapter(data: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.bells2_item_rank, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.bells2_item_name, RANK_NAMES[item] ?: item)
    }

    companion object {
        /**
         * Bells2ClassifyListActivity merges this map into its title names.
         */
        val RANK_NAMES = mapOf("rlb" to "热铃榜", "bsb" to "飙升榜", "wyb" to "网友榜", "hyb" to "好友榜")
    }
}
