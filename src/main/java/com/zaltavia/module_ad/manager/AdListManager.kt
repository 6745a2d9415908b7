package com.zaltavia.module_ad.manager

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zaltavia.module_ad.data.AdType
import com.zaltavia.module_ad.utils.AdCodes
import com.zaltavia.module_ad.utils.AdManagerHolder
import com.zaltavia.utils.DensityUtils

/**
 * Splices CSJ feed ads (draw ads for a video list) into the page of a list just shown: it loads one ad per
 * ad row of the page (see [adPositions]), hands each to the insert listener with its position, and tells the
 * change listener when the ad has rendered. Once inactive it drops what loads late.
 */
class AdListManager(private val activity: FragmentActivity, private val video: Boolean) {
    interface OnAdInsertListener {
        fun onAdInsert(ad: AdType)
    }

    interface OnAdChangedListener {
        fun onAdChanged(index: Int)
    }

    val adList: MutableList<AdType> = ArrayList()
    private var dataCount = 0
    private var busCount = 0
    private var active = true
    private var insertListener: OnAdInsertListener? = null
    private var changeListener: OnAdChangedListener? = null

    /** The list's size, the page included. */
    fun setDataCount(count: Int) {
        dataCount = count
    }

    /** The page's size. */
    fun setBusCount(count: Int) {
        busCount = count
    }

    fun setInsertListener(listener: OnAdInsertListener?) {
        insertListener = listener
    }

    fun setChangeListener(listener: OnAdChangedListener?) {
        changeListener = listener
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun load() {
        val positions = adPositions(dataCount, busCount)
        val code = (if (video) AdCodes.draw() else AdCodes.feed()) ?: return
        if (positions.isEmpty()) return
        val width = DensityUtils.px2dp(activity.resources.displayMetrics.widthPixels)
        val slot = AdSlot.Builder().setCodeId(code).setExpressViewAcceptedSize(width, 0f).setAdCount(positions.size).build()
        AdManagerHolder.get()?.createAdNative(activity)?.loadNativeExpressAd(slot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {}

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>) {
                ads.zip(positions).forEach { (ad, position) -> if (active) insert(AdType("1", position, ad)) else ad.destroy() }
            }
        })
    }

    private fun insert(ad: AdType) {
        adList.add(ad)
        insertListener?.onAdInsert(ad)
        ad.csj?.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {}
            override fun onAdShow(view: View, type: Int) {}
            override fun onRenderFail(view: View?, msg: String, code: Int) {}
            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                if (active) changeListener?.onAdChanged(ad.position)
            }
        })
        ad.csj?.render()
    }

    companion object {
        /**
         * Where a page's ad rows go: before the page's 3rd item, then before every 6th item after it, counted
         * in the list as it grows by each ad. A page of 10 that starts at 20 gets ads at 22 and 29.
         */
        @JvmStatic
        fun adPositions(dataCount: Int, busCount: Int): List<Int> {
            val start = dataCount - busCount
            return (2 until busCount step 6).mapIndexed { index, offset -> start + offset + index }
        }
    }
}
