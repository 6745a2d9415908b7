package app.core.turntable.presenter

import app.core.turntable.presenter.contract.TurntablePresenter
import app.core.turntable.presenter.contract.TurntableView
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.frame.api.http.ApiException
import com.zaltavia.frame.api.http.RxAdapter
import com.zaltavia.frame.common.observer.ApiObserver
import com.zaltavia.game_turntable.data.TurntableFinishReq
import com.zaltavia.utils.coder.MD5Coder
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

/** Calls the wheel's endpoints for [view]; it hands itself to the view on creation. */
class TurntablePresenterImpl(private val view: TurntableView) : TurntablePresenter {
    init {
        view.setPresenter(this)
    }

    override fun requestGameValue() {
        val json = RetrofitManager.getInstance().getParams(null)
        call(json) { sign, body -> RetrofitManager.getInstance().getCommonService().getGameValueBigger(sign, body) }
            .subscribe(observer { view.onGameValueBigger(it) })
    }

    override fun finishGame(awardId: Int, multiple: Int, times: Int, ecpm: Int, bigger: Int) {
        val json = RetrofitManager.getInstance().getParams(TurntableFinishReq(awardId, multiple, times, ecpm, bigger))
        call(json) { sign, body -> RetrofitManager.getInstance().getCommonService().finishGame(sign, body) }
            .subscribe(observer { view.onGameFinish(it) })
    }

    private fun <T> call(json: String, request: (String, RequestBody) -> Observable<RespDTO<T>>): Observable<RespDTO<T>> {
        val body = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), json)
        return request(MD5Coder.encode(json + json.length), body)
            .compose(RxAdapter.schedulersTransformer())
            .compose(RxAdapter.exceptionTransformer())
    }

    private fun <T> observer(onData: (T) -> Unit) = object : ApiObserver<RespDTO<T>>() {
        override fun onNext(t: RespDTO<T>) = onData(t.data)

        override fun onError(e: Throwable) {
            super.onError(e)
            if (e is ApiException) view.onError(e.message) else view.onFailure(e.message)
        }
    }
}
