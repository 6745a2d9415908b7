// Plain stand-in for the leo video player library (com.leo.android.videoplayer.core): the base of the control
// views laid over an IjkVideoView.
package com.leo.android.videoplayer.core

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class BaseVideoController @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
