/*
 * Formats seconds as minutes and seconds: 125 gives "02:05" and 3600 gives "60:00".
 */
package com.zaltavia.utils

object DateUtils {
    /** [seconds] as "mm:ss". */
    @JvmStatic
    fun durationFormat(seconds: Int): String = String.format("%02d:%02d", seconds / 60, seconds % 60)
}
