// Small working replacement of the ARouter runtime (com.alibaba.android.arouter): a minimal class-file reader.
// @Route and @Autowired are kept only in the class files (RetentionPolicy.CLASS), so they are read from there:
// the constant pool, then the string elements of the class's and its fields' annotations.
package com.alibaba.android.arouter.launcher

import java.io.ByteArrayInputStream
import java.io.DataInputStream

internal class ClassFile(bytes: ByteArray) {
    private val input = DataInputStream(ByteArrayInputStream(bytes))
    private val utf8 = HashMap<Int, String>()
    private val classNames = HashMap<Int, Int>()
    val name: String
    /** Field name → annotation descriptor → string elements. */
    val fieldAnnotations = HashMap<String, Map<String, Map<String, String>>>()
    /** Annotation descriptor → string elements of the class's annotations. */
    val annotations: Map<String, Map<String, String>>

    init {
        input.skipBytes(8)
        val count = input.readUnsignedShort()
        var i = 1
        while (i < count) {
            when (val tag = input.readUnsignedByte()) {
                1 -> utf8[i] = input.readUTF()
                7 -> classNames[i] = input.readUnsignedShort()
                5, 6 -> { input.skipBytes(8); i++ }
                3, 4, 9, 10, 11, 12, 17, 18 -> input.skipBytes(4)
                15 -> input.skipBytes(3)
                8, 16, 19, 20 -> input.skipBytes(2)
                else -> throw IllegalArgumentException("constant pool tag $tag")
            }
            i++
        }
        input.skipBytes(2)
        name = utf8.getValue(classNames.getValue(input.readUnsignedShort())).replace('/', '.')
        input.skipBytes(2)
        input.skipBytes(2 * input.readUnsignedShort())
        repeat(input.readUnsignedShort()) {
            input.skipBytes(2)
            val field = utf8.getValue(input.readUnsignedShort())
            input.skipBytes(2)
            fieldAnnotations[field] = readAttributes()
        }
        repeat(input.readUnsignedShort()) {
            input.skipBytes(6)
            readAttributes()
        }
        annotations = readAttributes()
    }

    private fun readAttributes(): Map<String, Map<String, String>> {
        val result = HashMap<String, Map<String, String>>()
        repeat(input.readUnsignedShort()) {
            val attribute = utf8[input.readUnsignedShort()]
            val length = input.readInt()
            if (attribute == "RuntimeInvisibleAnnotations" || attribute == "RuntimeVisibleAnnotations") {
                repeat(input.readUnsignedShort()) { result[utf8.getValue(input.readUnsignedShort())] = readElements() }
            } else {
                input.skipBytes(length)
            }
        }
        return result
    }

    private fun readElements(): Map<String, String> {
        val elements = HashMap<String, String>()
        repeat(input.readUnsignedShort()) {
            val element = utf8.getValue(input.readUnsignedShort())
            readValue()?.let { elements[element] = it }
        }
        return elements
    }

    /**
     * Only string element values are returned. Every other kind is read past and gives null, so
     * elements such as booleans or arrays are missing from the maps.
     */
    private fun readValue(): String? {
        when (input.readUnsignedByte().toChar()) {
            's' -> return utf8[input.readUnsignedShort()]
            'e' -> input.skipBytes(4)
            '@' -> { input.skipBytes(2); readElements() }
            '[' -> repeat(input.readUnsignedShort()) { readValue() }
            else -> input.skipBytes(2)
        }
        return null
    }
}
