package com.zaltavia.module_caipu.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltavia.module_caipu.R
import com.zaltavia.module_caipu.data.ReceiveStepDTO
import com.zaltavia.utils.picture.GlideEngine

/** The steps shown of a recipe (all of [steps], or the first ones): number, text and picture. */
class StepAdapter(
    val steps: MutableList<ReceiveStepDTO>,
    layoutResId: Int,
    shown: MutableList<ReceiveStepDTO>,
) : BaseQuickAdapter<ReceiveStepDTO, BaseViewHolder>(layoutResId, shown) {
    override fun convert(holder: BaseViewHolder, item: ReceiveStepDTO) {
        holder.setText(R.id.step_number, (getItemPosition(item) + 1).toString()).setText(R.id.step_content, item.content)
        GlideEngine.createGlideEngine().loadImage(context, item.image, holder.getView<ImageView>(R.id.step_image))
    }
}
