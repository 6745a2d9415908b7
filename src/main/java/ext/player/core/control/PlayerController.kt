package ext.player.core.control

import com.leo.android.videoplayer.IjkVideoView

/** Drives the one video view of a list that is playing: attaching another view stops the one before. */
class PlayerController {
    private var videoView: IjkVideoView? = null

    val isPlaying: Boolean get() = videoView?.isPlaying == true

    fun attachView(view: IjkVideoView) {
        if (videoView !== view) videoView?.release()
        videoView = view
    }

    fun start() {
        videoView?.start()
    }

    /** Plays on: resumes a paused video, starts an idle one, leaves a playing one alone. */
    fun play() {
        val view = videoView ?: return
        if (!view.isPlaying) {
            view.resume()
            if (!view.isPlaying) view.start()
        }
    }

    fun pause() {
        val view = videoView ?: return
        if (!view.isPlaying) return
        view.pause()
        view.mediaPlayerListeners.filterIsInstance<PlayerListener>().forEach { it.onPause() }
    }

    fun release() {
        videoView?.release()
        videoView = null
    }
}
