package com.zaltavia.frame.api.bean

/** Reply of a watching-reward claim: the coins paid and the new balance. */
class ReceiveBrowerCoinsNewData(var busData: BusData = BusData()) {
    class BusData(var coin: Int = 0, var coin_balance: Int = 0)
}
