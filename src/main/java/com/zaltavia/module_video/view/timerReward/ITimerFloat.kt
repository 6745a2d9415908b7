package com.zaltavia.module_video.view.timerReward

import android.view.View

/** The float window of a reward timer, keyed by the title of the item it counts for. */
interface ITimerFloat {
    fun getView(title: String?): View?

    fun calculateView(title: String?)

    fun show(title: String?)

    fun update(title: String?)

    fun dismiss(title: String?)

    fun isShown(title: String?): Boolean

    /** Checks a reply's code: true when it is an error, which ends the handling of that reply. */
    fun interface Callback {
        fun checkCode(code: Int, msg: String?): Boolean
    }
}
