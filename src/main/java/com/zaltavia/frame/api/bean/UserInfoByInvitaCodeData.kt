package com.zaltavia.frame.api.bean

/** The owner of an invitation code: has (a user holds the code), their picture and name. */
class UserInfoByInvitaCodeData {
    var busData: BusData = BusData()

    class BusData {
        var has: Boolean = false
        var headimgurl: String = ""
        var name: String = ""
    }
}
