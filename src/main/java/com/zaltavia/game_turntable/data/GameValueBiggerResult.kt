package com.zaltavia.game_turntable.data

/** Reply of the game value call: spins left today, the balance, the rules text and the wheel's parts. */
class GameValueBiggerResult {
    var busData: BusData = BusData()

    class BusData {
        var account_balance: String = ""
        var balance_count: Int = 0
        var content: String = ""
        var rate: List<AwardData> = emptyList()
    }
}
