// Small working replacement of the OkGo 3.x HTTP library (com.lzy.okgo): the members this app calls,
// handing the real work on to OkHttp.
package com.lzy.okgo

import android.app.Application
import com.lzy.okgo.request.GetRequest
import okhttp3.OkHttpClient

class OkGo private constructor() {

    /** The client every request goes through; the app hands in its own (redirecting) one. */
    var okHttpClient: OkHttpClient = OkHttpClient()
        private set

    /** As the library's init; nothing here needs the application, and the client already set stays. */
    fun init(app: Application): OkGo = this

    fun setOkHttpClient(client: OkHttpClient): OkGo {
        okHttpClient = client
        return this
    }

    companion object {
        private val instance = OkGo()

        @JvmStatic
        fun getInstance(): OkGo = instance

        /** A GET request for [url]; it runs when a callback is handed to `execute`. */
        @JvmStatic
        fun <T> get(url: String): GetRequest<T> = GetRequest(url)
    }
}
