/*
 * Shows a vertical pager of video ads and pays a coin reward once the user has watched the current
 * page for a configured number of seconds. initView sets up the RecyclerView pager and load-more,
 * and both initData and load-more call loadMoreAds, which appends template-rendered CSJ draw ads
 * to the adapter. Each page change resets the shared counters in the companion object and calls
 * requestAdAwardConfig, which adds a floating progress view once and starts startRewardTimers. Its
 * per-second tick counts only while countingDown, requestAllowed and activityVisible all hold, and
 * on reaching duration_per it calls requestCoinAward, which chains a token request into a signed
 * award request. A successful award posts event 3043, which onEvent uses to show a scroll hint;
 * timers and CSJ ads are released when the activity ends.
 */
package com.zaltavia.module_video

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.NativeResponse
import com.baidu.mobads.sdk.api.RequestParameters
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dinuscxj.progressbar.CircleProgressBar
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsDrawAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.zaltavia.frame.api.CommonService
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.bean.SkinTokenData
import com.zaltavia.frame.api.bean.WelfareInfoData
import com.zaltavia.frame.api.bean.WelfareResultInfoData
import com.zaltavia.frame.api.config.ConfigManager
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.frame.api.dto.WelfareNewAwardReq2
import com.zaltavia.frame.api.http.RxAdapter
import com.zaltavia.frame.api.http.TokenManager
import com.zaltavia.frame.common.extensions.postDelayed
import com.zaltavia.frame.common.mvvm.BaseActivity
import com.zaltavia.module_ad.manager.DialogNativeExpressManager
import com.zaltavia.module_video.adapters.DrawGromoreAdapter
import com.zaltavia.module_video.view.widgets.OnPageStateChangedListener
import com.zaltavia.utils.AppInfoUtils
import com.zaltavia.utils.AppOpenUtils
import com.zaltavia.utils.DensityUtils
import com.zaltavia.utils.DoubleClick
import com.zaltavia.utils.LogUtils
import com.zaltavia.utils.ReplaceLetterUtils
import com.zaltavia.utils.ScreenUtils
import com.zaltavia.utils.StatusBarUtils
import com.zaltavia.utils.ToastUtil
import com.zaltavia.utils.bean.AdConfig2Data
import com.zaltavia.utils.coder.MD5Coder
import com.zaltavia.utils.sp.SPUtils
import com.zaltavia.view.dialog.AccountDialog3_2
import com.zaltavia.view.dialog.LoadingDialog

import com.zaltavia.module_ad.utils.AdManagerHolder
import com.zaltavia.utils.GsonUtil
import com.zaltavia.frame.common.event.EventMessage
import com.zaltavia.frame.common.manager.ActivityManager
import com.zaltavia.frame.common.observer.ApiObserver
import com.zaltavia.frame.common.report.StatisticsReporter
import app.core.video.config.ad.DrawAdCodeConfig

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

import kotlinx.android.synthetic.main.video_fragment_home_gromore.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path, so other modules can open it by that path string.
 */
@Route(path = "/moduleCoreVideo/DrawVideoGromoreActivity", name = "draw视频测试首页")
class DrawVideoGromoreActivity : BaseActivity(), OnPageStateChangedListener {

    /**
     * Counts finished watch cycles on the current page: it goes up each time watchSeconds reaches
     * duration_per, and onPageChanged sets it back to 0.
     */
    var watchCount = 0
    /**
     * Guards the one-time inflation of floatView in requestAdAwardConfig. After the first
     * successful config response it becomes 1, and later responses reuse the same overlay.
     */
    private var loadedCount = 0
    /**
     * Floating progress overlay added to the content root. It stays null until the first reward
     * config arrives.
     */
    private var floatView: View? = null
    private var rootContainer: ViewGroup? = null
    /**
     * Set by showVideoAtPosition; the initial -100 matches no adapter position.
     */
    private var currentPosition = -100
    /**
     * GDT ads are kept here as well as in the adapter, so onResume can call resume on each of
     * them.
     */
    private var gdtAds = arrayListOf<NativeUnifiedADData>()
    /**
     * Holds every CSJ draw ad returned, including non-express ones that never reach the adapter,
     * so all of them get destroyed when the activity finishes.
     */
    private var csjAds = arrayListOf<TTDrawFeedAd>()
    override fun getLayoutId(): Int {
        return R.layout.video_fragment_home_gromore
    }

