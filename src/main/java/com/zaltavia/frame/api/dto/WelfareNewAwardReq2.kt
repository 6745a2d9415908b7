package com.zaltavia.frame.api.dto

/** Award claim of one GroMore draw video, signed with the ad's eCPM (s_type and sig). */
class WelfareNewAwardReq2(
    val type_id: String,
    val ad_id: String,
    val media_id: String,
    val token: String,
    val ad_network: Int,
    val ad_type: Int,
    val ident: Int,
    val ecpm: Int,
    val s_type: Int,
    val ident_type: Int,
    val sig: String,
)
