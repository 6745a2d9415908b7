package com.zaltavia.module_caipu.adapter

import com.zaltavia.module_ad.data.AdType
import com.zaltavia.module_common.data.CategoryData

/** The related-recipes grid of a recipe screen (under its header); getAdCache is the adapter's dataList. */
class Home1Adapter(data: MutableList<CategoryData.BusData>) : HomeAdapter(data) {
    fun getAdCache(): MutableList<AdType> = dataList
}
