package com.zaltavia.module_video

import com.opensource.svgaplayer.SVGACallback

/** Callback of DrawVideoTestActivity's click-hint animation, which just keeps playing. */
class ClickSvgaCallback : SVGACallback {
    override fun onPause() {}

    override fun onFinished() {}

    override fun onRepeat() {}

    override fun onStep(frame: Int, percentage: Double) {}
}
