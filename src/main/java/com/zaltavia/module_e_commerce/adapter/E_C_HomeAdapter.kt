/*
 * Fills the platform's single-line list item with each entry's title, one row per
 * E_C_HomeData.Item in the list given.
 */
package com.zaltavia.module_e_commerce.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltavia.module_e_commerce.data.E_C_HomeData

/** Lists the e-commerce home entries by title. */
class E_C_HomeAdapter(data: ArrayList<E_C_HomeData.Item>) :
    BaseQuickAdapter<E_C_HomeData.Item, BaseViewHolder>(android.R.layout.simple_list_item_1, data) {
    override fun convert(holder: BaseViewHolder, item: E_C_HomeData.Item) {
        // text1 is the only TextView in simple_list_item_1.
        holder.setText(android.R.id.text1, item.title)
    }
}
