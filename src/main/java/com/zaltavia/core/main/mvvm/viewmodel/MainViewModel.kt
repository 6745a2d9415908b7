package com.zaltavia.core.main.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zaltavia.core.main.data.signedCall
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.bean.IndexV3Data
import com.zaltavia.frame.api.bean.NewUserPackageData
import com.zaltavia.frame.api.bean.UpdateVersionData
import com.zaltavia.frame.api.dto.BusDataDTO
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.frame.common.observer.ApiObserver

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
    fun checkVersion() {
        signedCall(null, service::checkVersion).subscribe(object : ApiObserver<RespDTO<UpdateVersionData>>() {
            override fun onNext(t: RespDTO<UpdateVersionData>) {
                updateVersionData.value = t.data.busData
                signedCall(null, service::getNewUserPackage).subscribe(object : ApiObserver<RespDTO<NewUserPackageData>>() {
                    override fun onNext(t: RespDTO<NewUserPackageData>) {
                        newUserPackageData.value = t.data.busData
                    }
                })
            }
        })
    }

    fun uploadDeviceId(deviceId: String) {
        signedCall(mapOf("device_id2" to deviceId), service::uploadDeviceId).subscribe(object : ApiObserver<RespDTO<Any>>() {
            override fun onNext(t: RespDTO<Any>) {
                startupData.value = t.data
            }
        })
    }

    /** The first visit of the day to the earn page: the index says whether money waits to be withdrawn. */
    fun handleNewDay() = loadIndex(true)

    fun handleSameDay() = loadIndex(false)

    private fun loadIndex(newDay: Boolean) {
        signedCall(mapOf("new_day" to newDay), service::getIndexV3).subscribe(object : ApiObserver<RespDTO<BusDataDTO<IndexV3Data>>>() {
            override fun onNext(t: RespDTO<BusDataDTO<IndexV3Data>>) {
                indexData.value = t.data.busData
            }
        })
    }
}
