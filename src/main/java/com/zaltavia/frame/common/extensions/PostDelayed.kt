package com.zaltavia.frame.common.extensions

import android.os.Handler
import android.os.Looper

/** Runs [block] on the main thread after [delay] ms. */
fun Any.postDelayed(delay: Long, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, delay)
}
