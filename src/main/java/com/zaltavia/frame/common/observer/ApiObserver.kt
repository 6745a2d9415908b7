package com.zaltavia.frame.common.observer

import com.zaltavia.utils.ToastUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** A request observer: subclasses handle onNext; an error is shown to the user as a toast. */
abstract class ApiObserver<T> : Observer<T> {
    override fun onSubscribe(d: Disposable) {}

    override fun onError(e: Throwable) {
        ToastUtil.showToast(e.message)
    }

    override fun onComplete() {}
}
