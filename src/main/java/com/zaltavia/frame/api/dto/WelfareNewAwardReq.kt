package com.zaltavia.frame.api.dto

/** Award claim of a watch-to-earn round; extra_id names the extra award that follows a first one. */
class WelfareNewAwardReq(
    val type_id: String,
    val ad_id: String,
    val extra_id: String,
    val token: String,
    val ad_network: Int = 0,
    val from: Int = 1,
)
