package com.zaltavia.module_video.view.timerReward

/** A reward flow over one timer: start fetches the rules and starts counting, destroy stops it. */
interface IRewardControl {
    fun start()

    fun destroy()
}
