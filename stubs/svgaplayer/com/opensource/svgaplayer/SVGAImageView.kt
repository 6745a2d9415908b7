// Plain stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer): an ImageView that "plays" an
// entity by stepping through its frames on a timer and reporting steps, repeats and the finish (after `loops`
// plays) to `callback`; nothing is drawn.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.ImageView

open class SVGAImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ImageView(context, attrs, defStyleAttr) {

    /** How many times to play; 0 plays until stopped. */
    var loops = 0
    var clearsAfterStop = true
    var callback: SVGACallback? = null

    private var videoItem: SVGAVideoEntity? = null
    private var frame = 0
    private var playedLoops = 0
    private val mainHandler = Handler(Looper.getMainLooper())
    private val nextFrame = Runnable { advance() }

    fun setVideoItem(videoItem: SVGAVideoEntity?) {
        mainHandler.removeCallbacks(nextFrame)
        this.videoItem = videoItem
        frame = 0
    }

    /** Shows [frame]; with [andPlay] plays on from there. */
    fun stepToFrame(frame: Int, andPlay: Boolean) {
        val item = videoItem ?: return
        mainHandler.removeCallbacks(nextFrame)
        this.frame = frame.coerceIn(0, item.frames - 1)
        playedLoops = 0
        callback?.onStep(this.frame, (this.frame + 1).toDouble() / item.frames)
        if (andPlay) mainHandler.postDelayed(nextFrame, 1000L / item.FPS) else callback?.onPause()
    }

    fun stopAnimation(clear: Boolean) {
        mainHandler.removeCallbacks(nextFrame)
        if (clear) setImageDrawable(null)
        callback?.onFinished()
    }

    private fun advance() {
        val item = videoItem ?: return
        if (frame + 1 >= item.frames) {
            playedLoops++
            if (loops > 0 && playedLoops >= loops) {
                stopAnimation(clearsAfterStop)
                return
            }
            frame = -1
            callback?.onRepeat()
        }
        frame++
        callback?.onStep(frame, (frame + 1).toDouble() / item.frames)
        mainHandler.postDelayed(nextFrame, 1000L / item.FPS)
    }

    override fun onDetachedFromWindow() {
        mainHandler.removeCallbacks(nextFrame)
        super.onDetachedFromWindow()
    }
}
