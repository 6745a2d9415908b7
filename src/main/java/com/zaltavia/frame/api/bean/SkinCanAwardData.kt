package com.zaltavia.frame.api.bean

/** Reply of skinCanGetAward: can (2 = none left today) and the wait in seconds before claiming. */
class SkinCanAwardData {
    var busData: BusData = BusData()

    class BusData {
        var can: Int = 0
        var rule: Rule = Rule()
    }

    class Rule {
        var time: Int = 0
    }
}
