package com.zaltavia.frame.api.dto

/** Answer award claim after a watch-to-earn round. */
class AnswerAwardReq(val type_id: Int, val scene: Int, val ad_network: Int, val from: Int = 0)
