// Small working replacement of OkGo's FileCallback (com.lzy.okgo): writes the downloaded body to
// destFileDir/destFileName.
package com.lzy.okgo.callback

import java.io.File
import java.io.IOException

abstract class FileCallback(private val destFileDir: String, private val destFileName: String) : AbsCallback<File>() {

    /**
     * Copies the body in one go and reports no download progress, unlike OkGo's FileCallback.
     */
    override fun convertResponse(response: okhttp3.Response): File {
        val body = response.body() ?: throw IOException("empty body")
        val dir = File(destFileDir)
        if (!dir.isDirectory && !dir.mkdirs()) throw IOException("cannot create $dir")
        val file = File(dir, destFileName)
        body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }
}
