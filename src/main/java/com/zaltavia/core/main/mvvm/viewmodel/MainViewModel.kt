package com.zaltavia.core.main.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.bean.IndexV3Data
import com.zaltavia.frame.api.bean.NewUserPackageData
import com.zaltavia.frame.api.bean.UpdateVersionData
import com.zaltavia.frame.api.callApi

/**
 * The home shell's data: the latest release (then the new-user package state), the start-up reply of the
 * device upload, and the index whose showWithdrawal decides between the withdraw dialog and leaving.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val service = RetrofitManager.getInstance().getCommonService()
    private val updateVersionData = MutableLiveData<UpdateVersionData.BusData>()
    private val newUserPackageData = MutableLiveData<NewUserPackageData.BusData>()
    private val startupData = MutableLiveData<Any?>()
    private val indexData = MutableLiveData<IndexV3Data>()

    fun getUpdateVersionData(): LiveData<UpdateVersionData.BusData> = updateVersionData
    fun getNewUserPackageData(): LiveData<NewUserPackageData.BusData> = newUserPackageData
    fun getStartupData(): LiveData<Any?> = startupData
    fun getIndexData(): LiveData<IndexV3Data> = indexData

    /** The latest release; once the shell has handled it (and chosen its first tab), the new-user package state. */
    fun checkVersion() = callApi(null, service::checkVersion) {
        updateVersionData.value = it.busData
        callApi(null, service::getNewUserPackage) { newUserPackageData.value = it.busData }
    }

    fun uploadDeviceId(deviceId: String) =
        callApi(mapOf("device_id2" to deviceId), service::uploadDeviceId) { startupData.value = it }

    /** The first visit of the day to the earn page: the index says whether money waits to be withdrawn. */
    fun handleNewDay() = loadIndex(true)

    fun handleSameDay() = loadIndex(false)

    private fun loadIndex(newDay: Boolean) =
        callApi(mapOf("new_day" to newDay), service::getIndexV3) { indexData.value = it.busData }
}
