// Plain stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer): a parsed animation is only a
// fixed length of 20 frames at 20 fps; no frames are decoded.
package com.opensource.svgaplayer

class SVGAVideoEntity internal constructor() {
    val frames = 20
    val FPS = 20
}
