// Plain stand-in for the leo video player library (com.leo.android.videoplayer): decodes nothing. start()
// reports prepare and first frame, then a progress tick each second over a fixed 15 s video, then completion
// (or, when looping, starts over); stop()/release() report stopPlayer.
package com.leo.android.videoplayer

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.leo.android.videoplayer.core.BaseVideoController

open class IjkVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private enum class State { IDLE, PREPARING, PLAYING, PAUSED, COMPLETED }

    private val listeners = ArrayList<IMediaPlayerListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var state = State.IDLE
    private var uri: Uri? = null
    private var position = 0L
    private var pausedBeforeFirstFrame = false
    private var controller: BaseVideoController? = null
    internal var looping = false

    val isPlaying: Boolean get() = state == State.PREPARING || state == State.PLAYING

    /** A copy of the listeners added so far. */
    val mediaPlayerListeners: List<IMediaPlayerListener> get() = listeners.toList()

    private val tick = object : Runnable {
        override fun run() {
            position = minOf(position + TICK_MS, DURATION_MS)
            listeners.toList().forEach { it.updatePlayDuration(position, DURATION_MS) }
            when {
                position < DURATION_MS -> mainHandler.postDelayed(this, TICK_MS)
                looping -> { position = 0; mainHandler.postDelayed(this, TICK_MS) }
                else -> { state = State.COMPLETED; listeners.toList().forEach { it.onCompletion() } }
            }
        }
    }

    private val firstFrame = Runnable {
        state = State.PLAYING
        listeners.toList().forEach { it.onFirstFrameStart() }
        mainHandler.postDelayed(tick, TICK_MS)
    }

    init {
        setBackgroundColor(Color.BLACK)
    }

    fun setVideoPath(path: String?) {
        uri = path?.let(Uri::parse)
    }

    fun addMediaPlayerListener(listener: IMediaPlayerListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeMediaPlayerListener(listener: IMediaPlayerListener) {
        listeners.remove(listener)
    }

    /** Lays [controller] over the video, in place of the one attached before. */
    fun attachMediaControl(controller: BaseVideoController) {
        this.controller?.let(::removeView)
        this.controller = controller
        (controller.parent as? android.view.ViewGroup)?.removeView(controller)
        addView(controller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Plays the video set by setVideoPath from the start; without one it does nothing. */
    fun start() {
        val source = uri ?: return
        halt()
        state = State.PREPARING
        position = 0
        listeners.toList().forEach { it.startPrepare(source) }
        mainHandler.postDelayed(firstFrame, PREPARE_MS)
    }

    fun pause() {
        if (!isPlaying) return
        mainHandler.removeCallbacks(firstFrame)
        mainHandler.removeCallbacks(tick)
        pausedBeforeFirstFrame = state == State.PREPARING
        state = State.PAUSED
    }

    fun resume() {
        if (state != State.PAUSED) return
        if (pausedBeforeFirstFrame) {
            state = State.PREPARING
            mainHandler.postDelayed(firstFrame, PREPARE_MS)
        } else {
            state = State.PLAYING
            mainHandler.postDelayed(tick, TICK_MS)
        }
    }

    /** Stops playback and reports it (with whether the video had played to its end). */
    fun stop() {
        if (state == State.IDLE) return
        val complete = state == State.COMPLETED
        halt()
        listeners.toList().forEach { it.stopPlayer(complete) }
    }

    fun release() {
        stop()
        uri = null
    }

    private fun halt() {
        mainHandler.removeCallbacks(firstFrame)
        mainHandler.removeCallbacks(tick)
        state = State.IDLE
        position = 0
    }

    private companion object {
        const val PREPARE_MS = 300L
        const val TICK_MS = 1000L
        const val DURATION_MS = 15_000L
    }
}
