package com.zaltavia.frame.api.bean

/**
 * Reply of getAdAwardNewConfig: the watch-to-earn state of each reward (can: 0 open, 1 and 3 rest,
 * 2 sold out today) and the round rule (seconds per video, videos per round).
 */
class WelfareInfoData(val busData: BusData = BusData()) {
    class BusData(
        val rewards: ArrayList<Rewards> = ArrayList(),
        val basic_config: Basic_Config = Basic_Config(),
    )

    class Rewards(val type_id: Int = 0, val ad_id: Int = 0, val can: Int = 0)

    class Basic_Config(val kan_kan_zhuan: KanKanZhuan = KanKanZhuan())

    class KanKanZhuan(val duration_per: Int = 0, val complete_count: Int = 0)
}