    //region view
    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
    }
    /**
     * Holds a mix of ad objects: TTDrawFeedAd, TTNativeExpressAd, KsDrawAd, NativeUnifiedADData
     * and NativeResponse all reach it through addData.
     */
    private val adapter: DrawGromoreAdapter by lazy {
        DrawGromoreAdapter()
    }

    /**
     * Finds the holder currently laid out at the position. It must exist, because the result is
     * cast to BaseViewHolder without a null check. Only a TTDrawFeedAd item resets watchSeconds
     * and makes video_parent visible; other item types leave the container as it is.
     */
    private fun showVideoAtPosition(position: Int) {
        currentPosition = position
        val view: RecyclerView.ViewHolder? = recycler_pager_view.findViewHolderForAdapterPosition(position)
        val baseViewHolder = view as BaseViewHolder

        val adItem = adapter.getItem(position)
        val videoParent = baseViewHolder.getView<FrameLayout>(R.id.video_parent)
        if (adItem is TTDrawFeedAd) {
            watchSeconds = 0
            videoParent.visibility = View.VISIBLE
        }
    }

    //endregion

    override fun initData() {
        //进入看看赚页面
        StatisticsReporter.report("进入看看赚页面")
        // The loading dialog closes after 2000 ms at the latest, or earlier if a loader callback
        // cancels it first.
        LoadingDialog.show(this)
        postDelayed(2000) {
            LoadingDialog.cancel()
        }
        loadMoreAds()
    }


    /**
     * Only CSJ draw ads are requested here. This runs from initData, from load-more and from event
     * 3012, so each call appends another batch.
     */
    private fun loadMoreAds() {
        //加载CSJ
        loadCsjDrawAd()
    }
    /**
     * Reads the cached ad config JSON at key ad_express_draw_new and takes the ads list of the
     * style with style_id "42", then the entry with ad_id "5". If that entry has remarks, each
     * remark is used as a separate code id; otherwise its code field is used.
     */
    private fun loadKsAdsFromConfig() {
        val adConfig = SPUtils.getInstance()
            .get("ad_express_draw_new", "")
        if (adConfig.isNullOrEmpty()) {
            return
        }
        // Stays empty when no ad_id "5" entry exists, and loadKsDrawAd then returns without a
        // request.
        var codeId = ""
        var cutArray: java.util.ArrayList<AdConfig2Data.Ads>? = null
        val bus = GsonUtil.fromJson(adConfig, AdConfig2Data.BusData::class.java)
        if (bus.styles != null) {
            // Every style is scanned without breaking, so when several have style_id "42" the last
            // one wins. The same holds for the ad_id loop below.
            for (i in 0..(bus.styles.size - 1)) {
                if (bus.styles[i].style_id == "42") {
                    cutArray = bus.styles[i].ads!!
                }
            }
        }
        if (cutArray != null) {
            var remarks = arrayListOf<String>()
            for (ads in cutArray) {
                if (ads.ad_id == "5") {
                    remarks = ads.remark!!
                    codeId = ads.code!!
                }
            }
            if (remarks.isNullOrEmpty()) {
                loadKsDrawAd(this, codeId)
            } else {
                // All the delayed posts are scheduled at the same moment with the same 200 ms
                // delay. For remarks ["a","b"], both loads fire together about 200 ms later, not
                // 200 ms apart.
                remarks.forEach { item ->
                    postDelayed(200) { loadKsDrawAd(this, item) }

                }
            }
        }
    }

    private fun loadKsDrawAd(activity: Activity, codeId: String) {
        // An empty code (no KS ad in the config) requests nothing.
        if (codeId.isEmpty()) return
        // The code id must parse as a Long, or toLong throws NumberFormatException. adNum(1) asks
        // for a single ad per request.
        val scene = KsScene.Builder(codeId.toLong())
            .adNum(1)
            .build()
        // When getLoadManager returns null, the safe call skips the request and no callback ever
        // fires.
        KsAdSDK.getLoadManager()?.loadDrawAd(scene, object :
            KsLoadManager.DrawAdListener {
            override fun onError(code: Int, msg: String?) {
                Log.e("adUtilsks", code.toString())
                Log.e("adUtilsks", msg!!)
            }

            override fun onDrawAdLoad(list: List<KsDrawAd>?) {
                if (list != null) {
                    // The whole returned list is appended, and the first success closes the
                    // loading dialog.
                    adapter.addData(list)
                    LoadingDialog.cancel()
                }
            }
        })

    }

    /**
     * Same config lookup as loadKsAdsFromConfig, but it picks the entry with ad_id "1" and loads
     * CSJ express draw ads.
     */
    private fun loadCsjExpressAdsFromConfig() {
        val adConfig = SPUtils.getInstance()
            .get("ad_express_draw_new", "")
        if (adConfig.isNullOrEmpty()) {
            return
        }
        var codeId = ""
        var cutArray: java.util.ArrayList<AdConfig2Data.Ads>? = null
        val bus = GsonUtil.fromJson(adConfig, AdConfig2Data.BusData::class.java)
        if (bus.styles != null) {
            for (i in 0..(bus.styles.size - 1)) {
                if (bus.styles[i].style_id == "42") {
                    cutArray = bus.styles[i].ads!!
                }
            }
        }
        if (cutArray != null) {
            var remarks = arrayListOf<String>()
            for (ads in cutArray) {
                if (ads.ad_id == "1") {
                    remarks = ads.remark!!
                    codeId = ads.code!!
                }
            }
            if (remarks.isNullOrEmpty()) {
                loadCsjExpressAd(this, codeId)
            } else {
                remarks.forEach { item ->
                    postDelayed(200) { loadCsjExpressAd(this, item) }

                }
            }
        }
    }

    /**
     * Requests one express draw ad sized to the full screen, with the pixel width and height
     * converted to dp. If AdManagerHolder.get() returns null, nothing is requested.
     */
    private fun loadCsjExpressAd(activity: Activity, codeId: String) {
        //创建TTAdNative对象,用于调用广告请求接口
        val mTTAdManager: TTAdManager? = AdManagerHolder.get()
        val mTTAdNative: TTAdNative? = mTTAdManager?.createAdNative(activity)

        //创建广告请求参数AdSlot
        val adSlot: AdSlot =
            AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true)
                .setExpressViewAcceptedSize(
                    DensityUtils.px2dp(ScreenUtils.getScreenWidth()).toFloat(),
                    DensityUtils.px2dp(ScreenUtils.getScreenHeight()).toFloat()
                )
                .setAdCount(1)
                .build()

        //请求广告，对请求回调的广告作渲染处理
        if (mTTAdNative != null) {
            mTTAdNative?.loadExpressDrawFeedAd(
                adSlot,
                object : TTAdNative.NativeExpressAdListener {
                    override fun onError(code: Int, message: String?) {
                        LogUtils.e("adUtilscsj", code.toString() + "--error--" + message)
                    }

                    // A null or empty result shows a toast and adds nothing. It also leaves the
                    // loading dialog to the timeout in initData.
                    override fun onNativeExpressAdLoad(ad: MutableList<TTNativeExpressAd>?) {
                        if (ad.isNullOrEmpty()) {
                            ToastUtil.showToast(" ad is null!")
                            return
                        }
                        adapter.addData(ad)
                        LoadingDialog.cancel()
                    }


                })
        }

    }

    /**
     * Same config lookup as loadKsAdsFromConfig, but it picks the entry with ad_id "2" and loads
     * GDT ads.
     */
    private fun loadGdtAdsFromConfig() {
        val adConfig = SPUtils.getInstance()
            .get("ad_express_draw_new", "")
        if (adConfig.isNullOrEmpty()) {
            return
        }
        var codeId = ""
        var cutArray: java.util.ArrayList<AdConfig2Data.Ads>? = null
        val bus = GsonUtil.fromJson(adConfig, AdConfig2Data.BusData::class.java)
        if (bus.styles != null) {
            for (i in 0..(bus.styles.size - 1)) {
                if (bus.styles[i].style_id == "42") {
                    cutArray = bus.styles[i].ads!!
                }
            }
        }
        if (cutArray != null) {
            var remarks = arrayListOf<String>()
            for (ads in cutArray) {
                if (ads.ad_id == "2") {
                    remarks = ads.remark!!
                    codeId = ads.code!!
                }
            }
            if (remarks.isNullOrEmpty()) {
                loadGdtAd(this, codeId)
            } else {
                remarks.forEach { item ->
                    postDelayed(200) { loadGdtAd(this, item) }
                }
            }
        }
    }

    /**
     * loadData(1) requests one ad. Loaded ads are added both to gdtAds, for onResume, and to the
     * adapter.
     */
    private fun loadGdtAd(activity: Activity, codeId: String) {

        NativeUnifiedAD(context, codeId, object : NativeADUnifiedListener {
            override fun onADLoaded(ads: MutableList<NativeUnifiedADData>) {
                if (ads.isNotEmpty()) {
                    gdtAds.addAll(ads)
                    adapter.addData(ads)
                    LoadingDialog.cancel()
                }
            }

            override fun onNoAD(error: AdError?) {
                LogUtils.e("adUtilsgdt", "${error?.errorCode}")
                LogUtils.e("adUtilsgdt", error?.errorMsg)
            }
        }).loadData(1)
    }

    /**
     * Same config lookup as loadKsAdsFromConfig, but it picks the entry with ad_id "6" and loads
     * portrait video ads through BaiduNativeManager.
     */
    private fun loadBaiduAdsFromConfig() {
        val adConfig = SPUtils.getInstance()
            .get("ad_express_draw_new", "")
        if (adConfig.isNullOrEmpty()) {
            return
        }
        var codeId = ""
        var cutArray: java.util.ArrayList<AdConfig2Data.Ads>? = null
        val bus = GsonUtil.fromJson(adConfig, AdConfig2Data.BusData::class.java)
        if (bus.styles != null) {
            for (i in 0..(bus.styles.size - 1)) {
                if (bus.styles[i].style_id == "42") {
                    cutArray = bus.styles[i].ads!!
                }
            }
        }
        if (cutArray != null) {
            var remarks = arrayListOf<String>()
            for (ads in cutArray) {
                if (ads.ad_id == "6") {
                    remarks = ads.remark!!
                    codeId = ads.code!!
                }
            }
            if (remarks.isNullOrEmpty()) {
                loadBaiduAd(this, codeId)
            } else {
                remarks.forEach { item ->
                    postDelayed(200) { loadBaiduAd(this, item) }
                }
            }
        }
    }

    /**
     * Only the first NativeResponse of a result is appended, however many arrive. Unlike the other
     * loaders, a success here does not cancel the loading dialog.
     */
    private fun loadBaiduAd(activity: Activity, codeId: String) {
        val mBaiduNativeManager = BaiduNativeManager(activity, codeId)
        val requestBuilder: RequestParameters.Builder =
            RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
        val requestParameters: RequestParameters =
            requestBuilder.build()
        mBaiduNativeManager.loadPortraitVideoAd(
            requestParameters,
            object : BaiduNativeManager.PortraitVideoAdListener {
                override fun onNativeLoad(list: MutableList<NativeResponse>?) {
                    if (list!!.isNotEmpty()) {
                        adapter.addData(list[0])
                    }
                }

                override fun onNativeFail(errorCode: Int, message: String?) {
                    ToastUtil.showToast("baidu:$message")
                    Log.e("adUtilsbaidu", errorCode.toString())
                    Log.e("adUtilsbaidu", message!!)
                }

                override fun onVideoDownloadSuccess() {
                }

                override fun onLpClosed() {
                }

                override fun onVideoDownloadFailed() {
                }

                override fun onNoAd(errorCode: Int, message: String?) {
                }

                override fun onAdClick() {
                }
            })

    }

    /**
     * Loads one CSJ draw ad for the code id from DrawAdCodeConfig, with an accepted image size of
     * screen width by 340 dp.
     */
    private fun loadCsjDrawAd() {
        var mSlotID: String? = DrawAdCodeConfig.getDrawCodeId()
        val drawAdCount = 1
        val adSlot = AdSlot.Builder()
            .setCodeId(mSlotID)
            .setImageAcceptedSize(ScreenUtils.getScreenWidth(), DensityUtils.dp2px(340f))
            .setAdCount(drawAdCount)
            .build()
        val adNativeLoader = TTAdSdk.getAdManager().createAdNative(this)
        adNativeLoader.loadDrawFeedAd(adSlot, object : TTAdNative.DrawFeedAdListener {
            override fun onError(errorCode: Int, errorMsg: String?) {

            }

            override fun onDrawFeedAdLoad(ads: List<TTDrawFeedAd>?) {
                if (ads != null) {
                    if (ads.size > 0) {
                        // Every returned ad is stored before filtering, so ads that are not
                        // express still get destroyed later.
                        csjAds.addAll(ads)
                        val list: MutableList<Any> = ArrayList()
                        for (i in ads.indices) {
                            val ad = ads[i]
                            val mediationManager = ad.mediationManager
                            // 只展示模板渲染的广告
                            if (mediationManager.isExpress) {
                                list.add(ad)
                            }
                        }
                        // May append an empty list when no returned ad is express.
                        adapter.addData(list)
                    }
                }
                // Checks the whole adapter, not just this batch: the toast shows only while
                // nothing at all has loaded, for example when the first load returns only
                // non-express ads.
                if (adapter.data.size == 0) {
                    ToastUtil.showToast("请稍后再来~")
                }
                // Runs for any callback with a result, even a null list. onError does nothing, so
                // on failure the dialog waits for the timeout in initData.
                LoadingDialog.cancel()
            }

        })
    }

    override fun initListener() {
        // The back image simply finishes the activity.
        img_back.setOnClickListener {
            finish()
        }
    }

    /**
     * The companion flags are static and outlive earlier instances of this activity, so they are
     * reset here; otherwise a second launch could start with counting stopped.
     */
    override fun initView() {
        countingDown = true
        requestAllowed = true
        activityVisible = true
        awardTag = "0"
        StatusBarUtils.transparencyBar(this)
        recycler_pager_view.layoutManager = layoutManager
        recycler_pager_view.adapter = adapter
        // Page changes are routed to onPageChanged, which drives the reward timer.
        recycler_pager_view.addOnPageChangedListener(this)
        // Pull-to-refresh is disabled and only load-more is active. Each load-more fetches another
        // batch and closes the footer after 2 s, whatever the result.
        refresh.setEnableRefresh(false)
        refresh.setEnableLoadMore(true)
        refresh.setOnLoadMoreListener {
            loadMoreAds()
            postDelayed(2000) {
                refresh.finishLoadMore()
            }
        }
    }


    var usageCheckDisposable: Disposable? = null
    var progressDisposable: Disposable? = null
    var pendingDisposable: Disposable? = null
    /**
     * Gates the progress timer. It changes only through the top-activity poll, which runs only
     * when usage-stats permission is granted.
     */
    private var activityVisible = true // 默认可见

    /**
     * Called after every reward config response. It first sets up visibility tracking, then acts
     * on the reward entry with type_id 5 and ad_id 1 according to its can value.
     */
    private fun startRewardTimers(reward: ArrayList<WelfareInfoData.Rewards>, basicConfig: WelfareInfoData.Basic_Config) {//广告奖励信息
        // Without usage-stats permission, visibility is assumed, so seconds count even while
        // another app is in front.
        if (!AppOpenUtils.hasUsageStatsPermission(this)) {
            activityVisible = true
        } else {
            // 校验 Activity 可见性
            if (usageCheckDisposable != null) {

                // An earlier poller is disposed first, so repeated config fetches (one per page
                // change) don't stack several pollers.
                if (!usageCheckDisposable!!.isDisposed) {
                    usageCheckDisposable?.dispose()
                }
            }
            usageCheckDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Consumer<Long> { t ->
                    // 手动检测当前顶层 Activity 是否为本 Activity
                    activityVisible =
                        AppInfoUtils.getTopActivityName() == "com.zaltavia.module_video.DrawVideoGromoreActivity"
                    // The comparison above uses this class's fully qualified name as a literal, so
                    // moving or renaming the class requires changing that string.
                    Log.e("XXXXXX", t.toString())
                })
                .doOnComplete {
                }
                .doOnError { e ->
                }
                .subscribe()
        }
        // Views come from floatView, which requestAdAwardConfig inflates before calling this
        // method.
        val fl_progress1 = floatView?.findViewById<FrameLayout>(R.id.fl_progress)
        val progress1 = floatView?.findViewById<CircleProgressBar>(R.id.progress)
        val tvTips1 = floatView?.findViewById<TextView>(R.id.tv_tips1)
        val ivNotes1 = floatView?.findViewById<ImageView>(R.id.iv_notes)
        fl_progress1?.visibility = View.VISIBLE
        // can = 0 starts counting, 1 or 3 shows a rest message, and 2 shows the daily-limit
        // message. Any other value leaves the current timer running.
        reward.forEach {
            if (it.type_id == 5 && it.ad_id == 1) {
                when (it.can) {
                    0 -> {
                        // The ring's maximum equals the seconds needed for one reward, so the
                        // progress equals the seconds watched.
                        progress1?.max = basicConfig.kan_kan_zhuan.duration_per
                        // The previous timer is disposed so that only one ticker ever increments
                        // watchSeconds.
                        progressDisposable?.let {
                            if (!it.isDisposed) {
                                progressDisposable?.dispose()
                            }
                        }
                        // 每秒累加一次进度，仅在允许计时且页面可见时计数
                        progressDisposable = Observable.interval(1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter { countingDown && requestAllowed && activityVisible }
                            .doOnNext(Consumer<Long> {
                                // Ticks rejected by the filter are dropped, which pauses counting.
                                // Example with duration_per 15: ticks 1 to 14 only move the ring;
                                // tick 15 fills it, raises watchCount, resets watchSeconds and
                                // stops counting until the next page change.
                                watchSeconds++
                                if (watchSeconds == basicConfig.kan_kan_zhuan.duration_per) {
                                    if (progress1 != null) {
                                        progress1.progress = watchSeconds
                                    }
                                    //次数+1
                                    watchCount++
                                    watchSeconds = 0
                                    // With countingDown false, the filter blocks all later ticks.
                                    // Only onPageChanged or initView set it back to true, so each
                                    // page visit yields at most one cycle.
                                    countingDown = false
                                    Log.e("YYYYY", "111")
                                    // The award is requested only when DoubleClick.isFastClick2()
                                    // returns true. Otherwise the cycle ends with no request, and
                                    // counting stays stopped.
                                    if (DoubleClick.isFastClick2()) {
                                        Log.e("YYYYY", "22222222")
                                        requestCoinAward(progress1!!)
                                    }
                                } else {
                                    if (progress1 != null) {
                                        progress1.progress = watchSeconds
                                    }
                                    countingDown = true
                                }
                                Log.e("XXXXXX", it.toString())
                            })

                            .doOnComplete {
                            }
                            .doOnError { e ->
                            }
                            .subscribe()
                    }

                    // Stops counting and swaps the progress ring for the note icon and a rest
                    // message.
                    1, 3 -> {
                        progressDisposable?.dispose()
                        fl_progress1?.visibility = View.GONE
                        ivNotes1?.visibility = View.VISIBLE
                        tvTips1?.text = "请休息一下再领取"
                    }

                    // Same view swap as above, with the daily-limit message.
                    2 -> {
                        progressDisposable?.dispose()
                        //次数已完成
                        fl_progress1?.visibility = View.GONE
                        ivNotes1?.visibility = View.VISIBLE
                        tvTips1?.text = "今日已抢完 请明日再来哟"
                    }


                }
            }
        }

    }

    /**
     * Chains two calls: getToken, then getWelfareAdAward built from the token. requestAllowed
     * stays false after the award call; only a page change or initView sets it true again, so the
     * timer stays paused until then.
     */
    private fun requestCoinAward(progress: CircleProgressBar) {
        Log.e("XXXXXXXXXXaward", awardTag)
        Log.e("YYYYY", "33333")
        StatisticsReporter.report("领取看看赚" + ReplaceLetterUtils.replaceText("jl_j") + ReplaceLetterUtils.replaceText("jl_l"))
        requestAllowed = false

        // Builds the request body from empty params. The hash argument is the MD5 of the body
        // string followed by its length in decimal: a body s of length n hashes s + n.
        val rqData1 = RetrofitManager.getInstance().getParams(null)
        val requestBody = RequestBody.create(
            MediaType.get(RetrofitManager.JsonMediaType),
            rqData1
        )
        val md5V11 = MD5Coder.encode(rqData1 + rqData1.length)
        RetrofitManager.getInstance().getmRetrofit()
            .create(CommonService::class.java)
            .getToken(md5V11, requestBody)
            .compose(RxAdapter.schedulersTransformer())
            .compose(RxAdapter.exceptionTransformer())
            .subscribe(object : ApiObserver<RespDTO<SkinTokenData>>() {
                override fun onNext(dto: RespDTO<SkinTokenData>) {
                    // 由服务端 token 两次 SHA-256 截取得到请求所需的 token
                    val sha256StrJava = MD5Coder.getSHA256StrJava(dto.data.busData.token)
                    // Chars 10 to 39 of the first hash give 30 characters. They are hashed again,
                    // and chars 10 to 49 of that give the 40-character s1.
                    val substring = sha256StrJava.substring(10, 40)
                    val getSHA256StrJava1 = MD5Coder.getSHA256StrJava(substring)
                    val s1 = getSHA256StrJava1.substring(10, 50)
                    val s_type = awardTag.toDouble().toInt() + TokenManager.getUseID() + 100 + ConfigManager.getAppId().toInt()

                    val ident = 1
                    val ad_network = 0
                    val mediaId = ""
                    // String concatenation, not a sum: the same values give "0" + "7" + "3" + "7"
                    // = "0737", which is then MD5-encoded.
                    val sig = "${awardTag.toDouble().toInt()}${TokenManager.getUseID()}${ConfigManager.getAppId()}${TokenManager.getUseID()}"
                    val signStr2 = MD5Coder.encode(sig)
                    // The "5" and "1" passed here are the same type and ad ids that
                    // startRewardTimers filters on.
                    val rqData = RetrofitManager.getInstance().getParams(
                        WelfareNewAwardReq2(
                            "5",
                            "1",
                            mediaId,
                            s1,
                            ad_network,
                            ad_network,
                            ident,
                            awardTag.toDouble().toInt(),
                            s_type,
                            ident,
                            signStr2
                        )
                    )
                    // Hashed the same way as the token request: MD5 of the body followed by its
                    // length.
                    val requestBody = RequestBody.create(
                        MediaType.get(RetrofitManager.JsonMediaType),
                        rqData
                    )
                    val md5V1 = MD5Coder.encode(rqData + rqData.length)
                    RetrofitManager.getInstance().getmRetrofit()
                        .create(CommonService::class.java)
                        .getWelfareAdAward(md5V1, requestBody)
                        .compose(RxAdapter.schedulersTransformer())
                        .compose(RxAdapter.exceptionTransformer())
                        .subscribe(object : ApiObserver<RespDTO<WelfareResultInfoData>> () {
                            override fun onNext(dto: RespDTO<WelfareResultInfoData>) {
                                // Posts 3043, which this activity's onEvent receives to show the
                                // scroll hint. The ring is cleared for the next cycle.
                                EventBus.getDefault().post(EventMessage<Any?>(3043))
                                progress.progress = 0
                                // -3 means the daily limit was reached and -1 means not
                                // configured; -2 and 0 open the coin dialog with the awarded coin
                                // count. Any other status does nothing beyond the event and the
                                // reset.
                                when (dto.data.getBusData().getCoin_status()) {
                                    -3 -> {
                                        ToastUtil.showToast("今日已抢完，请明日再来")
                                    }

                                    -1 -> {
                                        ToastUtil.showToast("未配置")
                                    }

                                    -2, 0 -> {
                                        //弹窗
                                        AccountDialog3_2.show(
                                            this@DrawVideoGromoreActivity,
                                            1,
                                            dto.data.busData.coin,
                                            object : AccountDialog3_2.AccountDialog3_2Listener {
                                                override fun showNativeExpress(
                                                    fl_layout: FrameLayout,
                                                    fl_container: FrameLayout,
                                                    fl_layout_csj: FrameLayout,
                                                    fl_container_csj: FrameLayout
                                                ) {
                                                    // The dialog supplies its containers, and filling
                                                    // them with an ad is left to
                                                    // showDialogNativeExpress.
                                                    showDialogNativeExpress(
                                                        fl_layout,
                                                        fl_container,
                                                        fl_layout_csj,
                                                        fl_container_csj
                                                    )
                                                }

                                                override fun complete() {
                                                }

                                            })
                                    }
                                }
                            }

                        })

                }
            })
    }

    /**
     * Loads an express ad into the dialog's containers using the current top activity from
     * ActivityManager rather than this one. The render and click callbacks are left empty.
     */
    private fun showDialogNativeExpress(
        fl_layout: FrameLayout,
        fl_container: FrameLayout,
        fl_layout_csj: FrameLayout,
        fl_container_csj: FrameLayout
    ) {
        val activity = ActivityManager.getInstance().currentActivity()
        val dm = DialogNativeExpressManager(activity)
        dm.setCallbackListener(object : DialogNativeExpressManager.CallbackListener {
            override fun onRenderSuc() {
            }

            override fun onRenderFail() {
            }

        })
        dm.setClickListener(object : DialogNativeExpressManager.ClickListener {
            override fun onClick(itemCode: Int, type: Int) {
            }

        })

        dm.loadAd(fl_layout, fl_container, fl_layout_csj, fl_container_csj)
    }

    /**
     * Disposing the interval streams stops their per-second ticks from touching views after
     * destruction. The CSJ ads are then destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        usageCheckDisposable?.let {
            it.dispose()
            usageCheckDisposable = null
        }
        progressDisposable?.let {
            it.dispose()
            progressDisposable = null
        }
        pendingDisposable?.let {
            it.dispose()
            pendingDisposable = null
        }
        if (csjAds.isNotEmpty()) {
            for (ad in csjAds) {
                ad.destroy()
            }
        }
    }

    /**
     * Handles three codes: 3012 loads more ads, 3016 refetches the reward config, and 3043, posted
     * after an award, shows the scroll hint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage<Any?>) {
        if (event.code == 3012) {
            //刷新广告
            loadMoreAds()
        }
        if (event.code == 3016) {
            requestAdAwardConfig()
        }
        if (event.code == 3043) {
            val parser = SVGAParser(context)
            // Runs only while the hint is hidden, so repeated 3043 events don't decode and restart
            // it. onPageChanged hides it again.
            if(ll_scroll.visibility ==  View.GONE){
                ll_scroll.visibility = View.VISIBLE
                // With clearsAfterStop false, the last frame stays on screen after playback stops.
                svg_scroll.clearsAfterStop = false
                parser.decodeFromAssets("finger_scroll.svga", object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        // The parse completes asynchronously, so the view is checked before use.
                        if (svg_scroll != null) {
                            svg_scroll.setVideoItem(videoItem)
                            // Jumps to frame 0 and starts playing from there.
                            svg_scroll.stepToFrame(0, true)
                        }
                    }

                    override fun onError() {
                    }

                })
                svg_scroll.callback = object : SVGACallback {
                    override fun onPause() {
                    }

                    override fun onFinished() {
                    }

                    override fun onRepeat() {
                    }

                    override fun onStep(frame: Int, percentage: Double) {
                    }

                }
            }




        }
    }

    override fun onFlingToOtherPosition() {
    }

    /**
     * Repeated callbacks for the same position are ignored. A real change resets every counter and
     * flag for the new page, then fetches the config that restarts the timers.
     */
    override fun onPageChanged(oldPosition: Int, newPosition: Int) {
        if (oldPosition == newPosition) {
            return
        }
        showVideoAtPosition(newPosition)
        // Hides the scroll hint, so the next 3043 event can show it again.
        ll_scroll.visibility = View.GONE
        requestAllowed = true
        watchCount = 0
        countingDown = true
        watchSeconds = 0
        requestAdAwardConfig()

    }

    /**
     * watchSeconds is reset before the request, so the new page starts from zero even while the
     * response is pending.
     */
    fun requestAdAwardConfig() {
        watchSeconds = 0
        val rqData = RetrofitManager.getInstance().getParams(null)
        val requestBody = RequestBody.create(
            MediaType.get(RetrofitManager.JsonMediaType),
            rqData
        )
        val md5V1 = MD5Coder.encode(rqData + rqData.length)
        RetrofitManager.getInstance().getmRetrofit()
            .create(CommonService::class.java)
            .getAdAwardNewConfig(md5V1, requestBody)
            .compose(RxAdapter.schedulersTransformer())
            .compose(RxAdapter.exceptionTransformer())
            .subscribe(object : ApiObserver<RespDTO<WelfareInfoData>>() {

                override fun onNext(dto: RespDTO<WelfareInfoData>) {
                    // The first success adds the overlay to android.R.id.content; later responses
                    // reuse it.
                    if (loadedCount == 0) {
                        rootContainer = this@DrawVideoGromoreActivity.window.decorView.rootView.findViewById(android.R.id.content)
                        floatView = LayoutInflater.from(context).inflate(R.layout.float_kkz_layout_gromore, null)
                        rootContainer?.addView(floatView)
                        loadedCount++
                    }
                    // The tip text is reset because a previous can value may have replaced it with
                    // a rest or limit message.
                    floatView?.findViewById<TextView>(R.id.tv_tips1)?.text = "等待计时完成"
                    startRewardTimers(
                        dto.data.busData.rewards,
                        dto.data.busData.basic_config
                    )
                }
            })

    }

    override fun onPageDetachedFromWindow(position: Int) {

    }

    override fun onResume() {
        super.onResume()
        // Every stored GDT ad is resumed on each return to the foreground.
        if (gdtAds.isNotEmpty()) {
            for (item in gdtAds) {
                item.resume()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // CSJ ads are destroyed only when the pause comes from finishing, not from a temporary
        // pause.
        if (isFinishing()) {
            if (csjAds.isNotEmpty()) {
                for (item in csjAds) {
                    item.destroy()
                }
            }
        }
    }

    /**
     * Returning false asks BaseActivity for no toolbar; the layout has its own back image.
     */
    override fun enableToolbar(): Boolean {

        return false
    }

    /**
     * Pulses the image between 100% and 90% around its centre, taking 800 ms each way and
     * reversing forever.
     */
    private fun startScaleAnimation(iv: ImageView) {
        // 参数从左到右依次是 初始X轴缩放比例，结束X轴缩放比例，初始Y轴缩放比例，结束Y轴缩放比例，
        // 缩放时X轴方向中心点，缩放时Y轴方向中心点
        val scaleAnimation = ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

        // 缩放动画执行时间
        scaleAnimation.duration = 800

        // Keeps the scale at its final value when the animation stops.
        scaleAnimation.fillAfter = true
        //重复次数
        scaleAnimation.repeatCount = Animation.INFINITE
        scaleAnimation.repeatMode = Animation.REVERSE
        // 开始执行动画
        iv.startAnimation(scaleAnimation)
    }

    /**
     * These values are static and shared by every instance. watchSeconds is also reset by
     * showVideoAtPosition, requestAdAwardConfig and each completed cycle.
     */
    companion object {
        var watchSeconds = 0
        var countingDown = true
        var requestAllowed = true
        var awardTag = ""
    }

}
