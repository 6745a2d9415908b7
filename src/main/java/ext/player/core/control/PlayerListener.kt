package ext.player.core.control

import com.leo.android.videoplayer.SimpleMediaPlayerListener

/** Video player events, plus onPause, which PlayerController reports when it pauses the video. */
open class PlayerListener : SimpleMediaPlayerListener() {
    open fun onPause() {}
}
