package com.zaltavia.module_video.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.baidu.mobads.sdk.api.NativeResponse
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kwad.sdk.api.KsDrawAd
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.zaltavia.frame.common.event.EventMessage
import com.zaltavia.module_video.R
import org.greenrobot.eventbus.EventBus

/**
 * Pages of the draw-video screens, one ad per full-screen page: CSJ, GroMore and KS ads go into
 * video_parent, GDT ads into gdt_container, Baidu ads get the fl frame (the screen plays them).
 * Binding the first page asks the screen for its reward config (event 3016). A tap on an ad hides
 * the click hint and is handed to [onAdClicked], where each screen's adapter notes it.
 */
open class DrawAdAdapter(data: MutableList<Any>, private val clickHint: View? = null) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.video_item_draw, data) {

    private var started = false
    private var progress: View? = null
    private var tips: TextView? = null

    /**
     * The float panel's ring and tips line. A tap on an ad sets the tips back to waiting while the ring's
     * frame shows; the screens hide it where no count runs (rest, sold out, round done), and their tip stays.
     */
    protected fun bindTips(progress: View, tips: TextView) {
        this.progress = progress
        this.tips = tips
    }

    /** The first page is bound: the round of watching starts. */
    protected open fun onFirstBind() {
        EventBus.getDefault().post(EventMessage<Any>(3016))
    }

    protected open fun onAdClicked() {}

    override fun convert(holder: BaseViewHolder, item: Any) {
        if (!started) {
            started = true
            onFirstBind()
        }
        val videoParent = holder.getView<FrameLayout>(R.id.video_parent)
        val gdtContainer = holder.getView<NativeAdContainer>(R.id.gdt_container)
        val fl = holder.getView<FrameLayout>(R.id.fl)
        videoParent.removeAllViews()
        videoParent.visibility = View.GONE
        gdtContainer.visibility = View.GONE
        fl.visibility = View.GONE
        when (item) {
            is TTNativeExpressAd -> {
                item.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) = adClicked()
                    override fun onAdShow(view: View?, type: Int) {}
                    override fun onRenderFail(view: View?, msg: String?, code: Int) {}
                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {}
                })
                show(videoParent, item.expressAdView)
                item.render()
            }
            is TTFeedAd -> show(videoParent, item.adView)
            is KsDrawAd -> show(videoParent, item.getDrawView(context).apply { setOnClickListener { adClicked() } })
            is NativeUnifiedADData -> {
                val media = holder.getView<MediaView>(R.id.media)
                gdtContainer.visibility = View.VISIBLE
                item.bindAdToView(context, gdtContainer, null, listOf<View>(media))
                media.setOnClickListener { adClicked() }
            }
            is NativeResponse -> fl.visibility = View.VISIBLE
        }
    }

    private fun show(parent: FrameLayout, view: View?) {
        if (view == null) return
        (view.parent as? ViewGroup)?.removeView(view)
        parent.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        parent.visibility = View.VISIBLE
    }

    private fun adClicked() {
        clickHint?.visibility = View.GONE
        if ((progress?.parent as? View)?.visibility == View.VISIBLE) tips?.text = "等待计时完成"
        onAdClicked()
    }
}
