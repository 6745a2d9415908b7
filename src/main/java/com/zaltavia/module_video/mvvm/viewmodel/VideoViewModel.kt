package com.zaltavia.module_video.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.video.api.VideoApi
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.callApi
import com.zaltavia.module_caipu.data.WindowFloatConfigData
import com.zaltavia.module_common.data.CategoryData

/**
 * The full-screen video pager: pages of videos (the feed, or the videos after one opened from a list), the
 * float button config, and a refresh from the shell's tab that clears the ads and starts over.
 */
class VideoViewModel(application: Application) : AndroidViewModel(application) {
    private val api = RetrofitManager.getInstance().getmRetrofit().create(VideoApi::class.java)
    private val videoListEvent = MutableLiveData<CategoryData>()
    private val floatWindowConfigEvent = MutableLiveData<WindowFloatConfigData.BusData>()
    private val tabLoadingDoneEvent = MutableLiveData<Unit>()
    private val adClearEvent = MutableLiveData<Unit>()
    private var sourceType = 0
    private var loading = false

    /** The page the next load asks for; the pager moves it on once a page is shown. */
    var page = 1

    /** How many pages the pager has shown. */
    var loadCount = 0

    init {
        callApi(null, api::getCookBook) { floatWindowConfigEvent.value = it.busData }
    }

    fun getVideoListEvent(): LiveData<CategoryData> = videoListEvent
    fun getFloatWindowConfigEvent(): LiveData<WindowFloatConfigData.BusData> = floatWindowConfigEvent
    fun getTabLoadingDoneEvent(): LiveData<Unit> = tabLoadingDoneEvent
    fun getAdClearEvent(): LiveData<Unit> = adClearEvent

    /** 0: the video feed; 1: the videos after the one the pager was opened with. */
    fun setSourceType(type: Int) {
        sourceType = type
    }

    fun loadVideos() {
        if (loading) return
        loading = true
        val call = if (sourceType == 1) api::getGeneralVideos else api::getVideoList
        val first = page == 1
        callApi(mapOf("page" to page), call, { loading = false }) {
            loading = false
            videoListEvent.value = it
            if (first) tabLoadingDoneEvent.value = Unit
        }
    }

    /** Starts the feed over: the pager's ads are cleared and the first page loads again. */
    fun refreshVideos() {
        adClearEvent.value = Unit
        page = 1
        loading = false
        loadVideos()
    }
}
