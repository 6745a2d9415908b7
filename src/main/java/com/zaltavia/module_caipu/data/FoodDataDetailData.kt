package com.zaltavia.module_caipu.data

/** A recipe's details; ingredients, steps and comments come as JSON strings, parsed by the screen. */
class FoodDataDetailData(var busData: BusData = BusData()) {
    class BusData(
        var id: Int = 0,
        var title: String? = null,
        var coverImage: String? = null,
        var contentFoodClassify: String? = null,
        var recipeStep: String? = null,
        var comment: String? = null,
        var collect_count: Int = 0,
        var is_collect: Boolean = false,
    )
}
