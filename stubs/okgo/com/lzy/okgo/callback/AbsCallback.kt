// Small working replacement of OkGo's AbsCallback (com.lzy.okgo): turns the HTTP response into a result on a
// background thread; onSuccess runs on the main thread.
package com.lzy.okgo.callback

import com.lzy.okgo.model.Response

abstract class AbsCallback<T> {

    /** Runs on a background thread with a successful response; its result is handed to onSuccess. */
    @Throws(Exception::class)
    abstract fun convertResponse(response: okhttp3.Response): T

    abstract fun onSuccess(response: Response<T>?)
}
