/*
 * Reads and writes the system clipboard through the application context, so neither call needs an
 * activity.
 */
package com.zaltavia.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object CopyUtils {
    private fun clipboard(): ClipboardManager =
        Utils.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    @JvmStatic
    fun copyText(text: String?) {
        clipboard().setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /** The text on the clipboard, or "" when there is none. */
    @JvmStatic
    fun getCopyContent(): String {
        val clip = clipboard().primaryClip
        if (clip == null || clip.itemCount == 0) return ""
        // coerceToText also turns a URI or intent item into text, so a non-text clip still gives a
        // string.
        return clip.getItemAt(0).coerceToText(Utils.getAppContext()).toString()
    }
}
