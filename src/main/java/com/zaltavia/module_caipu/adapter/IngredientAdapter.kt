package com.zaltavia.module_caipu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltavia.module_caipu.R
import com.zaltavia.module_caipu.data.ContentFoodClassifyItem

/** The ingredient rows of a recipe (name and dosage): the materials given, out of the recipe's groups. */
class IngredientAdapter(
    val groups: MutableList<ContentFoodClassifyItem>,
    layoutResId: Int,
    materials: MutableList<ContentFoodClassifyItem.RecipeMaterDTO>,
) : BaseQuickAdapter<ContentFoodClassifyItem.RecipeMaterDTO, BaseViewHolder>(layoutResId, materials) {
    override fun convert(holder: BaseViewHolder, item: ContentFoodClassifyItem.RecipeMaterDTO) {
        holder.setText(R.id.stone_name, item.name).setText(R.id.stone_dosage, item.dosage)
    }
}
