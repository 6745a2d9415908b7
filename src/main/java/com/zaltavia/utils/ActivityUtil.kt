package com.zaltavia.utils

import android.app.Activity

object ActivityUtil {
    /** True while [activity] can still show things: it exists and is neither finishing nor destroyed. */
    @JvmStatic
    fun isAvailable(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed
}
