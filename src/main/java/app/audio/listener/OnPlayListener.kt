package app.audio.listener

import android.net.Uri

/** What the audio player reports about the ring it plays. */
interface OnPlayListener {
    fun onStop(uri: Uri?)

    fun onComplete(uri: Uri?)

    fun onStart(uri: Uri?)
}
