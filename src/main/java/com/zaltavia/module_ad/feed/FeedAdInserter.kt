/*
 * Wraps an AdListManager built for non-video lists, so it requests the feed code id, and passes
 * the manager's callbacks on through its own listener types. Callers set the list size, the page
 * size and both listeners, then call start(). The ad positions are computed from the sizes when
 * start runs, so sizes set after that do not change that load.
 */
package com.zaltavia.module_ad.feed

import androidx.fragment.app.FragmentActivity
import com.zaltavia.module_ad.data.AdType
import com.zaltavia.module_ad.manager.AdListManager

/** Splices feed ads into the page of a list just shown, as AdListManager does for a recipe list. */
class FeedAdInserter(activity: FragmentActivity) {
    interface OnAdLoadedListener {
        fun onAdLoaded(ad: AdType)
    }

    interface OnAdChangedListener {
        fun onAdChanged(index: Int)
    }

    private val manager = AdListManager(activity, false)

    fun setDataSize(size: Int) = manager.setDataCount(size)

    fun setPageSize(size: Int) = manager.setBusCount(size)

    fun setOnAdLoadedListener(listener: OnAdLoadedListener) = manager.setInsertListener(object : AdListManager.OnAdInsertListener {
        override fun onAdInsert(ad: AdType) = listener.onAdLoaded(ad)
    })

    fun setOnAdChangedListener(listener: OnAdChangedListener) = manager.setChangeListener(object : AdListManager.OnAdChangedListener {
        override fun onAdChanged(index: Int) = listener.onAdChanged(index)
    })

    fun start() = manager.load()
}
