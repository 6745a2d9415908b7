package com.zaltavia.frame.api.bean

/** open == 1: show the go-withdraw dialog. */
class ShowWithdrawWindowData {
    var open: Int = 0
}
