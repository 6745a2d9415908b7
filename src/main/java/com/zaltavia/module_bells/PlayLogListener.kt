package com.zaltavia.module_bells

import android.net.Uri

import com.zaltavia.utils.LogUtils

import f.u.a.e_2

/**
 * Only logs. a, b and c carry the same stop, complete and start tags as the listener in
 * RecommendDetails1Activity.
 */
class PlayLogListener:e_2 {
    override fun a(uri: Uri?) {
        LogUtils.e("startPlay","onStop")

    }

    override fun b(uri: Uri?) {
        LogUtils.e("startPlay","onComplete")

    }

    override fun c(uri: Uri?) {
        LogUtils.e("startPlay","onStart")
    }
}
