package com.zaltavia.utils.coder

import java.security.MessageDigest

object MD5Coder {
    /** Lowercase hex MD5 of the UTF-8 bytes of [text]. */
    @JvmStatic
    fun encode(text: String): String = digest("MD5", text)

    /** Lowercase hex SHA-256 of the UTF-8 bytes of [text]. */
    @JvmStatic
    fun getSHA256StrJava(text: String): String = digest("SHA-256", text)

    private fun digest(algorithm: String, text: String): String =
        MessageDigest.getInstance(algorithm).digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
