// Small working replacement of OkGo's GetRequest (com.lzy.okgo): runs the call on OkHttp's background
// threads and delivers the callback's result on the main thread. A failed request reaches no callback: the
// callers only take the result.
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
            return
        }
        OkGo.getInstance().okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {}

            override fun onResponse(call: Call, response: okhttp3.Response) {
                val body = try {
                    response.use { if (it.isSuccessful) callback.convertResponse(it) else return }
                } catch (e: Exception) {
                    return
                }
                main.post { callback.onSuccess(Response(body)) }
            }
        })
    }
}
