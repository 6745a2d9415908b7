/*
 * Counts reward rounds in one-second steps on the main looper. startTimer notifies the callbacks
 * and schedules the tick. Each tick re-posts itself, asks the intercept filters, adds a step to
 * progress capped at total, and once total is reached reports the end and starts again from zero.
 * pauseTimer and resumeTimer cancel and re-post the tick, and stopTimer reports destroy and clears
 * started. setTime should come before startTimer and setProgress, since total is derived from
 * seconds.
 */
package com.zaltavia.module_video.view.timerReward

import android.os.Handler
import android.os.Looper

/** The reward countdown: ticks once a second on the main thread while it runs; rounds follow one another. */
class RewardTimer(private val id: String) : ITimer {
    private val handler = Handler(Looper.getMainLooper())
    private val callbacks = ArrayList<ITimer.Callback>()
    private val filters = ArrayList<() -> Boolean>()
    private var started = false
    private var running = false
    private var seconds = 0
    private var progress = 0f
    private val total: Float get() = seconds * ITimer.STEP_MS.toFloat()

    private val tick = object : Runnable {
        override fun run() {
            // Re-posted first, so a skipped tick still keeps the timer going; only pauseTimer's
            // removeCallbacks stops it.
            handler.postDelayed(this, ITimer.STEP_MS.toLong())
            if (filters.any { !it() }) return
            // Example: after setTime(30) total is 30000, so the 30th counted tick makes progress
            // 30000; it is reported, then the round ends and progress drops back to 0.
            progress = minOf(progress + ITimer.STEP_MS, total)
            val end = progress >= total
            // Iterates a copy, so a callback may register another one without breaking the loop.
            callbacks.toList().forEach { it.onTimerTick(progress, total, seconds.toFloat(), id) }
            if (end) {
                progress = 0f
                callbacks.toList().forEach { it.onTimerEnd(total, seconds.toFloat(), id) }
            }
        }
    }

    override fun registerTimerCallback(callback: ITimer.Callback) {
        if (callback !in callbacks) callbacks.add(callback)
    }

    override fun addInterceptFilter(filter: () -> Boolean) {
        filters.add(filter)
    }

    override fun isStarted() = started

    override fun setTime(seconds: Int) {
        // At least one second, so total is never zero once setTime has run.
        this.seconds = maxOf(seconds, 1)
    }

    override fun setProgress(progress: Float) {
        // Clamped to the current total; before setTime, total is 0 and any progress becomes 0.
        this.progress = progress.coerceIn(0f, total)
    }

    override fun startTimer() {
        started = true
        callbacks.toList().forEach { it.onTimerStart(total, seconds.toFloat(), id) }
        resumeTimer()
    }

    override fun pauseTimer() {
        running = false
        handler.removeCallbacks(tick)
    }

    override fun resumeTimer() {
        // The running flag stops a second post while one is pending, which would double the tick
        // rate.
        if (!started || running) return
        running = true
        handler.postDelayed(tick, ITimer.STEP_MS.toLong())
    }

    override fun stopTimer() {
        // onTimerDestroy is reported only if the timer was started; pausing and clearing started
        // happen either way.
        if (started) callbacks.toList().forEach { it.onTimerDestroy(progress, total, seconds.toFloat(), id) }
        pauseTimer()
        started = false
    }
}
