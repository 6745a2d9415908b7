// Plain stand-in for SVGAPlayer's SVGACallback (com.opensource.svgaplayer): playback events of SVGAImageView.
package com.opensource.svgaplayer

interface SVGACallback {
    fun onPause()
    fun onFinished()
    fun onRepeat()
    fun onStep(frame: Int, percentage: Double)
}
