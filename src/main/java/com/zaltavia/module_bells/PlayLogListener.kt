package com.zaltavia.module_bells

import android.net.Uri

import com.zaltavia.utils.LogUtils

import app.audio.listener.OnPlayListener

/**
 * Only logs, with the same "startPlay" tags for stop, complete and start as the listener in
 * RecommendDetails1Activity.
 */
class PlayLogListener:OnPlayListener {
    override fun onStop(uri: Uri?) {
        LogUtils.e("startPlay","onStop")

    }

    override fun onComplete(uri: Uri?) {
        LogUtils.e("startPlay","onComplete")

    }

    override fun onStart(uri: Uri?) {
        LogUtils.e("startPlay","onStart")
    }
}
