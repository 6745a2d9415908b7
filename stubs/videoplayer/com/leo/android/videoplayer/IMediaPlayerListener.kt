// Plain stand-in for the leo video player library (com.leo.android.videoplayer): player events.
package com.leo.android.videoplayer

import android.net.Uri

interface IMediaPlayerListener {
    fun startPrepare(uri: Uri?)
    fun onFirstFrameStart()
    fun updatePlayDuration(currentPosition: Long, duration: Long)
    fun onCompletion()
    fun stopPlayer(isPlayComplete: Boolean)
}
