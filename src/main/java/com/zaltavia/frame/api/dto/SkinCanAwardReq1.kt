package com.zaltavia.frame.api.dto

/**
 * Body of skinGetAward. token is the value derived from getToken's token;
 * verify = price + uid + appId + 100 and verify2 = MD5("$price$uid$appId$uid").
 */
class SkinCanAwardReq1(
    val reward_type: String,
    val reward_id: Int,
    val token: String,
    val is_double: Int,
    val ident: Int,
    val bidding_price: Int,
    val verify: Int,
    val verify2: String,
)
