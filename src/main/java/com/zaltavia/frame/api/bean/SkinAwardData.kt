package com.zaltavia.frame.api.bean

/** Reply of skinGetAward: coin_status -1 not configured, -3 none left today, 0/-2 paid; coin = coins paid. */
class SkinAwardData {
    var busData: BusData = BusData()

    class BusData {
        var coin_status: Int = 0
        var coin: Int = 0
    }
}
