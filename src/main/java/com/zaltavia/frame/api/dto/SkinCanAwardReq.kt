package com.zaltavia.frame.api.dto

/** Body of skinCanGetAward: which reward and the item (ring, picture set) it is for. */
class SkinCanAwardReq(val reward_type: String, val reward_id: Int)
