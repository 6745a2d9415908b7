package com.zaltavia.module_video.view

import android.content.Context
import com.leo.android.videoplayer.core.BaseVideoController

/** The control view laid over the full-screen player: it holds the video's ControllerView. */
class ShortVideoControlView(context: Context) : BaseVideoController(context) {
    private val controllerView = ControllerView(context, null)

    init {
        addView(controllerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getControllerView(): ControllerView? = controllerView
}
