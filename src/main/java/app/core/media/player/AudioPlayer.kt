package app.core.media.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.audio.listener.OnPlayListener
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.utils.LogUtils
import com.zaltavia.utils.Utils

/**
 * The one ring player of the app, through android.media.MediaPlayer. A new play first stops the current one
 * (its listener hears onStop); the URL goes through the backend setting like every request.
 */
class AudioPlayer private constructor() {
    private var player: MediaPlayer? = null
    private var listener: OnPlayListener? = null
    private var uri: Uri? = null

    fun play(context: Context?, uri: Uri, listener: OnPlayListener) = playFrom(context, 0, uri, listener)

    /** Plays [uri] from [progress] seconds. */
    fun playFrom(context: Context?, progress: Int, uri: Uri, listener: OnPlayListener) {
        stop()
        this.uri = uri
        this.listener = listener
        val mp = MediaPlayer()
        player = mp
        mp.setOnPreparedListener {
            if (progress > 0) it.seekTo(progress * 1000)
            it.start()
            listener.onStart(uri)
        }
        mp.setOnCompletionListener { finish(mp)?.onComplete(uri) }
        mp.setOnErrorListener { _, what, extra ->
            LogUtils.e("AudioPlayer", "error $what/$extra $uri")
            finish(mp)?.onStop(uri)
            true
        }
        try {
            mp.setDataSource(context ?: Utils.getAppContext(), Uri.parse(RetrofitManager.redirect(uri.toString())))
            mp.prepareAsync()
        } catch (e: Exception) {
            LogUtils.e("AudioPlayer", "cannot play $uri: $e")
            // told after the caller has marked the ring as playing, as a failure while loading would be
            Handler(Looper.getMainLooper()).post { finish(mp)?.onStop(uri) }
        }
    }

    /** Ends the play (onStop), also where the caller pauses: playFrom resumes at the position the caller kept. */
    fun stop() {
        player?.let { finish(it)?.onStop(uri) }
    }

    /** Releases [mp] if it is the current player and hands back the listener that is still to be told. */
    private fun finish(mp: MediaPlayer): OnPlayListener? {
        if (player !== mp) return null
        player = null
        mp.release()
        return listener.also { listener = null }
    }

    companion object {
        private val instance = AudioPlayer()

        @JvmStatic
        fun getInstance(): AudioPlayer = instance
    }
}
