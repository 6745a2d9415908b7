package com.zaltavia.frame.api.bean

/** An answer award: the coins and the money (yuan, as text) granted. */
class AnswerAwardData(val coin: Int = 0, val money: String = "0")
