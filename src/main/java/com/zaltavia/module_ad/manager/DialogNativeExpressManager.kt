/*
 * Loads one native ad for a reward dialog from either CSJ or GDT, as the stored ad config chooses,
 * and shows it with a close mark. loadAd hides both frame pairs, then passes the chosen code to
 * loadCsj or loadGdt. Each loader puts its ad view in the container and calls addClose, the only
 * place that makes a layout visible. Every failure goes through fail, which hides the layout and
 * calls AdListener.fail. Each listener sits in a nullable field and is skipped when unset, so set
 * them before calling loadAd.
 */
package com.zaltavia.module_ad.manager

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError
import com.zaltavia.module_ad.utils.AdManagerHolder
import com.zaltavia.utils.GsonUtil
import com.zaltavia.utils.LogUtils
import com.zaltavia.utils.bean.AdConfig2Data
import com.zaltavia.utils.picture.GlideEngine
import com.zaltavia.utils.sp.SPUtils

/**
 * The native ad of the reward dialogs. The dialog hands over two pairs of frames (a layout and the
 * container inside it): one for a GDT native ad, one for a CSJ express ad. The ad config kept under
 * "ad_express_dialog_new" (style "35") decides: its first ad with a code among ad_id "1" (CSJ) and
 * "2" (GDT) is loaded into its pair, which is shown; the other pair stays hidden.
 */
class DialogNativeExpressManager(private val activity: Activity?) {

    fun interface OnCloseListener {
        fun onClose()
    }

    fun interface OnShowListener {
        fun onShow()
    }

    /**
     * Called after the close mark removed and destroyed a GDT ad, before OnCloseListener;
     * CsjListener is the same for a CSJ ad.
     */
    fun interface GdtListener {
        fun onClose()
    }

    fun interface CsjListener {
        fun onClose()
    }

    /**
     * onCsjSuccess fires when the CSJ ad has loaded, before it renders, so onRenderFail and fail
     * can still follow it. onGdtSuccess fires only after the GDT ad is placed. fail covers a
     * missing activity or config, any load error, an empty result and a CSJ render failure.
     */
    interface AdListener {
        fun onCsjSuccess(ad: TTNativeExpressAd)
        fun onGdtSuccess()
        fun fail()
    }

    /**
     * onRenderSuc comes from either network once the ad view is in place, while onRenderFail comes
     * only from a CSJ render failure.
     */
    interface CallbackListener {
        fun onRenderSuc()
        fun onRenderFail()
    }

    /**
     * This class calls it only on the CSJ path, with itemCode 1 and the SDK's interaction type.
     */
    fun interface ClickListener {
        fun onClick(itemCode: Int, type: Int)
    }

    private var onCloseListener: OnCloseListener? = null
    private var onShowListener: OnShowListener? = null
    private var adListener: AdListener? = null
    private var gdtListener: GdtListener? = null
    private var csjListener: CsjListener? = null
    private var callbackListener: CallbackListener? = null
    private var clickListener: ClickListener? = null

    fun setOnCloseListener(listener: OnCloseListener) {
        onCloseListener = listener
    }

    fun setOnShowListener(listener: OnShowListener) {
        onShowListener = listener
    }

    fun setAdListener(listener: AdListener) {
        adListener = listener
    }

    fun setGdtListener(listener: GdtListener) {
        gdtListener = listener
    }

    fun setCsjListener(listener: CsjListener) {
        csjListener = listener
    }

    fun setCallbackListener(listener: CallbackListener) {
        callbackListener = listener
    }

    fun setClickListener(listener: ClickListener) {
        clickListener = listener
    }

    /**
     * Both layouts are hidden first, so only a load that succeeds shows one of them.
     */
    fun loadAd(flLayout: FrameLayout, flContainer: FrameLayout, flLayoutCsj: FrameLayout, flContainerCsj: FrameLayout) {
        flLayout.visibility = View.GONE
        flLayoutCsj.visibility = View.GONE
        val json: String = SPUtils.getInstance().get("ad_express_dialog_new", "")
        // Takes the last style with id "35", then its first ad whose ad_id is "1" or "2" and whose
        // code is non-empty. For example, ads [ad_id "2" with an empty code, ad_id "1" with a
        // code] pick the CSJ one. An empty stored string skips parsing and gives null.
        val ad = if (json.isEmpty()) null else GsonUtil.fromJson(json, AdConfig2Data.BusData::class.java)
            .styles?.lastOrNull { it.style_id == "35" }?.ads
            ?.firstOrNull { (it.ad_id == "1" || it.ad_id == "2") && !it.code.isNullOrEmpty() }
        when {
            activity == null || ad == null -> adListener?.fail()
            // The filter above allows only "1" or "2", so every other case here is GDT.
            ad.ad_id == "1" -> loadCsj(activity, ad.code, flLayoutCsj, flContainerCsj)
            else -> loadGdt(activity, ad.code, flLayout, flContainer)
        }
    }

