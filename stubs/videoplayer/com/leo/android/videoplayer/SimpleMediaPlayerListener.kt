// Plain stand-in for the leo video player library (com.leo.android.videoplayer): a listener that ignores every
// event, to override the ones wanted.
package com.leo.android.videoplayer

import android.net.Uri

open class SimpleMediaPlayerListener : IMediaPlayerListener {
    override fun startPrepare(uri: Uri?) {}
    override fun onFirstFrameStart() {}
    override fun updatePlayDuration(currentPosition: Long, duration: Long) {}
    override fun onCompletion() {}
    override fun stopPlayer(isPlayComplete: Boolean) {}
}
