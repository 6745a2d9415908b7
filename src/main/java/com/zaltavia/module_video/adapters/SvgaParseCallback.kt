/*
 * Handles SVGA parse results for a loader: on success the parsed entity goes to the loader's outer
 * view, if non-null, which then steps to frame 0 with play set.
 */
package com.zaltavia.module_video.adapters

import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class SvgaParseCallback(private val parent: DrawTestAdapter.SvgaPlayTask.SvgaLoader) : SVGAParser.ParseCompletion {

    override fun onError() {

    }

    override fun onComplete(videoItem: SVGAVideoEntity) {
        parent.outer.view?.let {
            it.setVideoItem(videoItem)
            it.stepToFrame(0, true)
        }
    }
}
