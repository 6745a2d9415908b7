package com.zaltavia.module_video.data

import com.zaltavia.frame.api.dto.BusDataDTO

/** A video category (a tab of the horizontal list). */
class VideoCategoryData(var id: String = "", var name: String = "")

/** Reply of the new-user task: whether it is done and the coins paid. */
class CompleteNewerTaskData : BusDataDTO<CompleteNewerTaskData.BusData>() {
    class BusData(var finished: Boolean = false, var coin: Int = 0)
}

/** Reply of the timed-coin claim: the coins paid and the new balance. */
class ReceiveTimeCoinsData : BusDataDTO<ReceiveTimeCoinsData.BusData>() {
    class BusData(var coin: Int = 0, var coin_balance: Int = 0)
}

/** The cookbook task view: rounds read and watched today against the daily limit, and the coins. */
class TaskCenterInfoData : BusDataDTO<TaskCenterInfoData.BusData>() {
    class BusData(var read_count: Int = 0, var watch_count: Int = 0, var max_count: Int = 0, var coin_balance: Int = 0)
}
