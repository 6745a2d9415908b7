// Plain stand-in, part of the video player stand-in (com.leo.android.videoplayer): makes the source the player
// plays from a URL.
package shared.player.core.api.source

import android.net.Uri

object VideoSourceFactory {
    @JvmStatic
    fun fromUrl(url: String): Uri = Uri.parse(url)
}
