// Plain stand-in for the leo video player library (com.leo.android.videoplayer): one IjkVideoView that a paged
// list moves into the page being shown; playback itself is IjkVideoView's stand-in (nothing decoded or cached).
package com.leo.android.videoplayer

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import com.leo.android.videoplayer.core.BaseVideoController
import shared.player.core.api.config.VideoPlayerConfig

class PlayerAttachListManager private constructor(context: Context, looping: Boolean) {

    class Builder(private val context: Context) {
        private var looping = false

        /** Takes the player options; the stand-in has none to act on. */
        fun setPlayerConfig(config: VideoPlayerConfig) = this
        fun setLooping(looping: Boolean) = apply { this.looping = looping }
        fun build() = PlayerAttachListManager(context, looping)
    }

    private val videoView = IjkVideoView(context).also { it.looping = looping }
    private var listener: IMediaPlayerListener? = null

    /** Moves the player into [parent], behind the views already there. */
    fun attachTo(parent: ViewGroup) {
        (videoView.parent as? ViewGroup)?.removeView(videoView)
        parent.addView(videoView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Replaces the listener set before. */
    fun setPlayerListener(listener: IMediaPlayerListener) {
        this.listener?.let(videoView::removeMediaPlayerListener)
        this.listener = listener
        videoView.addMediaPlayerListener(listener)
    }

    fun setController(controller: BaseVideoController) = videoView.attachMediaControl(controller)

    fun setVideoSource(source: Uri) = videoView.setVideoPath(source.toString())

    /** Nothing is cached ahead in the stand-in. */
    fun preload(source: Uri) {}

    fun start() = videoView.start()

    fun pause() = videoView.pause()

    fun resume() = videoView.resume()

    /** Stops playback and takes the player out of its page. */
    fun release() {
        videoView.release()
        (videoView.parent as? ViewGroup)?.removeView(videoView)
    }
}
