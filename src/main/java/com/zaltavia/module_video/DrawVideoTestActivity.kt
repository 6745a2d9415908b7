/*
 * Shows a vertical pager of video ads from several ad SDKs, keeping TTNativeExpressAd,
 * NativeUnifiedADData, KsDrawAd and NativeResponse objects together in one DrawTestAdapter list.
 * Ad slot codes come from a JSON config stored under "ad_express_draw_new" in SPUtils. Each loader
 * finds the entry for its own ad id inside style "42" and appends whatever its SDK returns to the
 * adapter. Page changes reported by recycler_pager_view switch the visible container for the
 * current ad type and update counters and flags held as shared static fields on DrawTestAdapter.
 * Load-more and an EventBus message with code 3012 both start another load round, and reward
 * requests chain token and award calls through Retrofit before showing a coin dialog.
 */
package com.zaltavia.module_video

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.FeedPortraitVideoView
import com.baidu.mobads.sdk.api.NativeResponse
import com.baidu.mobads.sdk.api.RequestParameters
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsDrawAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError
import com.zaltavia.frame.api.CommonService
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.bean.SkinTokenData
import com.zaltavia.frame.api.bean.WelfareResultInfoData
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.frame.api.dto.WelfareNewAwardReq
import com.zaltavia.frame.api.http.RxAdapter
import com.zaltavia.frame.common.event.EventMessage
import com.zaltavia.frame.common.extensions.postDelayed
import com.zaltavia.frame.common.manager.ActivityManager
import com.zaltavia.frame.common.mvvm.BaseActivity
import com.zaltavia.frame.common.observer.ApiObserver
import com.zaltavia.module_ad.manager.DialogNativeExpressManager
import com.zaltavia.module_video.adapters.DrawTestAdapter
import com.zaltavia.module_video.view.widgets.OnPageStateChangedListener
import com.zaltavia.utils.DensityUtils
import com.zaltavia.utils.LogUtils
import com.zaltavia.utils.ScreenUtils
import com.zaltavia.utils.StatusBarUtils
import com.zaltavia.utils.ToastUtil
import com.zaltavia.utils.bean.AdConfig2Data
import com.zaltavia.utils.coder.MD5Coder
import com.zaltavia.utils.GsonUtil
import com.zaltavia.module_ad.utils.AdManagerHolder
import com.zaltavia.utils.sp.SPUtils
import com.zaltavia.view.dialog.AccountDialog3_2
import kotlinx.android.synthetic.main.video_fragment_home.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Routed activity that implements OnPageStateChangedListener, so recycler_pager_view reports its
 * page changes back here.
 */
@Route(path = "/moduleCoreVideo/DrawVideoTestActivity", name = "draw视频测试首页")
class DrawVideoTestActivity : BaseActivity(), OnPageStateChangedListener {

    /**
     * The synthetic view properties used throughout all resolve against this layout:
     * recycler_pager_view, refresh, svg_click, ll_double, svg_scroll and img_back.
     */
    override fun getLayoutId(): Int {
        return R.layout.video_fragment_home
    }

    /**
     * Starts the first load round. The list starts empty, and ads appear only when SDK callbacks
     * append them.
     */
    override fun initData() {
        loadAds()
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun initListener() {
        // The back button only closes the activity; onDestroy then releases the adapter's shared
        // disposables.
        img_back.setOnClickListener {
            finish()
        }
    }

    override fun initView() {
        StatusBarUtils.transparencyBar(this)
        // layoutManager and adapter are lazy, so this first access is what creates them.
        recycler_pager_view.layoutManager = layoutManager
        recycler_pager_view.adapter = adapter
        recycler_pager_view.addOnPageChangedListener(this)

        // Pull-to-refresh is off and only load-more is on. Each load-more starts another round of
        // all three loaders.
        refresh.apply {
            setEnableRefresh(false)
            setEnableLoadMore(true)
            setOnLoadMoreListener {
                loadAds()
                // The spinner closes after a fixed 2000 ms rather than when ads arrive, because
                // none of the loader callbacks calls finishLoadMore.
                this@DrawVideoTestActivity.postDelayed(2000L) {
                    refresh.finishLoadMore()
                }
            }
        }
    }

    /**
     * The disposables are static fields on DrawTestAdapter, so they outlive this activity
     * instance. Disposing them and setting them to null lets the next instance start from null.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (DrawTestAdapter.disposable != null) {
            DrawTestAdapter.disposable?.dispose()
            DrawTestAdapter.disposable = null
        }
        if (DrawTestAdapter.secondDisposable != null) {
            DrawTestAdapter.secondDisposable?.dispose()
            DrawTestAdapter.secondDisposable = null
        }
    }

    /**
     * Vertical, non-reversed list layout used by the pager.
     */
    private val layoutManager by lazy { LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) }
    /**
     * Lazy so the synthetic views it receives are looked up on first use, not while the activity
     * object is being constructed and no layout exists yet. The backing list holds Any because ads
     * of different SDK types share it.
     */
    private val adapter: DrawTestAdapter by lazy {
        val list = arrayListOf<Any>()
        DrawTestAdapter(
            list,
            svg_scroll,
            ll_double, svg_click
        )
    }