    private fun loadCsj(activity: Activity, code: String, layout: FrameLayout, container: FrameLayout) {
        val metrics = activity.resources.displayMetrics
        // The accepted width is the screen width in dp: 1080 px at density 3.0 gives 360.
        val slot = AdSlot.Builder().setCodeId(code).setSupportDeepLink(true)
            .setExpressViewAcceptedSize(metrics.widthPixels / metrics.density, 0f).setAdCount(1).build()
        // A missing ad manager is handled like any other load failure.
        val adNative = AdManagerHolder.get()?.createAdNative(activity) ?: return fail(layout)
        adNative.loadNativeExpressAd(slot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                LogUtils.e(TAG, "csj $code $message")
                fail(layout)
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                val ad = ads?.firstOrNull() ?: return fail(layout)
                adListener?.onCsjSuccess(ad)
                ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                        container.removeAllViews()
                        container.addView(view)
                        // addClose shows the layout. Closing destroys the ad, then tells the CSJ
                        // listener.
                        addClose(layout, container) {
                            ad.destroy()
                            csjListener?.onClose()
                        }
                        callbackListener?.onRenderSuc()
                    }

                    override fun onRenderFail(view: View?, msg: String?, code: Int) {
                        callbackListener?.onRenderFail()
                        fail(layout)
                    }

                    override fun onAdShow(view: View?, type: Int) {
                        onShowListener?.onShow()
                    }

                    override fun onAdClicked(view: View?, type: Int) {
                        clickListener?.onClick(1, type)
                    }
                })
                ad.render()
            }
        })
    }

    private fun loadGdt(activity: Activity, code: String, layout: FrameLayout, container: FrameLayout) {
        NativeUnifiedAD(activity, code, object : NativeADUnifiedListener {
            override fun onADLoaded(ads: MutableList<NativeUnifiedADData>?) {
                val ad = ads?.firstOrNull() ?: return fail(layout)
                val adContainer = NativeAdContainer(activity)
                val image = ImageView(activity)
                // The image is the only view passed to bindAdToView as a clickable view. GDT
                // clicks never reach clickListener.
                adContainer.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                container.removeAllViews()
                container.addView(adContainer)
                GlideEngine.createGlideEngine().loadImage(activity, ad.imgUrl, image)
                ad.bindAdToView(activity, adContainer, null, listOf<View>(image))
                addClose(layout, container) {
                    ad.destroy()
                    gdtListener?.onClose()
                }
                // The success, render and show callbacks all fire together here, right after
                // binding, because this path has no separate render step.
                adListener?.onGdtSuccess()
                callbackListener?.onRenderSuc()
                onShowListener?.onShow()
            }

            override fun onNoAD(error: AdError?) {
                LogUtils.e(TAG, "gdt ${error?.errorCode} ${error?.errorMsg}")
                fail(layout)
            }
        }).loadData(1)
    }

    /** Shows the pair, with a close mark over the ad that hides it again. */
    private fun addClose(layout: FrameLayout, container: FrameLayout, onClosed: () -> Unit) {
        // The mark is added after the ad view, so it sits above it in the top end corner.
        val close = TextView(container.context)
        close.text = "×"
        close.setTextColor(Color.WHITE)
        close.setBackgroundColor(Color.argb(0x80, 0, 0, 0))
        close.setPadding(16, 0, 16, 0)
        // A click empties the container, hides the layout, runs the network's own cleanup and then
        // the general close listener, in that order.
        close.setOnClickListener {
            container.removeAllViews()
            layout.visibility = View.GONE
            onClosed()
            onCloseListener?.onClose()
        }
        container.addView(close, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        layout.visibility = View.VISIBLE
    }

    /**
     * Hides only the given layout, since loadAd already hid the other pair.
     */
    private fun fail(layout: FrameLayout) {
        layout.visibility = View.GONE
        adListener?.fail()
    }

    companion object {
        private const val TAG = "DialogNativeExpress"
    }
}
