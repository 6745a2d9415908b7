package com.zaltavia.core.main.data

/** The start-up settings the screens read: skin mode and its step, tab and reward-tip switches, welfare entry. */
class StartConfigData {
    var busData: BusData = BusData()

    class BusData {
        var is_skin: Boolean = false
        var skin_current_step: Int = 0
        var is_recommend1: Boolean = true
        var show_reward: Boolean = true
        var welfare_from: Int = 0
    }
}
