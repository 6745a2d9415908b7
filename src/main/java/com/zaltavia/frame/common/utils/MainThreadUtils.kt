package com.zaltavia.frame.common.utils

import android.os.Handler
import android.os.Looper

/** Runs a block on the main thread: at once when already there, else posted. */
object MainThreadUtils {
    @JvmStatic
    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    @JvmStatic
    fun runOnMain(block: () -> Unit) = runOnUiThread(block)

    @JvmStatic
    fun runOnMainThread(block: () -> Unit) = runOnUiThread(block)

    @JvmStatic
    fun post(block: () -> Unit) = runOnUiThread(block)
}
