package com.zaltavia.module_common.data

import com.zaltavia.module_ad.data.AdType
import java.io.Serializable

/** One page of list items (recipes or videos) under "busData"; an ad row is an item with isAd set and its ad. */
class CategoryData(var busData: MutableList<BusData> = ArrayList()) {

    class BusData(
        var id: Int = 0,
        var categoryId: Int = 0,
        var title: String? = null,
        var imageUrl: String? = null,
        var contentFoodClassify: String? = null,
        var recipeStep: String? = null,
        var video: String? = null,
        var content_id: Int = 0,
        var thread_id: Int = 0,
        var isAd: Boolean = false,
        @Transient var adData: AdType? = null,
    ) : Serializable {
        fun getContentId(): Int = content_id

        fun getThreadId(): Int = thread_id
    }
}
