package com.zaltavia.utils

object ReplaceLetterUtils {
    /** The app shows these keys as they are: no key-to-text mapping is kept here. */
    @JvmStatic
    fun replaceText(key: String): String = key
}
