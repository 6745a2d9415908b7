package com.zaltavia.game_turntable.data

/**
 * One part of the wheel: its prize [amount] ("0" is the mystery prize won through a video) and the weight
 * [rate] of being picked. [awardType] is set by the page: 1 for a cash prize, 2 for the mystery prize.
 */
class AwardData {
    var id: Int? = null
    var amount: String = ""
    var rate: String? = null
    var awardType: Int? = null
}
