/*
 * Binds recipe rows and ad rows of a staggered grid to two layouts. getDefItemViewType gives isAd
 * items the AD type, and onCreateDefViewHolder inflates the ad layout for that type. convert then
 * either moves the ad's express view into the row or fills in the title and picture. Clicks open
 * the recipe screen only for recipe rows.
 */
package com.zaltavia.module_caipu.adapter

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltavia.module_ad.data.AdType
import com.zaltavia.module_caipu.R
import com.zaltavia.module_common.data.CategoryData
import com.zaltavia.utils.picture.GlideEngine

/**
 * The recipe cards of a category grid, with ad rows over the full width. A tap on a recipe opens its screen
 * (/moduleCaipu/MenuDetailsActivity, the recipe under "obj"). dataList is an ad list the screens clear on a
 * reload; nothing fills it.
 */
open class HomeAdapter(data: MutableList<CategoryData.BusData>) : BaseQuickAdapter<CategoryData.BusData, BaseViewHolder>(R.layout.item_recipe, data) {
    val dataList: MutableList<AdType> = ArrayList()

    init {
        setOnItemClickListener { _, _, position ->
            val item = getItem(position)
            // Ad rows take no click, so a tap on one opens nothing.
            if (!item.isAd) ARouter.getInstance().build("/moduleCaipu/MenuDetailsActivity").withSerializable("obj", item).navigation(context)
        }
    }

    override fun getDefItemViewType(position: Int) = if (data[position].isAd) AD else super.getDefItemViewType(position)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        if (viewType == AD) createBaseViewHolder(parent, R.layout.item_recipe_ad) else super.onCreateDefViewHolder(parent, viewType)

    override fun convert(holder: BaseViewHolder, item: CategoryData.BusData) {
        (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = item.isAd
        if (item.isAd) {
            val container = holder.getView<FrameLayout>(R.id.recipe_ad_container)
            // Clears whatever a recycled holder showed before; an ad row with no adData stays
            // empty.
            container.removeAllViews()
            val ad = item.adData ?: return
            ad.csj?.expressAdView?.let { view ->
                (view.parent as? ViewGroup)?.removeView(view)
                container.addView(view)
            }
            return
        }
        holder.setText(R.id.recipe_title, item.title)
        GlideEngine.createGlideEngine().loadImage(context, item.imageUrl, holder.getView<ImageView>(R.id.recipe_image))
    }

    companion object {
        private const val AD = 1
    }
}
