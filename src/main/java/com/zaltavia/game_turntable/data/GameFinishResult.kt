package com.zaltavia.game_turntable.data

/** Reply of the finish call: the new balance, spins left and the prize paid ("0" when none). */
class GameFinishResult {
    var busData: BusData = BusData()

    class BusData {
        var account_balance: String = ""
        var balance_count: Int = 0
        var reward: String = "0"
    }
}
