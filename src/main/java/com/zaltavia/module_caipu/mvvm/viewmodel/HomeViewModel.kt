package com.zaltavia.module_caipu.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.video.api.VideoApi
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.callApi
import com.zaltavia.frame.common.mvvm.PagedViewModel
import com.zaltavia.frame.api.bean.NewUserPackageData
import com.zaltavia.frame.api.bean.UpdateVersionData
import com.zaltavia.module_caipu.data.HomeNotice
import com.zaltavia.module_caipu.data.UserInfo
import com.zaltavia.module_caipu.data.WindowFloatConfigData
import com.zaltavia.module_caipu.req.CategoryReq
import com.zaltavia.module_common.data.CategoryData

/**
 * The cookbook home and its category pages. The home loads the user's balance and coins, the float buttons,
 * the update check and the new-user package; a category page (given its request) loads pages of recipes:
 * the first on refresh, the next on load-more.
 */
class HomeViewModel(application: Application) : AndroidViewModel(application), PagedViewModel {
    private val service = RetrofitManager.getInstance().getCommonService()
    private val videoApi = RetrofitManager.getInstance().getmRetrofit().create(VideoApi::class.java)
    private val userInfoData = MutableLiveData<UserInfo>()
    private val floatConfigData = MutableLiveData<WindowFloatConfigData.BusData>()
    private val updateVersionData = MutableLiveData<UpdateVersionData.BusData>()
    private val newUserPackageData = MutableLiveData<NewUserPackageData.BusData>()
    private val alertData = MutableLiveData<HomeNotice>()
    private val sheetData = MutableLiveData<HomeNotice>()
    private var categoryReq: CategoryReq? = null
    override var loadingMore = false
    val category = MutableLiveData<CategoryData>()
    val videoCategory = MutableLiveData<CategoryData>()

    /** The page number of the last page delivered. */
    var pageIndex = 1
        private set

    fun getUserInfoData(): LiveData<UserInfo> = userInfoData
    fun getFloatConfigData(): LiveData<WindowFloatConfigData.BusData> = floatConfigData
    fun getUpdateVersionData(): LiveData<UpdateVersionData.BusData> = updateVersionData
    fun getNewUserPackageData(): LiveData<NewUserPackageData.BusData> = newUserPackageData
    fun getAlertData(): LiveData<HomeNotice> = alertData
    fun getSheetData(): LiveData<HomeNotice> = sheetData

    fun request(req: CategoryReq) {
        categoryReq = req
    }

    fun loadData() {
        loadUserInfo()
        callApi(null, videoApi::getCookBook) { floatConfigData.value = it.busData }
        callApi(null, service::checkVersion) { updateVersionData.value = it.busData }
        callApi(null, service::getNewUserPackage) { newUserPackageData.value = it.busData }
    }

    /** A category page reloads its first page (or loads its next one on load-more); the home reloads the user. */
    fun refresh() {
        val req = categoryReq ?: return loadUserInfo()
        val page = if (loadingMore) pageIndex + 1 else 1
        callApi(req.copy(page = page), service::getCategoryList) { data ->
            pageIndex = page
            (if (data.busData.any { !it.video.isNullOrEmpty() }) videoCategory else category).value = data
        }
    }

    /** No update to offer: the home's alert comes next. */
    fun onNoUpdate() = callApi(mapOf("type" to "alert"), service::getHomeNotice) { alertData.value = it.busData }

    /** The first visit of a day: the day's sheet. */
    fun onNewDay() = callApi(mapOf("type" to "sheet"), service::getHomeNotice) { sheetData.value = it.busData }

    private fun loadUserInfo() = callApi(null, service::getCaipuUserInfo) { userInfoData.value = it.busData }
}
