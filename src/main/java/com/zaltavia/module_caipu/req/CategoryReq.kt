package com.zaltavia.module_caipu.req

/** A page of a recipe category (0: recipes of every category). */
data class CategoryReq(var categoryId: Int = 0, var page: Int = 1, var pageSize: Int = 10)
