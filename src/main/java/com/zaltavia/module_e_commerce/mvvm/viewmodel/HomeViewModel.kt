/*
 * Keeps the signed-in user's base info: loadData or loadUserBaseInfo asks the common service, and
 * a non-null busData is set on userInfo, which getUserBaseInfoEvent returns typed as read-only
 * LiveData.
 */
package com.zaltavia.module_e_commerce.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.bean.UserBaseInfoRsp
import com.zaltavia.frame.api.callApi

/** The e-commerce Mine tabs' data: the signed-in user's card, loaded from the backend. */
class HomeViewModel(application: Application) : AndroidViewModel(application) {
    val userInfo = MutableLiveData<UserBaseInfoRsp.BusData>()

    fun getUserBaseInfoEvent(): LiveData<UserBaseInfoRsp.BusData> = userInfo

    fun loadData() = loadUserBaseInfo()

    fun loadUserBaseInfo() {
        // A null reply or a missing busData sets nothing, so observers keep the last value.
        callApi(null, RetrofitManager.getInstance().getCommonService()::getUserBaseInfo) { data: UserBaseInfoRsp? ->
            data?.busData?.let { userInfo.value = it }
        }
    }
}
