/*
 * Receives SVGA animation events for a loader; when an animation finishes it posts a delayed
 * action with a delay of 1000, while pause, step and repeat events are not acted on.
 */
package com.zaltavia.module_video.adapters

import com.opensource.svgaplayer.SVGACallback
import com.zaltavia.frame.common.extensions.postDelayed

class AnimationCallback(private val parent: DrawTestAdapter.SvgaPlayTask.SvgaLoader) : SVGACallback {

    override fun onFinished() {
        postDelayed(1000, {
        })
    }

    override fun onPause() {
    }

    override fun onStep(frame: Int, percentage: Double) {
    }

    override fun onRepeat() {
    }
}
