package com.zaltavia.module_video.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.leo.android.videoplayer.core.BaseVideoController
import com.zaltavia.module_video.data.VideoData

/** The control view over a list item's inline player: the video's title along its top. */
class VideoFeedItemController(context: Context) : BaseVideoController(context) {
    private val title = TextView(context).apply {
        setTextColor(Color.WHITE)
        setPadding(24, 16, 24, 16)
    }

    var videoData: VideoData? = null
        set(value) {
            field = value
            title.text = value?.title
        }

    init {
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
    }
}
