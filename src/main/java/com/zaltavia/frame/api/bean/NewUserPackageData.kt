package com.zaltavia.frame.api.bean

/** Whether the new-user package can still be taken (can_get). */
class NewUserPackageData {
    var busData: BusData = BusData()

    class BusData {
        var can_get: Boolean = false
    }
}
