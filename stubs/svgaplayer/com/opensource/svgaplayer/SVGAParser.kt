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

    fun decodeFromAssets(name: String, callback: ParseCompletion?) = answer(callback)

    fun decodeFromURL(url: URL, callback: ParseCompletion?) = answer(callback)

    @Deprecated("use decodeFromAssets", ReplaceWith("decodeFromAssets(assetsName, callback)"))
    fun parse(assetsName: String, callback: ParseCompletion?) = decodeFromAssets(assetsName, callback)

    private fun answer(callback: ParseCompletion?) {
        mainHandler.post { callback?.onComplete(SVGAVideoEntity()) }
    }
}
