// Small working replacement of OkGo's Response (com.lzy.okgo.model): the result of a successful request.
package com.lzy.okgo.model

class Response<T>(private val body: T?) {

    fun body(): T? = body
}
