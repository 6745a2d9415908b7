package com.zaltavia.module_caipu.data

/** A group of a recipe's ingredients (main, auxiliary...) with its materials. */
class ContentFoodClassifyItem(var name: String? = null, var recipeMaterDTOs: MutableList<RecipeMaterDTO> = ArrayList()) {
    class RecipeMaterDTO(var name: String? = null, var dosage: String? = null)
}
