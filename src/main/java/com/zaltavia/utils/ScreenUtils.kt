/*
 * Reports the screen's pixel width and height from the application's display metrics, so
 * Utils.init must have run first.
 */
package com.zaltavia.utils

object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(): Int = Utils.getAppContext().resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Utils.getAppContext().resources.displayMetrics.heightPixels
}
