package com.zaltavia.frame.api.bean

/**
 * The home index: showWithdrawal asks for the withdraw dialog before leaving; showFirstGroupWithdraw with
 * firstGroupWithdrawAmount (yuan) drives the home banner about money not yet withdrawn.
 */
class IndexV3Data {
    var showWithdrawal: Boolean = false
    var showFirstGroupWithdraw: Boolean = false
    var firstGroupWithdrawAmount: String = ""
}
