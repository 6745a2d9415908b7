package com.zaltavia.frame.api.bean

/** The latest release: an update is offered when version_number is above the app's version code. */
class UpdateVersionData {
    var busData: BusData = BusData()

    class BusData {
        var version_number: Int = 0
        var version: String = ""
        var content: String = ""
        var apk_url: String = ""
        /** 1: the update is required (the dialog can't be closed). */
        var update_type: Int = 0
    }
}
