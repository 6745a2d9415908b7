/*
 * Each request signs its body through signedApiCall, calls the common service and subscribes an
 * ApiObserver. That observer hands the reply's data to the matching view callback. Failures split
 * by type: an ApiException goes to the view's onError, anything else to onFailure.
 */
package app.core.turntable.presenter

import app.core.turntable.presenter.contract.TurntablePresenter
import app.core.turntable.presenter.contract.TurntableView
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.frame.api.http.ApiException
import com.zaltavia.frame.api.signedApiCall
import com.zaltavia.frame.common.observer.ApiObserver
import com.zaltavia.game_turntable.data.TurntableFinishReq

/** Calls the wheel's endpoints for [view]; it hands itself to the view on creation. */
class TurntablePresenterImpl(private val view: TurntableView) : TurntablePresenter {
    /**
     * Registering in init gives the view its presenter as soon as this object is constructed.
     */
    init {
        view.setPresenter(this)
    }

    override fun requestGameValue() {
        signedApiCall(null) { sign, body -> RetrofitManager.getInstance().getCommonService().getGameValueBigger(sign, body) }
            .subscribe(observer { view.onGameValueBigger(it) })
    }

    /**
     * The five arguments go into TurntableFinishReq in the same order and form the signed body.
     */
    override fun finishGame(awardId: Int, multiple: Int, times: Int, ecpm: Int, bigger: Int) {
        signedApiCall(TurntableFinishReq(awardId, multiple, times, ecpm, bigger)) { sign, body ->
            RetrofitManager.getInstance().getCommonService().finishGame(sign, body)
        }.subscribe(observer { view.onGameFinish(it) })
    }

    private fun <T> observer(onData: (T) -> Unit) = object : ApiObserver<RespDTO<T>>() {
        // Only the reply's data is passed on; its other fields are dropped.
        override fun onNext(t: RespDTO<T>) = onData(t.data)

        override fun onError(e: Throwable) {
            // The base observer's own error handling runs before the view is told.
            super.onError(e)
            if (e is ApiException) view.onError(e.message) else view.onFailure(e.message)
        }
    }
}
