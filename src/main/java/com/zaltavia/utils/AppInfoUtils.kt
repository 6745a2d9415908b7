package com.zaltavia.utils

import com.zaltavia.frame.common.manager.ActivityManager

object AppInfoUtils {
    @JvmStatic
    fun getVersionCode(): Int {
        val context = Utils.getAppContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    /** The class name of the activity on top, or null when none is shown. */
    @JvmStatic
    fun getTopActivityName(): String? = ActivityManager.getInstance().currentActivity()?.javaClass?.name
}
