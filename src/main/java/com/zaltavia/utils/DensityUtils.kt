/*
 * Converts between dp and px with the app's screen density; dp2px rounds to the nearest pixel by
 * adding 0.5.
 */
package com.zaltavia.utils

object DensityUtils {
    private val density: Float
        get() = Utils.getAppContext().resources.displayMetrics.density

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * density + 0.5f).toInt()

    @JvmStatic
    fun px2dp(px: Int): Float = px / density
}
