package com.zaltavia.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/** One repeating timer on the main thread at a time: interval replaces the running one, cancel stops it. */
object RxTimerUtil {
    interface IRxNext {
        fun doNext(number: Long)
    }

    private var disposable: Disposable? = null

    @JvmStatic
    fun interval(milliseconds: Long, next: IRxNext) {
        cancel()
        disposable = Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { next.doNext(it) }
    }

    @JvmStatic
    fun cancel() {
        disposable?.dispose()
        disposable = null
    }
}
