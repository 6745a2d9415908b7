package com.zaltavia.game_turntable.data

/** Body of the finish call. */
class TurntableFinishReq(val award_id: Int, val multiple: Int, val times: Int, val ecpm: Int, val is_bigger: Int)
