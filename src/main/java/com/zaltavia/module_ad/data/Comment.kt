package com.zaltavia.module_ad.data

/** The comments of a recipe or video: the total count and the rows shown. */
class Comment(var total: Int = 0, var rows: MutableList<Row>? = null) {
    class Row(var nickname: String? = null, var content: String? = null, var time: String? = null)
}
