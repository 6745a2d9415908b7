// Plain stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer): answers every parse with an entity
// on the main thread, without reading or decoding the animation file.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.net.URL

class SVGAParser(context: Context) {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun decodeFromAssets(name: String, callback: ParseCompletion?) = answer(name, callback)

    fun decodeFromURL(url: URL, callback: ParseCompletion?) = answer(url.toString(), callback)

    @Deprecated("use decodeFromAssets", ReplaceWith("decodeFromAssets(assetsName, callback)"))
    fun parse(assetsName: String, callback: ParseCompletion?) = decodeFromAssets(assetsName, callback)

    @Deprecated("use decodeFromURL", ReplaceWith("decodeFromURL(url, callback)"))
    fun parse(url: URL, callback: ParseCompletion?) = decodeFromURL(url, callback)

    private fun answer(source: String, callback: ParseCompletion?) {
        mainHandler.post { callback?.onComplete(SVGAVideoEntity(source)) }
    }
}
