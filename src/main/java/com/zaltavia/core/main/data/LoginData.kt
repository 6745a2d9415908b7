package com.zaltavia.core.main.data

/** The device's sign-in: its token and user. */
class LoginData {
    var busData: BusData = BusData()

    class BusData {
        var token: String = ""
        var uid: Int = 0
        var nickname: String = ""
    }
}
