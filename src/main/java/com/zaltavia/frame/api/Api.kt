@file:JvmName("Api")

package com.zaltavia.frame.api

import android.util.Log
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.frame.api.http.ApiException
import com.zaltavia.frame.api.http.RxAdapter
import com.zaltavia.frame.common.observer.ApiObserver
import com.zaltavia.utils.coder.MD5Coder
import io.reactivex.Observable
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.MediaType
import okhttp3.RequestBody
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** The result of a request: onNext gets the reply, onError the failure (logged). */
open class BaseHandler<T> {
    open fun onNext(data: T) {}

    open fun onError(e: Throwable) {
        Log.w("BaseHandler", e)
    }
}

/** Runs the request on the IO scheduler and delivers its reply on the main thread. */
fun <T> Observable<T>.async(): Observable<T> = compose(RxAdapter.schedulersTransformer())

/** Waits for the first reply. */
suspend fun <T> Observable<T>.await(): T = suspendCancellableCoroutine { cont ->
    val d = firstOrError().subscribe({ cont.resume(it) }, { cont.resumeWithException(it) })
    cont.invokeOnCancellation { d.dispose() }
}

/** Waits for the reply and hands it, or the failure, to [handler]. */
suspend fun <T> Observable<T>.handler(handler: BaseHandler<T>) {
    val reply = try {
        await()
    } catch (e: Exception) {
        handler.onError(e)
        return
    }
    handler.onNext(reply)
}

/** Calls an endpoint with the JSON of [params] plus the common fields, signed the way the backend checks. */
fun <T> signedCall(params: Any?, call: (sign: String, body: RequestBody) -> Observable<T>): Observable<T> {
    val json = RetrofitManager.getInstance().getParams(params)
    return call(MD5Coder.encode(json + json.length), RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), json))
}

/** [signedCall] with a reply code other than 200 failing as [ApiException], answered on the main thread. */
fun <T> signedApiCall(params: Any?, call: (sign: String, body: RequestBody) -> Observable<T>): Observable<T> =
    signedCall(params, call).compose(RxAdapter.exceptionTransformer()).async()

/**
 * Signs and sends a request; [onData] gets the reply's data on the main thread. A failure shows its message,
 * then runs [onFail].
 */
fun <T> callApi(
    params: Any?,
    call: (sign: String, body: RequestBody) -> Observable<RespDTO<T>>,
    onFail: () -> Unit = {},
    onData: (T) -> Unit,
) {
    signedApiCall(params, call).subscribe(object : ApiObserver<RespDTO<T>>() {
        override fun onNext(t: RespDTO<T>) = onData(t.data)

        override fun onError(e: Throwable) {
            super.onError(e)
            onFail()
        }
    })
}
