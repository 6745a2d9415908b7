/*
 * Writes to Logcat at error, debug or verbose level; a null message is logged as the text "null".
 */
package com.zaltavia.utils

import android.util.Log

object LogUtils {
    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg.toString())
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun v(tag: String?, msg: String?) {
        Log.v(tag, msg.toString())
    }
}