    /**
     * Holds the position last passed to showPage; -100 is its value before any page has been
     * shown.
     */
    private var currentPosition = -100
    override fun onFlingToOtherPosition() {
    }

    /**
     * Runs once per settled page change. Equal positions are ignored, so settling again on the
     * same page does not reset progress or replay the tip. The order is: showPage lays out the
     * container for the new ad, progress and the double-award UI are reset, the counter starts if
     * it is not running, and isPending is cleared last.
     */
    override fun onPageChanged(oldPosition: Int, newPosition: Int) {
        if (oldPosition == newPosition) {
            return
        }
        showPage(newPosition)
        // showPage already resets progress inside each known type branch; this reset also covers
        // items of any other type.
        DrawTestAdapter.progress = 0
        Log.e("XXXXXXXXX", DrawTestAdapter.isShowDouble.toString() + "")
        // isShowDouble is a shared flag on DrawTestAdapter. While it is set, the double row and
        // the finger animation are shown again on every new page.
        if (DrawTestAdapter.isShowDouble) {
            ll_double.visibility = View.VISIBLE
            svg_click.visibility = View.VISIBLE
            // Keeps the final frame on screen after the animation stops instead of clearing the
            // view.
            svg_click.clearsAfterStop = false
            // Decoding is asynchronous. The video item is assigned in the callback, and
            // stepToFrame(0, true) starts playback from the first frame.
            SVGAParser(context).decodeFromAssets(
                "finger_click.svga",
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        // The decode can finish after the layout is gone, so the synthetic view is
                        // checked before use.
                        if (svg_click != null) {
                            svg_click.setVideoItem(videoItem)
                            svg_click.stepToFrame(0, true)
                        }
                    }

                    override fun onError() {}
                })

