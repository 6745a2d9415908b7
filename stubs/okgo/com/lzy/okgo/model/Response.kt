// Small working replacement of OkGo's Response (com.lzy.okgo.model): the result of a request, or its error.
package com.lzy.okgo.model

class Response<T>(private val body: T?, private val exception: Throwable?) {

    val isSuccessful: Boolean get() = exception == null

    fun body(): T? = body

    fun getException(): Throwable? = exception
}
