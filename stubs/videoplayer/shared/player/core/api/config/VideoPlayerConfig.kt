// Plain stand-in, part of the video player stand-in (com.leo.android.videoplayer): the player options the app
// asks for. The stand-in decodes nothing, so the builder takes them without keeping them.
package shared.player.core.api.config

class VideoPlayerConfig private constructor() {

    class Builder {
        fun enableCache() = this
        fun enableMediaCodec() = this
        fun savingProgress() = this
        fun build() = VideoPlayerConfig()
    }
}
