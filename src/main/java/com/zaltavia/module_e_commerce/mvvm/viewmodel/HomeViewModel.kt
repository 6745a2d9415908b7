package com.zaltavia.module_e_commerce.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.bean.UserBaseInfoRsp
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.frame.api.http.RxAdapter
import com.zaltavia.frame.common.observer.ApiObserver
import com.zaltavia.utils.coder.MD5Coder
import okhttp3.MediaType
import okhttp3.RequestBody

/** The e-commerce Mine tabs' data: the signed-in user's card, loaded from the backend. */
class HomeViewModel(application: Application) : AndroidViewModel(application) {
    val userInfo = MutableLiveData<UserBaseInfoRsp.BusData>()

    fun getUserBaseInfoEvent(): LiveData<UserBaseInfoRsp.BusData> = userInfo

    fun loadData() = loadUserBaseInfo()

    fun loadUserBaseInfo() {
        val json = RetrofitManager.getInstance().getParams(null)
        val body = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), json)
        RetrofitManager.getInstance().getCommonService().getUserBaseInfo(MD5Coder.encode(json + json.length), body)
            .compose(RxAdapter.schedulersTransformer())
            .compose(RxAdapter.exceptionTransformer())
            .subscribe(object : ApiObserver<RespDTO<UserBaseInfoRsp>>() {
                override fun onNext(t: RespDTO<UserBaseInfoRsp>) {
                    t.data?.busData?.let { userInfo.value = it }
                }
            })
    }
}
