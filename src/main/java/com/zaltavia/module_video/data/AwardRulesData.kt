package com.zaltavia.module_video.data

/**
 * The reading/watching reward rules. The reading rules come as the whole reply (code, msg, data.bus_data);
 * the watching rules as the data of a RespDTO (busData).
 */
class AwardRulesData(
    var code: Int = 0,
    var msg: String? = null,
    var data: Data = Data(),
    var busData: BusData? = null,
) {
    class Data(var bus_data: BusData? = null)

    class BusData(
        var has_today_reward: Boolean = false,
        var has_reward: Boolean = false,
        var has_next_reward: Boolean = false,
        var now_count: Int = 0,
        var show_timeout: Boolean = false,
        var jump_time: Int = 0,
        var has_continuous_timing: Boolean = false,
        var no_reward_window_has_refresh: Boolean = false,
        var has_reward_timeout: Boolean = false,
        var reward_drops: Int = 0,
        var reward_sec: Int = 0,
        var wait_count: Int = 0,
        var wait_max_count: Int = 0,
    )
}
