package com.zaltavia.core.main.data

import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.http.RxAdapter
import com.zaltavia.utils.coder.MD5Coder
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

/** A backend call the way the app makes them: JSON of [params] plus the common fields, signed, answered on main. */
fun <T> signedCall(params: Any?, call: (sign: String, body: RequestBody) -> Observable<T>): Observable<T> {
    val json = RetrofitManager.getInstance().getParams(params)
    val body = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), json)
    return call(MD5Coder.encode(json + json.length), body)
        .compose(RxAdapter.schedulersTransformer())
        .compose(RxAdapter.exceptionTransformer())
}
