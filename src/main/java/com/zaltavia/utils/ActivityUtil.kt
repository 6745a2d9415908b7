package com.zaltavia.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ActivityUtil {
    /** True while [activity] can still show things: it exists and is neither finishing nor destroyed. */
    @JvmStatic
    fun isAvailable(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    /** The activity [context] is, or wraps (following ContextWrapper.baseContext); null when there is none. */
    @JvmStatic
    fun activityOf(context: Context): Activity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
