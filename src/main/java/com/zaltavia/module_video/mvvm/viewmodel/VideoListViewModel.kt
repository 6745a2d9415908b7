/*
 * Loads one category's videos page by page. setParam picks the category, and loadData asks
 * getHengbanVideos for page 1, or for pageNum + 1 while loadingMore is set. Each reply replaces
 * videoList's value.
 */
package com.zaltavia.module_video.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.video.api.VideoApi
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.callApi
import com.zaltavia.frame.common.mvvm.PagedViewModel
import com.zaltavia.module_video.data.VideoData

/** The horizontal video list of one category: its first page on refresh, the next on load-more. */
class VideoListViewModel(application: Application) : AndroidViewModel(application), PagedViewModel {
    private val api = RetrofitManager.getInstance().getmRetrofit().create(VideoApi::class.java)
    private val videoList = MutableLiveData<MutableList<VideoData>>()
    private var category = ""
    override var loadingMore = false

    /** The page number of the last page delivered. */
    var pageNum = 1
        private set

    fun setParam(category: String) {
        this.category = category
    }

    fun getVideoList(): LiveData<MutableList<VideoData>> = videoList

    fun loadData() {
        // E.g. with pageNum 3 a load-more asks for page 4; pageNum becomes 4 only when the reply
        // arrives.
        val page = if (loadingMore) pageNum + 1 else 1
        callApi(mapOf("category" to category, "page" to page), api::getHengbanVideos) {
            pageNum = page
            // A null busData posts an empty list, and only this page is posted, so the observer
            // must append on load-more.
            videoList.value = it.busData ?: ArrayList()
        }
    }
}
