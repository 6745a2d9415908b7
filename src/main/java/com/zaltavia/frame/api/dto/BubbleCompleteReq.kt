package com.zaltavia.frame.api.dto

/** Skin-bubble award claim after a watch-to-earn round. */
class BubbleCompleteReq(val bubble_id: Int, val type_id: Int, val ad_id: String, val ad_network: Int)
