package com.zaltavia.frame.api.http

import com.zaltavia.frame.api.dto.RespDTO
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** A reply whose code is not 200; its message is the server's msg. */
class ApiException(val code: Int, message: String?) : RuntimeException(message)

object RxAdapter {
    /** Requests run on the IO scheduler; results arrive on the main thread. */
    @JvmStatic
    fun <T> schedulersTransformer(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /** Turns a reply with a code other than 200 into an [ApiException]. */
    @JvmStatic
    fun <T> exceptionTransformer(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.map { reply ->
            if (reply is RespDTO<*> && reply.code != 200) throw ApiException(reply.code, reply.msg)
            reply
        }
    }
}
