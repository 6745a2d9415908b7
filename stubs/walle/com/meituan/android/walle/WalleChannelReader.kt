// Small working replacement of Walle's channel reader (com.meituan.android.walle): reads the channel from the
// id-value pair 0x71777777 ({"channel": ...}) in the APK Signing Block of the installed APK.
package com.meituan.android.walle

import android.content.Context
import org.json.JSONObject
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

object WalleChannelReader {

    private const val CHANNEL_BLOCK_ID = 0x71777777
    private const val EOCD_SIGNATURE = 0x06054b50
    private const val EOCD_MIN_SIZE = 22
    private const val BLOCK_MAGIC = "APK Sig Block 42"

    /** The channel written into the APK, or [defaultChannel] when the APK has none (or can't be read). */
    @JvmStatic
    fun getChannel(context: Context, defaultChannel: String?): String? {
        val apk = context.packageCodePath?.let(::File)
        if (apk == null || !apk.isFile) return defaultChannel
        return try {
            val json = readChannelBlock(apk) ?: return defaultChannel
            JSONObject(json).optString("channel").ifEmpty { defaultChannel }
        } catch (e: Exception) {
            defaultChannel
        }
    }

    private fun readChannelBlock(apk: File): String? = RandomAccessFile(apk, "r").use { f ->
        val cdOffset = centralDirectoryOffset(f) ?: return null
        if (cdOffset < 32) return null
        // The block ends right before the central directory: size (8 bytes) + magic (16 bytes).
        val footer = read(f, cdOffset - 24, 24)
        if (String(footer.array(), 8, 16, Charsets.US_ASCII) != BLOCK_MAGIC) return null
        val blockSize = footer.getLong(0)
        val start = cdOffset - blockSize - 8
        if (blockSize < 24 || start < 0) return null
        // The pairs lie between the leading size field and the footer.
        val pairs = read(f, start + 8, (blockSize - 24).toInt())
        while (pairs.remaining() >= 12) {
            val length = pairs.getLong()
            if (length < 4 || length > pairs.remaining()) return null
            val id = pairs.getInt()
            val value = ByteArray((length - 4).toInt())
            pairs.get(value)
            if (id == CHANNEL_BLOCK_ID) return String(value, Charsets.UTF_8)
        }
        null
    }

    /** Finds the End of Central Directory record (it may be followed by a comment of up to 65535 bytes). */
    private fun centralDirectoryOffset(f: RandomAccessFile): Long? {
        val length = f.length()
        if (length < EOCD_MIN_SIZE) return null
        val tailSize = minOf(length, (EOCD_MIN_SIZE + 0xffff).toLong()).toInt()
        val tail = read(f, length - tailSize, tailSize)
        for (i in tailSize - EOCD_MIN_SIZE downTo 0) {
            if (tail.getInt(i) == EOCD_SIGNATURE && (tail.getShort(i + 20).toInt() and 0xffff) == tailSize - EOCD_MIN_SIZE - i) {
                return tail.getInt(i + 16).toLong() and 0xffffffffL
            }
        }
        return null
    }

    private fun read(f: RandomAccessFile, offset: Long, size: Int): ByteBuffer {
        val bytes = ByteArray(size)
        f.seek(offset)
        f.readFully(bytes)
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
    }
}
