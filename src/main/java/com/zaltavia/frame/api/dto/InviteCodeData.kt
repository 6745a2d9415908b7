package com.zaltavia.frame.api.dto

/** Reply of bindInviteCode: the reward amount (yuan) paid for binding, "0" for none. */
class InviteCodeData {
    var busData: BusData = BusData()

    class BusData {
        var amount: String = "0"
    }
}
