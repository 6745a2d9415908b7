package ext.app.common.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zaltavia.module_ad.utils.AdCodes
import com.zaltavia.module_ad.utils.AdManagerHolder
import com.zaltavia.utils.DensityUtils

/**
 * An ad of the inline video player, shown in a container of the playing item: show() loads a CSJ feed ad and
 * puts it in the container (the listener hears how it went); release() takes it out and destroys it.
 */
open class PlayerAd(private val activity: Activity, private val container: FrameLayout) {
    interface Listener {
        fun onGdtSuccess()
        fun onCsjSuccess()
        fun fail()
    }

    private var listener: Listener? = null
    private var closeListener: (() -> Unit)? = null
    protected var ad: TTNativeExpressAd? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** Called when the ad shown is taken away by release. */
    fun setCloseListener(listener: () -> Unit) {
        closeListener = listener
    }

    open fun show() {
        val code = AdCodes.feed() ?: return fail()
        val width = DensityUtils.px2dp(container.width.takeIf { it > 0 } ?: activity.resources.displayMetrics.widthPixels)
        val slot = AdSlot.Builder().setCodeId(code).setExpressViewAcceptedSize(width, 0f).setAdCount(1).build()
        val native = AdManagerHolder.get()?.createAdNative(activity) ?: return fail()
        native.loadNativeExpressAd(slot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) = fail()

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>) {
                val loaded = ads.firstOrNull() ?: return fail()
                ad?.destroy()
                ad = loaded
                loaded.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {}
                    override fun onAdShow(view: View, type: Int) {}
                    override fun onRenderFail(view: View?, msg: String, code: Int) = fail()
                    override fun onRenderSuccess(view: View, width: Float, height: Float) = put(view)
                })
                loaded.render()
            }
        })
    }

    /** Puts the ad's view in the container. */
    protected fun put(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        container.addView(view)
        container.visibility = View.VISIBLE
        listener?.onCsjSuccess()
    }

    private fun fail() {
        listener?.fail()
    }

    fun release() {
        val shown = ad ?: return
        container.removeAllViews()
        shown.destroy()
        ad = null
        closeListener?.invoke()
    }
}

/** The ad shown while the video is paused. */
class StopAd(activity: Activity, container: FrameLayout) : PlayerAd(activity, container) {
    interface Listener : PlayerAd.Listener
}

/** The ad shown when the video has played to its end. */
class EndAd(activity: Activity, container: FrameLayout) : PlayerAd(activity, container) {
    interface Listener : PlayerAd.Listener
}

/** The ad over a playing video; once ready, show() puts the loaded ad back instead of loading another. */
class FirstFrameAd(activity: Activity, container: FrameLayout) : PlayerAd(activity, container) {
    interface Listener : PlayerAd.Listener

    private var ready = false

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    override fun show() {
        val view = ad?.expressAdView
        if (ready && view != null) put(view) else super.show()
    }
}
