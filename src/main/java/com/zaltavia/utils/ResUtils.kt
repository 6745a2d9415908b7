/*
 * Reads asset text and color resources through the application context.
 */
package com.zaltavia.utils

import androidx.core.content.ContextCompat

object ResUtils {
    /** The text of the asset file [fileName]. */
    @JvmStatic
    fun getAssets(fileName: String): String =
        Utils.getAppContext().assets.open(fileName).bufferedReader().use { it.readText() }

    @JvmStatic
    fun getColor(colorId: Int): Int = ContextCompat.getColor(Utils.getAppContext(), colorId)
}
