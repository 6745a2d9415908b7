package com.zaltavia.utils

/** Gates against repeats: true when at least [MIN_DELAY] ms passed since the last call it let through. */
object DoubleClick {
    private const val MIN_DELAY = 1000L
    private var lastTime = 0L
    private var lastTime2 = 0L

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastTime < MIN_DELAY) return false
        lastTime = now
        return true
    }

    @JvmStatic
    fun isFastClick2(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastTime2 < MIN_DELAY) return false
        lastTime2 = now
        return true
    }
}
