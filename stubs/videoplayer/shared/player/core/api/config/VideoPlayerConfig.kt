// Plain stand-in, part of the video player stand-in (com.leo.android.videoplayer): the player options the app
// asks for. The stand-in decodes nothing, so it keeps them without acting on them.
package shared.player.core.api.config

class VideoPlayerConfig private constructor(val cache: Boolean, val mediaCodec: Boolean, val savingProgress: Boolean) {

    class Builder {
        private var cache = false
        private var mediaCodec = false
        private var savingProgress = false

        fun enableCache() = apply { cache = true }
        fun enableMediaCodec() = apply { mediaCodec = true }
        fun savingProgress() = apply { savingProgress = true }
        fun build() = VideoPlayerConfig(cache, mediaCodec, savingProgress)
    }
}
