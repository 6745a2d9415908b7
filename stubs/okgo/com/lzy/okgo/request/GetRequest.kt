// Small working replacement of OkGo's GetRequest (com.lzy.okgo): runs the call on OkHttp's background
// threads and delivers the callback's result on the main thread.
package com.lzy.okgo.request

import android.os.Handler
import android.os.Looper
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import java.io.IOException

class GetRequest<T>(private val url: String) {

    fun execute(callback: AbsCallback<T>) {
        val main = Handler(Looper.getMainLooper())
        val request = try {
            Request.Builder().url(url).get().build()
        } catch (e: IllegalArgumentException) {
            main.post { callback.onError(Response(null, e)) }
            return
        }
        OkGo.getInstance().okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callback.onError(Response(null, e)) }
            }

            override fun onResponse(call: Call, response: okhttp3.Response) {
                val result: Response<T> = try {
                    response.use {
                        if (!it.isSuccessful) throw IOException("HTTP ${it.code()} for $url")
                        Response(callback.convertResponse(it), null)
                    }
                } catch (e: Exception) {
                    Response(null, e)
                }
                main.post {
                    if (result.isSuccessful) callback.onSuccess(result) else callback.onError(result)
                }
            }
        })
    }
}