            svg_click.callback = ClickSvgaCallback()
        } else {
            ll_double.visibility = View.GONE

        }
        // isStarted guards the shared counter. The first page change after a reset zeroes seconds
        // and progress and turns counting on. Later changes leave the running count alone until
        // requestWelfareAward sets isStarted back to false.
        if (!DrawTestAdapter.isStarted) {
            DrawTestAdapter.isStarted = true
            DrawTestAdapter.seconds = 0
            DrawTestAdapter.isCounting = true
            DrawTestAdapter.progress = 0
            playScrollTip(svg_scroll, ll_double, svg_click)
        }

        DrawTestAdapter.isPending = false
    }

    override fun onPageDetachedFromWindow(position: Int) {
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Only NativeUnifiedADData objects are kept in adDataList (filled by loadGdtAd), so they are
     * the only ads resumed when the activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (adDataList.isNotEmpty()) {
            for (ad in adDataList) {
                ad.resume()
            }
        }
    }

    fun playScrollTip(svg_scroll: SVGAImageView, ll_double: LinearLayout, svg_click: SVGAImageView) {
    }


    /**
     * Every NativeUnifiedADData loaded so far, in load order, so onResume can call resume on each.
     * Other ad types are not stored here.
     */
    private var adDataList: ArrayList<NativeUnifiedADData> = arrayListOf()
    /**
     * Shows the container that matches the type of the ad at pos. The holder must already be laid
     * out: findViewHolderForAdapterPosition returns null otherwise, and the cast to BaseViewHolder
     * then throws. Example: a NativeResponse shows fl, hides video_parent and gdt_container, and
     * is bound into baidu_container. A TTNativeExpressAd or KsDrawAd shows video_parent instead.
     * Items of any other type leave all three containers as they were.
     */
    private fun showPage(pos: Int) {
        currentPosition = pos
        val baseViewHolder = recycler_pager_view.findViewHolderForAdapterPosition(pos) as BaseViewHolder
        val ad = adapter.getItem(pos)
        val video_parent = baseViewHolder.getView<FrameLayout>(R.id.video_parent)
        val gdtAdContainer = baseViewHolder.getView<NativeAdContainer>(R.id.gdt_container)
        val baiduContainer = baseViewHolder.getView<FeedPortraitVideoView>(R.id.baidu_container)
        var fl = baseViewHolder.getView<FrameLayout>(R.id.fl)
        var mediaView = baseViewHolder.getView<MediaView>(R.id.media)
        when (ad) {
            is TTNativeExpressAd -> {
                DrawTestAdapter.progress = 0
                gdtAdContainer.visibility = View.GONE
                video_parent.visibility = View.VISIBLE
                fl.visibility = View.GONE
            }
            is NativeResponse -> {
                DrawTestAdapter.progress = 0
                gdtAdContainer.visibility = View.GONE
                video_parent.visibility = View.GONE
                fl.visibility = View.VISIBLE
                // runOnUiThread runs the runnable at once when already on the main thread,
                // otherwise it posts it.
                runOnUiThread(NativeResponseRunnable(baiduContainer, ad))
            }
            is NativeUnifiedADData -> {
                DrawTestAdapter.progress = 0
                gdtAdContainer.visibility = View.VISIBLE
                video_parent.visibility = View.GONE
                fl.visibility = View.GONE
            }
            is KsDrawAd -> {
                DrawTestAdapter.progress = 0
                gdtAdContainer.visibility = View.GONE
                video_parent.visibility = View.VISIBLE
                fl.visibility = View.GONE
            }
        }
    }

    /**
     * Fires three independent requests, each appending in its own callback. Page order therefore
     * follows the order in which callbacks arrive, not the order of these calls.
     */
    private fun loadAds() {
        loadCsjAd(this)
        loadGdtAd(this)
        loadKsAd(this)
    }


    /**
     * Reads the config, finds the slot code for ad id "5", then asks the KsAdSDK load manager for
     * one draw ad.
     */
    private fun loadKsAd(activity: Activity) {
        // An empty or missing config string skips the whole request.
        SPUtils.getInstance().get("ad_express_draw_new", "").let {
            if (!it.isNullOrEmpty()) {
                // The config is parsed again on every call; nothing is cached between the loaders.
                val busJson = GsonUtil.fromJson(it, AdConfig2Data.BusData::class.java)
                val ads: ArrayList<AdConfig2Data.Style>? = busJson.getStyles()
                var ksAdCode = ""
                var listKs: ArrayList<AdConfig2Data.Ads>? = null
                if (ads != null) {
                    // The loop does not break, so if several styles carry id "42", the last one
                    // wins. getAds()!! throws if that style has no ads list.
                    for (i in ads.indices) {
                        if (ads[i].getStyle_id() == "42") {
                            listKs = ads[i].getAds()!!
                        }
                    }
                }
                // If no ad matches, ksAdCode stays "" and nothing is requested; any other code
                // must be numeric, since toLong() throws otherwise.
                if (listKs != null) {
                    // Same last-match rule: the code of the last ad with id "5" is kept.
                    for (ad in listKs) {
                        if (ad.getAd_id() == "5") {
                            ksAdCode = ad.getCode()!!
                        }
                    }
                }
                if (ksAdCode.isEmpty()) return@let
                // For example, a code of "123" builds a scene for slot 123, and adNum(1) asks for
                // a single ad.
                val ksScene = KsScene.Builder(ksAdCode.toLong())
                    .adNum(1)
                    .build()
                // If getLoadManager() returns null, the safe call skips the request and no
                // callback ever runs.
                KsAdSDK.getLoadManager()?.loadDrawAd(ksScene, object : KsLoadManager.DrawAdListener {
                    override fun onDrawAdLoad(resultList: MutableList<KsDrawAd>?) {
                        // Each returned ad becomes its own page; a null list adds nothing.
                        resultList?.let { adapter.addData(it) }
                    }

                    override fun onError(code: Int, msg: String?) {
                        Log.e("adUtilsks", code.toString())
                        Log.e("adUtilsks", msg!!)
                    }
                })

            }
        }
    }

    /**
     * Same config lookup as loadKsAd but keyed by ad id "1". It then makes an express draw feed
     * request through the native object that AdManagerHolder creates for this activity.
     */
    private fun loadCsjAd(activity: Activity) {
        SPUtils.getInstance().get("ad_express_draw_new", "").let {
            if (!it.isNullOrEmpty()) {
                val ads: ArrayList<AdConfig2Data.Style>? = GsonUtil
                    .fromJson(it, AdConfig2Data.BusData::class.java).getStyles()
                // There is no empty check, so the slot is built with whatever ttAdCode holds after
                // the loops, including its initial value when nothing matched.
                var ttAdCode = ""
                var listTt: ArrayList<AdConfig2Data.Ads>? = null
                if (ads != null) {
                    for (i in ads.indices) {
                        if (ads[i].getStyle_id() == "42") {
                            listTt = ads[i].getAds()!!
                        }
                    }
                }


                if (listTt != null) {
                    for (ad in listTt) {
                        if (ad.getAd_id() == "1") {
                            ttAdCode = ad.getCode()!!
                        }
                    }
                }
                // Both the holder and the createAdNative result are null-checked through run. A
                // null at either step means no request and no callback.
                AdManagerHolder.get()?.run {
                    createAdNative(activity)?.run {
                        loadExpressDrawFeedAd(
                            AdSlot.Builder()
                                .setCodeId(ttAdCode)
                                .setSupportDeepLink(true)
                                .setExpressViewAcceptedSize(
                                    DensityUtils.px2dp(ScreenUtils.getScreenWidth()).toFloat(),
                                    DensityUtils.px2dp(ScreenUtils.getScreenHeight()).toFloat()
                                )
                                .setAdCount(1)
                                .build(),
                            object : TTAdNative.NativeExpressAdListener {
                                override fun onError(code: Int, msg: String?) {
                                    LogUtils.e("adUtilscsj", "$code--error--$msg")
                                }

                                // A null or empty result is reported with a toast and nothing is
                                // appended; otherwise all returned ads become pages.
                                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                                    if (ads == null || ads.isEmpty()) {
                                        ToastUtil.showToast(" ad is null!")
                                        return
                                    }
                                    adapter.addData(ads)
                                }
                            })
                    }
                }
            }
        }
    }


    /**
     * Looks up ad id "2" in style "42", then builds a NativeUnifiedAD with that code.
     */
    private fun loadGdtAd(activity: Activity) {
        var gdtAdCode = ""
        val adConfig = SPUtils.getInstance().get("ad_express_draw_new", "")
        if (!adConfig.isNullOrEmpty()) {
            var busJson = GsonUtil
                .fromJson(adConfig, AdConfig2Data.BusData::class.java)
            var ads: ArrayList<AdConfig2Data.Style>? = busJson.getStyles()
            var listGdt: ArrayList<AdConfig2Data.Ads>? = null
            if (ads != null) {
                for (i in ads.indices) {
                    if (ads[i].getStyle_id() == "42") {
                        listGdt = ads[i].getAds()!!
                    }
                }
            }
            if (listGdt != null) {
                for (ad in listGdt) {
                    if (ad.getAd_id() == "2") {
                        gdtAdCode = ad.getCode()!!
                    }
                }
            }

            val nativeUnifiedAD = NativeUnifiedAD(context, gdtAdCode, object : NativeADUnifiedListener {
                // Each loaded batch goes to both adDataList, for onResume, and the adapter. An
                // empty list changes neither.
                override fun onADLoaded(ads: List<NativeUnifiedADData>) {
                    if (ads.isNotEmpty()) {
                        adDataList.addAll(ads)
                        adapter.addData(ads)
                    }
                }

                // Failures are only logged: no page is added, and a pending load-more still closes
                // after its delay.
                override fun onNoAD(error: AdError?) {
                    LogUtils.e("adUtilsgdt", error?.errorCode.toString())
                    LogUtils.e("adUtilsgdt", error?.errorMsg)
                }

            })
            // Requests a single ad; the result arrives in onADLoaded or onNoAD.
            nativeUnifiedAD.loadData(1)
        }
    }


    /**
     * Same lookup with ad id "6", then a portrait video request through a manager built with
     * baiduAdCode.
     */
    private fun loadBaiduAd(activity: Activity) {
        var baiduAdCode = ""
        val adConfig = SPUtils.getInstance().get("ad_express_draw_new", "")
        if (!adConfig.isNullOrEmpty()) {
            var busJson = GsonUtil
                .fromJson(adConfig, AdConfig2Data.BusData::class.java)
            var ads: ArrayList<AdConfig2Data.Style>? = busJson.getStyles()
            var listBaidu: ArrayList<AdConfig2Data.Ads>? = null
            if (ads != null) {
                for (i in ads.indices) {
                    if (ads[i].getStyle_id() == "42") {
                        listBaidu = ads[i].getAds()!!
                    }
                }
            }
            if (listBaidu != null) {
                for (ad in listBaidu) {
                    if (ad.getAd_id() == "6") {
                        baiduAdCode = ad.getCode()!!
                    }
                }
            }
            // A new manager is created for each call, bound to the activity passed in and the code
            // that was found.
            val mBaiduNativeManager = BaiduNativeManager(activity, baiduAdCode)

            val requestParameters = RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build()

            val listener = object : BaiduNativeManager.PortraitVideoAdListener {
                // Only the first NativeResponse of a non-empty list becomes a page.
                override fun onNativeLoad(p0: MutableList<NativeResponse>?) {
                    if (p0!!.isNotEmpty()) {
                        adapter.addData(p0[0])
                    }
                }

                // Shows the failure message in a toast and writes the code and message to the log.
                override fun onNativeFail(p0: Int, p1: String?) {
                    ToastUtil.showToast("baidu:" + p1)
                    Log.e("adUtilsbaidu", p0.toString())
                    Log.e("adUtilsbaidu", p1!!)
                }

                override fun onAdClick() {
                }

                override fun onLpClosed() {
                }

                override fun onVideoDownloadSuccess() {
                }

                override fun onVideoDownloadFailed() {

                }

                override fun onNoAd(p0: Int, p1: String?) {
                }
            }

            mBaiduNativeManager.loadPortraitVideoAd(requestParameters, listener)

        }
    }


    /**
     * Loads a native express ad into the frames the coin dialog provides. The manager is built for
     * ActivityManager's current activity, not this instance, so it follows whichever activity is
     * on top when the dialog asks for an ad. Both frame pairs are passed through unchanged for the
     * manager to fill.
     */
    private fun showNativeExpressDialog(
        flLayout: FrameLayout,
        flContainer: FrameLayout,
        flLayoutCsj: FrameLayout,
        flContainerCsj: FrameLayout
    ) {
        val dialogManager = DialogNativeExpressManager(ActivityManager.getInstance().currentActivity())
        dialogManager.setGdtListener(GdtDialogListener())
        dialogManager.setCsjListener(CsjDialogListener())
        dialogManager.loadAd(flLayout, flContainer, flLayoutCsj, flContainerCsj)
    }

    /**
     * Requests a coin award and shows the result. Shared state is reset first: isStarted becomes
     * false so the next page change restarts the counter, and extraId is cleared before any
     * response can set it. With isDoubleAward, four calls run strictly in sequence, each started
     * from the previous onNext: token, award, second token, and a second award that carries the
     * extraId returned by the first. Otherwise one token call is handed to TokenSubscriber
     * together with the page's views.
     */
    private fun requestWelfareAward(
        ivBg: ImageView, svgAward: SVGAImageView, flCoin: FrameLayout,
        tvCoinNum: TextView,
        tvNotes: TextView,
        svgScroll: SVGAImageView,
        llDouble: LinearLayout,
        svgClick: SVGAImageView
    ) {
        DrawTestAdapter.isStarted = false
        DrawTestAdapter.extraId = ""
        if (DrawTestAdapter.isDoubleAward) {
            // Every request here is built the same way. The string from getParams becomes a JSON
            // body, and the digest is MD5Coder.encode of that string with its length appended. For
            // example, a 20-character params string is encoded as that string followed by "20".
            val params = RetrofitManager.getInstance()
                .getParams(null)
            val body = RequestBody
                .create(MediaType.get(RetrofitManager.JsonMediaType), params)
            val digest = MD5Coder.encode(params + params.length)
            RetrofitManager.getInstance()
                .getmRetrofit()
                .create(CommonService::class.java)
                .getToken(digest, body)
                .compose(RxAdapter.schedulersTransformer())
                .compose(RxAdapter.exceptionTransformer())
                .subscribe(object : ApiObserver<RespDTO<SkinTokenData>>() {
                    override fun onNext(mSkinTokenDto: RespDTO<SkinTokenData>) {
                        // The award token is derived from the server token in two rounds. The
                        // first round hashes the token and keeps characters 10 to 39 (30
                        // characters); the second hashes that and keeps characters 10 to 49 (40
                        // characters). The hash strings must be at least 40 and 50 characters long
                        // respectively, or substring throws.
                        val token = MD5Coder.getSHA256StrJava(mSkinTokenDto.data.getBusData().getToken())
                        val subStr10 = token.substring(10, 40)
                        val oToken = MD5Coder.getSHA256StrJava(subStr10)
                        val token2 = oToken.substring(10, 50)
                        // The extra-id argument is "" because this is the first award of the pair.
                        val params = RetrofitManager.getInstance()
                            .getParams(
                                WelfareNewAwardReq(
                                    "5",
                                    "1",
                                    "",
                                    token2,
                                    0,
                                    1
                                )
                            )
                        val body = RequestBody
                            .create(MediaType.get(RetrofitManager.JsonMediaType), params)
                        val digest = MD5Coder.encode(
                            params +
                                    params.length
                        )
                        RetrofitManager.getInstance().getmRetrofit()
                            .create(CommonService::class.java).getWelfareAdAward(digest, body)
                            .compose(RxAdapter.schedulersTransformer())
                            .compose(RxAdapter.exceptionTransformer())
                            .subscribe(object :
                                ApiObserver<RespDTO<WelfareResultInfoData>>() {
                                override fun onNext(mAwardInfoDto: RespDTO<WelfareResultInfoData>) {
                                    // extraId is stored on DrawTestAdapter before the follow-up
                                    // token request, which reads it when building the second
                                    // award.
                                    val coinStatus = mAwardInfoDto.data.getBusData().getCoin_status()
                                    DrawTestAdapter.extraId = mAwardInfoDto.data.getBusData().getExtraId()
                                    // Statuses -1 and -3 only add a toast. Every status, these two
                                    // included, goes on to show the coin dialog with the returned
                                    // coin value.
                                    when (coinStatus) {
                                        -1 -> ToastUtil.showToast(//未配置
                                            "未配置"
                                        )
                                        -3 -> ToastUtil.showToast(//今日无次数
                                            "今日已抢完，请明日再来"
                                        )
                                    }
                                    AccountDialog3_2.show(
                                        ActivityManager.getInstance()
                                            .currentActivity(),
                                        1,
                                        mAwardInfoDto.data.getBusData().getCoin(),
                                        object : AccountDialog3_2.AccountDialog3_2Listener {
                                            // When the dialog asks for an ad, it passes its frames
                                            // here, and the activity fills them through
                                            // showNativeExpressDialog.
                                            override fun showNativeExpress(
                                                flLayout: FrameLayout,
                                                flContainer: FrameLayout,
                                                flLayoutCsj: FrameLayout,
                                                flContainerCsj: FrameLayout
                                            ) {
                                                showNativeExpressDialog(
                                                    flLayout,
                                                    flContainer,
                                                    flLayoutCsj,
                                                    flContainerCsj
                                                )
                                            }

                                            override fun complete() {
                                            }
                                        })
                                    // A fresh token is fetched for the second award; the first
                                    // token is not reused.
                                    val novelTokenUrl = RetrofitManager
                                        .getInstance()
                                        .getParams(null)
                                    val novelTokent = RequestBody
                                        .create(
                                            MediaType.get(RetrofitManager.JsonMediaType),
                                            novelTokenUrl
                                        )
                                    val novelDigest = MD5Coder
                                        .encode(
                                            novelTokenUrl +
                                                    novelTokenUrl.length
                                        )
                                    RetrofitManager.getInstance()
                                        .getmRetrofit()
                                        .create(CommonService::class.java)
                                        .getToken(novelDigest, novelTokent)
                                        .compose(
                                            RxAdapter.schedulersTransformer()
                                        )
                                        .compose(
                                            RxAdapter.exceptionTransformer()
                                        )
                                        .subscribe(object :
                                            ApiObserver<RespDTO<SkinTokenData>>() {
                                            override fun onNext(mSkinTokenDto: RespDTO<SkinTokenData>) {
                                                // Same two-round derivation as above, inlined, with
                                                // the stored extraId as the third argument, which
                                                // links this request to the first award's response.
                                                val param = WelfareNewAwardReq(
                                                    "5",
                                                    "1",
                                                    DrawTestAdapter.extraId,
                                                    MD5Coder.getSHA256StrJava(
                                                        MD5Coder.getSHA256StrJava(
                                                            mSkinTokenDto.data.getBusData().getToken()
                                                        ).substring(10, 40)
                                                    ).substring(10, 50)
                                                )
                                                val param1 = RetrofitManager.getInstance().getParams(param)
                                                val bodyNovel = RequestBody
                                                    .create(
                                                        MediaType.get(RetrofitManager.JsonMediaType),
                                                        param1
                                                    )
                                                val digest1 = MD5Coder.encode(
                                                    param1 +
                                                            param1.length
                                                )
                                                RetrofitManager
                                                    .getInstance()
                                                    .getmRetrofit()
                                                    .create(CommonService::class.java)
                                                    .getWelfareAdAward(digest1, bodyNovel)
                                                    .compose(
                                                        RxAdapter.schedulersTransformer()
                                                    )
                                                    .compose(
                                                        RxAdapter.exceptionTransformer()
                                                    )
                                                    .subscribe(object :
                                                        ApiObserver<RespDTO<WelfareResultInfoData>>() {
                                                        override fun onNext(welfareResultInfoDto: RespDTO<WelfareResultInfoData>) {
                                                            // Shows a second coin dialog with the second award's
                                                            // coin value; its ad hook works the same way as the
                                                            // first.
                                                            AccountDialog3_2.show(
                                                                ActivityManager.getInstance().currentActivity(),
                                                                1,
                                                                welfareResultInfoDto.data.getBusData().getCoin(),
                                                                object :
                                                                    AccountDialog3_2.AccountDialog3_2Listener {
                                                                    override fun showNativeExpress(
                                                                        flLayout: FrameLayout,
                                                                        flContainer: FrameLayout,
                                                                        flLayoutCsj: FrameLayout,
                                                                        flContainerCsj: FrameLayout
                                                                    ) {
                                                                        showNativeExpressDialog(
                                                                            flLayout,
                                                                            flContainer,
                                                                            flLayoutCsj,
                                                                            flContainerCsj
                                                                        )
                                                                    }

                                                                    override fun complete() {
                                                                    }
                                                                })
                                                        }
                                                    })
                                            }
                                        })
                                }
                            })
                    }
                })
        } else {
            // Non-double path: only the token is fetched here, and TokenSubscriber receives the
            // views it needs to show the outcome.
            val params = RetrofitManager.getInstance()
                .getParams(null)
            val body = RequestBody
                .create(MediaType.get(RetrofitManager.JsonMediaType), params)
            val digest = MD5Coder.encode(params + params.length)
            RetrofitManager.getInstance().getmRetrofit()
                .create(CommonService::class.java)
                .getToken(digest, body)
                .compose(RxAdapter.schedulersTransformer())
                .compose(RxAdapter.exceptionTransformer())
                .subscribe(
                    TokenSubscriber(
                        this,
                        ivBg,
                        flCoin,
                        tvCoinNum,
                        svgAward,
                        svgScroll,
                        llDouble,
                        svgClick
                    )
                )
        }
    }

    /**
     * Runs on the main thread. Only code 3012 starts a new load round; every other code is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage<Any>) {
        if (message.code == 3012) {
            loadAds()
        }

    }

    /**
     * Lives in the companion object, so one value is shared by every instance of the activity.
     */
    companion object {
        var cachedView: View? = null
    }

}
