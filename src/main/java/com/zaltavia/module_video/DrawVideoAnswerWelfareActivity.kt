/*
 * Runs a full-screen vertical pager of draw-style video ads, with a watch-to-earn timer drawn over
 * it. initView wires the pager and load-more. initData, each load-more and event 3012 call the
 * per-network loaders, which read one cached config string and append whatever ads arrive to
 * DrawAnswerWelfareAdapter. Event 3016, or the start of a new round, calls loadRewardInfo, which
 * fetches the reward config, adds the floating progress view once and hands off to
 * refreshRewardState to start the one-second ticker. The ticker, onPageChanged and
 * requestAnswerAward coordinate through the companion flags and completedCount/totalCount, and
 * onDestroy disposes all three disposables.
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
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.FeedPortraitVideoView
import com.baidu.mobads.sdk.api.NativeResponse
import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.XAdNativeResponse
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dinuscxj.progressbar.CircleProgressBar
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsDrawAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError
import com.zaltavia.module_ad.utils.AdManagerHolder
import com.zaltavia.utils.GsonUtil
import com.zaltavia.frame.api.CommonService
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.bean.AnswerAwardData
import com.zaltavia.frame.api.bean.WelfareInfoData
import com.zaltavia.frame.api.dto.AnswerAwardReq
import com.zaltavia.frame.api.dto.BusDataDTO
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.frame.api.http.RxAdapter
import com.zaltavia.frame.common.event.EventMessage
import com.zaltavia.frame.common.extensions.postDelayed
import com.zaltavia.frame.common.manager.ActivityManager
import com.zaltavia.frame.common.mvvm.BaseActivity
import com.zaltavia.frame.common.observer.ApiObserver
import com.zaltavia.frame.common.report.StatisticsReporter
import com.zaltavia.module_ad.manager.DialogNativeExpressManager
import com.zaltavia.module_video.adapters.DrawAnswerWelfareAdapter
import com.zaltavia.module_video.view.widgets.OnPageStateChangedListener
import com.zaltavia.module_video.widget.AnswerAwardOnlyCoinDialog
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
import com.zaltavia.view.dialog.LoadingDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.video_fragment_home.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers the activity with ARouter under this path, so callers open it by path rather than by
 * class. The name is only a label.
 */
@Route(
    name = "draw视频测试首页",
    path = "/moduleCoreVideo/DrawVideoAnswerWelfareActivity"
)
/**
 * Acts as the pager's page listener, so onPageChanged fires whenever the visible ad page changes.
 */
class DrawVideoAnswerWelfareActivity : BaseActivity(), OnPageStateChangedListener {

    var floatWindowView: View? = null

    /**
     * Starts at -100, which is no adapter position. It stays there until updateAdViewForPosition
     * stores the page being shown.
     */
    private var currentPosition = -100

    /**
     * Polls the top activity once a second. refreshRewardState replaces it on each call, and
     * onDestroy disposes it.
     */
    var timerDisposable: Disposable? = null
    /**
     * The one-second watch ticker. Each can 0 config replaces it, can 1 to 3 disposes it, and
     * onDestroy disposes and clears it.
     */
    var rewardDisposable: Disposable? = null
    /**
     * Only onDestroy touches this in the code shown, where it is disposed and cleared.
     */
    var scrollDisposable: Disposable? = null

    /**
     * Videos completed in the current round, shown in tv_current_num. The ticker increments it,
     * and onPageChanged sets it back to 0 when a new round starts after an award request.
     */
    var completedCount = 0

    /**
     * Taken from complete_count when a can 0 config arrives. Until then it and completedCount are
     * both 0, so onPageChanged's equality check keeps countingDown false.
     */
    var totalCount = 0

    /**
     * Keeps every NativeUnifiedADData loaded here so onResume can call resume on each of them.
     * Entries are only added, never removed, in this class.
     */
    private var gdtAds = ArrayList<NativeUnifiedADData>()

    var code: String = ""

    /**
     * Written by the top-activity poll, or set to true when usage-stats access is missing. It is
     * one of the three conditions the ticker's filter checks.
     */
    private var activityVisible = true

    /**
     * The window's content FrameLayout, which holds the floating progress overlay.
     */
    private var rootContainer: ViewGroup? = null
    /**
     * The inflated float_kkz_layout. refreshRewardState and bindFloatViews read its progress bar,
     * counters and tip texts.
     */
    private var floatView: View? = null
    /**
     * Stays 0 until the first successful reward-config response adds floatView, then 1. This keeps
     * a second overlay from being stacked on top.
     */
    private var floatInitCount = 0

    // Watch-task state shared across instances
    companion object {
        /**
         * These live in the companion, so they outlast the activity. initView resets only
         * awardCount, countingDown, watchingTask and doubleLayoutVisible, and the rest keep the
         * values from the previous visit.
         */
        var awardCount = 0
        var watchSeconds = 0
        var countingDown = true
        /**
         * Read when a round completes. If true, the award is requested automatically. If false,
         * the tip asks the user to tap below. Only onPageChanged writes it in the code shown,
         * setting it to false.
         */
        var rewardPending = false
        /**
         * requestAnswerAward sets it to false, which pauses the ticker through its filter. The
         * next page change that sees it false starts a new round.
         */
        var watchingTask = true
        var nativeAdShown = false
        /**
         * Set by the ticker when only one video remains in the round. onPageChanged copies it into
         * ll_double1's visibility.
         */
        var doubleLayoutVisible = false
        /**
         * Milliseconds before the loading dialog is cancelled in initData and before the load-more
         * indicator is finished.
         */
        private const val LOAD_AD_DELAY_TIME = 2000L
    }


    /**
     * Shows the one container that matches the ad type and resets watchSeconds, so the watch timer
     * restarts from zero on every page. CSJ and KS ads share video_parent. The cast throws if the
     * position has no bound view holder yet.
     */
    private fun updateAdViewForPosition(position: Int) {
        currentPosition = position
        val holder = recycler_pager_view.findViewHolderForAdapterPosition(position) as BaseViewHolder
        val ad = adapterLazy.getItem(position)
        val videoParent = holder.getView<View>(R.id.video_parent) as FrameLayout
        val gdtContainer = holder.getView<View>(R.id.gdt_container) as NativeAdContainer
        val baiduContainer = holder.getView<View>(R.id.baidu_container) as FeedPortraitVideoView
        val baiDuParent = holder.getView<View>(R.id.fl) as FrameLayout
        val mediaView = holder.getView<View>(R.id.media) as MediaView
        // An item of any other type changes no visibility and leaves watchSeconds as it was. CSJ
        // and KS both show video_parent, GDT shows gdt_container, and Baidu shows fl.
        if (ad is TTNativeExpressAd) {
            watchSeconds = 0
            gdtContainer.visibility = View.GONE
            videoParent.visibility = View.VISIBLE
            baiDuParent.visibility = View.GONE
        } else if (ad is NativeUnifiedADData) {
            watchSeconds = 0
            gdtContainer.visibility = View.VISIBLE
            videoParent.visibility = View.GONE
            baiDuParent.visibility = View.GONE
        } else if (ad is KsDrawAd) {
            watchSeconds = 0
            gdtContainer.visibility = View.GONE
            videoParent.visibility = View.VISIBLE
            baiDuParent.visibility = View.GONE
        } else if (ad is NativeResponse) {
            watchSeconds = 0
            gdtContainer.visibility = View.GONE
            videoParent.visibility = View.GONE
            baiDuParent.visibility = View.VISIBLE
            // Binds the Baidu data to the portrait view and starts playback on the main thread.
            // The cast throws if the NativeResponse is not an XAdNativeResponse.
            runOnUiThread {
                baiduContainer.setAdData(ad as XAdNativeResponse)
                baiduContainer.play()
            }
        }
    }

    /**
     * A vertical, non-reversed layout manager, so pages stack top to bottom. initView assigns it
     * to the pager.
     */
    private val layoutManagerLazy by lazy {
        LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false,
        )
    }
    /**
     * Built on first access, which initView makes when it assigns the adapter. The three
     * findViewById lookups run at that moment, so they depend on the layout already being set.
     */
    private val adapterLazy by lazy {
        DrawAnswerWelfareAdapter(
            arrayListOf(),
            findViewById<LinearLayout>(R.id.ll_scroll),
            findViewById<SVGAImageView>(R.id.svg_scroll),
            findViewById<LinearLayout>(R.id.ll_double1)
        )
    }

    /**
     * Applies a freshly fetched reward config. It first decides how page visibility is tracked,
     * then looks up the overlay's views. It then walks the rewards, and only the type_id 5 / ad_id
     * 1 entry starts or stops the watch ticker. loadRewardInfo calls it after every successful
     * config response, so each call must replace the tickers from the previous call.
     */
    private fun refreshRewardState(
        rewards: ArrayList<WelfareInfoData.Rewards>,
        basicConfig: WelfareInfoData.Basic_Config
    ) {
        // Without usage-stats access the top activity cannot be read, so the else branch treats
        // the page as always visible.
        if (AppOpenUtils.hasUsageStatsPermission(this)) {
            // Disposes the previous poller first, so repeated config fetches leave only one poller
            // writing activityVisible.
            if (timerDisposable != null && !timerDisposable!!.isDisposed) {
                timerDisposable!!.dispose()
            }
            // Tracks whether this page is still the top activity
            timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Consumer {
                    val activityName: String?
                    activityName = AppInfoUtils.getTopActivityName()
                    // Only an exact match with this class name counts as visible. A null name or
                    // any other activity on top sets the flag false, which pauses counting.
                    if (activityName == "com.zaltavia.module_video.DrawVideoAnswerWelfareActivity") {
                        activityVisible = true
                    } else {
                        activityVisible = false
                    }
                    Log.e("XXXXXX", it.toString())
                })
                .doOnComplete(Action {
                })
                .doOnError(Consumer {

                })
                .subscribe()
        } else {
            activityVisible = true
        }

        // loadRewardInfo sets floatView before it calls this method. These lookups therefore find
        // the overlay's views, and the later non-null assertions on progress and tv_current_num
        // rely on that.
        val fl_progress = floatView?.findViewById<FrameLayout>(R.id.fl_progress)
        val progress = floatView?.findViewById<CircleProgressBar>(R.id.progress)
        val tv_tips1 = floatView?.findViewById<TextView>(R.id.tv_tips1)
        val tv_current_num = floatView?.findViewById<TextView>(R.id.tv_current_num)
        val tv_sum_num = floatView?.findViewById<TextView>(R.id.tv_sum_num)
        val iv_notes = floatView?.findViewById<ImageView>(R.id.iv_notes)
        fl_progress?.visibility = View.VISIBLE

        rewards.run {
            forEach {
                // Only the reward entry with type_id 5 and ad_id 1 drives this page. can 0 starts
                // counting, 1 and 3 stop it and ask the user to rest, and 2 stops it and reports
                // today's quota as gone. Any other value leaves the progress visible with no ticker.
                if (it.type_id == 5 && it.ad_id == 1) {
                    when (it.can) {
                        0 -> {
                            // The bar's max equals the seconds per video, so it reads full exactly
                            // when a video completes. For example, duration_per 15 gives a bar
                            // from 0 to 15.
                            progress?.max = basicConfig.kan_kan_zhuan.duration_per
                            totalCount = basicConfig.kan_kan_zhuan.complete_count
                            // Shows progress as completed over total, for example "2" over "5".
                            // completedCount carries over from earlier ticks of the round.
                            tv_current_num?.text = completedCount.toString()
                            tv_sum_num?.text = totalCount.toString()
                            // This ticker is replaced in the same way, because two live tickers
                            // would each advance watchSeconds and double the counting speed.
                            if (rewardDisposable != null && !rewardDisposable!!.isDisposed) {
                                rewardDisposable!!.dispose()
                            }
                            // Counts watched seconds and updates the floating progress view
                            rewardDisposable = Observable.interval(1, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter {
                                    // A tick is counted only while all three flags hold. Setting
                                    // countingDown false after a completion, watchingTask false
                                    // while an award is requested, or leaving the page all pause
                                    // counting without disposing the ticker.
                                    countingDown && watchingTask && activityVisible
                                }
                                .doOnNext(Consumer {
                                    // watchSeconds holds the seconds counted on the current video, and
                                    // one video is complete when it equals duration_per. For
                                    // example, with duration_per = 15, the 15th counted tick adds
                                    // one to completedCount and resets watchSeconds to 0. A
                                    // duration_per below 1 is never matched, so the progress keeps
                                    // rising and no video completes.
                                    watchSeconds = watchSeconds + 1
                                    if (watchSeconds == basicConfig.kan_kan_zhuan.duration_per) {
                                        // Fills the bar to its max before watchSeconds is reset,
                                        // so the full state is shown for the completed video.
                                        progress?.setProgress(watchSeconds)
                                        completedCount++
                                        tv_current_num?.text = completedCount.toString()
                                        watchSeconds = 0
                                        // Counting stays paused after a completion until
                                        // onPageChanged sets countingDown true again, so the user
                                        // must swipe to the next video before the next one starts
                                        // counting.
                                        countingDown = false
                                        // The round is done once completedCount reaches
                                        // totalCount, for example the 5th completion of 5. A
                                        // totalCount of 0 takes this branch on the first
                                        // completion.
                                        if (completedCount >= totalCount) {
                                            if (rewardPending) {
                                                tv_tips1?.text =
                                                    ReplaceLetterUtils.replaceText("rw_r") + ReplaceLetterUtils.replaceText("rw_w") + "完成"
                                                doubleLayoutVisible = false
                                                // The award request goes out only when
                                                // DoubleClick.isFastClick2() returns true. Otherwise
                                                // the round stays complete with no request sent.
                                                if (DoubleClick.isFastClick2()) {
                                                    // The non-null assertions hold because floatView was
                                                    // added before this method ran. The call sets
                                                    // watchingTask false, which halts counting until the
                                                    // next page change.
                                                    requestAnswerAward(progress!!, tv_current_num!!)
                                                }
                                            } else {
                                                tv_tips1?.text =
                                                    ReplaceLetterUtils.replaceText("rw_r") + ReplaceLetterUtils.replaceText("rw_w") + "完成，点击下方领奖"
                                            }
                                        } else {
                                            // In this branch completedCount is below totalCount,
                                            // so the flag is true only when exactly one video
                                            // remains. With totalCount 5, a count of 4 gives 4 - 5
                                            // = -1, which is true. A count of 3 gives -2, which is
                                            // false.
                                            doubleLayoutVisible = completedCount - totalCount >= -1
                                            tv_tips1?.text = "向上滑动下一个"
                                            // Resets the bar and hides the progress frame for the
                                            // swipe hint. Event 3043 is handled in onEvent, which
                                            // plays the finger-scroll animation.
                                            progress?.setProgress(0)
                                            fl_progress?.visibility = View.GONE
                                            EventBus.getDefault()
                                                .post(EventMessage<Any>(3043))
                                        }
                                    } else {
                                        // The video is not complete yet, so the bar shows the
                                        // seconds counted so far. countingDown is written back as
                                        // true, the value the filter already required.
                                        progress?.setProgress(watchSeconds)
                                        countingDown = true
                                    }
                                    Log.e("XXXXXX", it.toString())
                                })
                                .doOnComplete(Action {
                                })
                                .doOnError(Consumer {
                                })
                                .subscribe()
                        }

                        1 -> {
                            // Stops counting for this state without clearing the field. A later
                            // can 0 config replaces the disposed ticker.
                            rewardDisposable?.dispose()
                            fl_progress?.visibility = View.GONE
                            iv_notes?.visibility = View.VISIBLE
                            tv_tips1?.text = "请休息一下再领取"
                        }

                        2 -> {
                            rewardDisposable?.dispose()
                            fl_progress?.visibility = View.GONE
                            iv_notes?.visibility = View.VISIBLE
                            tv_tips1?.text = "今日已抢完 请明日再来哟"
                        }

                        3 -> {
                            rewardDisposable?.dispose()
                            fl_progress?.visibility = View.GONE
                            iv_notes?.visibility = View.VISIBLE
                            tv_tips1?.text = "请休息一下再领取"
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the CSJ, GDT and KS requests in that order. Each returns at once and appends its
     * results to the adapter whenever its callback arrives, so repeated calls add further pages
     * rather than replacing them.
     */
    private fun loadAllAds() {
        loadCsjAdsFromConfig()
        loadGdtAdsFromConfig()
        loadKsAdsFromConfig()
    }

    /**
     * Claims the award for a finished round. It reports the event, pauses the ticker through
     * watchingTask, and posts an AnswerAwardReq signed like loadRewardInfo's request. On success
     * it shows the coin dialog. Restarting the round is left to onPageChanged, which sees
     * watchingTask false on the next swipe.
     */
    private fun requestAnswerAward(progressBar: CircleProgressBar, tvCurrentNum: TextView) {
        StatisticsReporter.report("领取答题看看赚" + ReplaceLetterUtils.replaceText("jl_j") + ReplaceLetterUtils.replaceText("jl_l"))
        // Set before the network call, so no further seconds are counted while the request is in
        // flight or after it returns.
        watchingTask = false
        val params = RetrofitManager.getInstance()
            .getParams(
                AnswerAwardReq(
                    6, 4, 0, SPUtils.getInstance().get(
                        "key_welfare_from", 0
                    )
                )
            )
        val body: RequestBody = RequestBody.create(
            MediaType.get(RetrofitManager.JsonMediaType),
            params
        )
        // Signs the body as the MD5 of the JSON followed by its length in decimal. For a params
        // string of length 42, the input is the JSON text with "42" appended.
        val v = MD5Coder.encode(params + params.length)
        RetrofitManager.getInstance()
            .getmRetrofit()
            .create(CommonService::class.java)
            .getAnswerAward(v, body)
            .compose(RxAdapter.schedulersTransformer())
            .compose(RxAdapter.exceptionTransformer())
            .subscribe(object :
                ApiObserver<RespDTO<BusDataDTO<AnswerAwardData>>>() {

                override fun onNext(t: RespDTO<BusDataDTO<AnswerAwardData>>) {
                    // awardCount counts the awards granted during this visit. initView sets it back
                    // to 0.
                    awardCount = awardCount + 1
                    val llScroll = findViewById<LinearLayout>(R.id.ll_scroll)
                    // Shows the scroll hint again after the award, and resets only the visible
                    // counter. completedCount itself is reset in onPageChanged.
                    llScroll.visibility = View.VISIBLE
                    progressBar.setProgress(0)
                    tvCurrentNum.text = "0"
                    // Shows the dialog over whatever activity ActivityManager reports as current,
                    // with an empty close callback.
                    AnswerAwardOnlyCoinDialog.show(
                        ActivityManager.getInstance().currentActivity(),
                        4,
                        t.data.busData
                    ) {
                    }
                }
            })
    }

    /**
     * Follows the same config lookup as loadCsjAdsFromConfig, but selects the entry with ad_id "6"
     * and requests Baidu portrait video ads.
     */
    private fun loadBaiduAdsFromConfig() {
        val jsonConfig: String? = SPUtils.getInstance().get("ad_express_draw_new", "")
        if (jsonConfig.isNullOrEmpty()) {
            return
        }
        var mAdsBean: ArrayList<AdConfig2Data.Ads>? = null
        var code = ""
        val mBusData = GsonUtil.fromJson(jsonConfig, AdConfig2Data.BusData::class.java)
        // If several styles have style_id "42", the last one wins, because the loop does not stop
        // at the first match. Its ads list must be non-null, or the assertion throws.
        var mAllCodeIds = mBusData.styles
        if (mAllCodeIds != null) {
            for (i in mAllCodeIds.indices) {
                if (mAllCodeIds[i].style_id == "42") {
                    mAdsBean = mAllCodeIds[i].ads!!
                }
            }
        }
        var entity = ArrayList<String>()

        if (mAdsBean != null) {
            for (ad in mAdsBean) {
                if (ad.ad_id == "6") {
                    entity = ad.remark!!
                    code = ad.code!!
                }
            }
            if (entity.isNotEmpty()) {
                for (js in entity) {
                    postDelayed(200L) {
                        loadBaiduPortraitAd(this, js)
                    }
                }
            } else {
                // No remark codes were found, so the entry's own code is used. It stays "" when no
                // ad matched "6".
                loadBaiduPortraitAd(this, code)
            }
        }
    }


    /**
     * Reads the cached draw-ad config string and parses it into BusData. It picks the last style
     * with id "42", then the last ad with ad_id "1". Each code in that ad's remark list is
     * requested. When the list is empty, only the entry's own code is requested. An empty or
     * missing config string returns at once with no request.
     */
    private fun loadCsjAdsFromConfig() {
        val jsonConfig: String? = SPUtils.getInstance().get("ad_express_draw_new", "")
        if (jsonConfig.isNullOrEmpty()) {
            return
        }
        var mAdsBean: ArrayList<AdConfig2Data.Ads>? = null
        var code = ""
        val mBusData = GsonUtil.fromJson(jsonConfig, AdConfig2Data.BusData::class.java)
        var mAllCodeIds = mBusData.styles
        if (mAllCodeIds != null) {
            for (i in mAllCodeIds.indices) {
                if (mAllCodeIds[i].style_id == "42") {
                    mAdsBean = mAllCodeIds[i].ads!!
                }
            }
        }
        var entity = ArrayList<String>()
        if (mAdsBean != null) {
            for (ad in mAdsBean) {
                if (ad.ad_id == "1") {
                    // A matching entry must have non-null remark and code, or these assertions
                    // throw.
                    entity = ad.remark!!
                    code = ad.code!!
                }
            }
            if (entity.isNotEmpty()) {
                // Every delayed request is posted at the same moment, so all of them fire about
                // 200 ms from now rather than one after another. For example, remark ["a", "b"]
                // gives two requests at roughly the same time.
                for (js in entity) {
                    postDelayed(200L) {
                        loadCsjDrawAd(this, js)
                    }
                }
            }else{
                // With no remark codes, a single request uses code. That is "" when no entry had
                // ad_id "1".
                loadCsjDrawAd(this, code)
            }
        }
    }

    /**
     * Follows the same config lookup, selecting the entry with ad_id "2" and requesting GDT native
     * ads with each code.
     */
    private fun loadGdtAdsFromConfig() {
        val jsonConfig: String? = SPUtils.getInstance().get("ad_express_draw_new", "")
        if (jsonConfig.isNullOrEmpty()) {
            return
        }
        var mAdsBean: ArrayList<AdConfig2Data.Ads>? = null
        var code = ""
        val mBusData = GsonUtil.fromJson(jsonConfig, AdConfig2Data.BusData::class.java)
        var mAllCodeIds = mBusData.styles
        if (mAllCodeIds != null) {
            for (i in mAllCodeIds.indices) {
                if (mAllCodeIds[i].style_id == "42") {
                    mAdsBean = mAllCodeIds[i].ads!!
                }
            }
        }
        var entity = ArrayList<String>()
        if (mAdsBean != null) {
            for (ad in mAdsBean) {
                if (ad.ad_id == "2") {
                    entity = ad.remark!!
                    code = ad.code!!
                }
            }
            if (entity.isNotEmpty()) {
                for (js in entity) {
                    postDelayed(200L) {
                        loadGdtNativeAd(this, js)
                    }
                }
            } else {
                // Falls back to the single code, which is "" when no entry matched.
                loadGdtNativeAd(this, code)
            }
        }
    }

    /**
     * Follows the same config lookup, selecting the entry with ad_id "5". loadKsDrawAd skips the
     * request when the fallback code is "".
     */
    private fun loadKsAdsFromConfig() {
        val jsonConfig: String? = SPUtils.getInstance().get("ad_express_draw_new", "")
        if (jsonConfig.isNullOrEmpty()) {
            return
        }
        var mAdsBean: ArrayList<AdConfig2Data.Ads>? = null
        var code = ""
        val mBusData = GsonUtil.fromJson(jsonConfig, AdConfig2Data.BusData::class.java)
        var mAllCodeIds = mBusData.styles
        if (mAllCodeIds != null) {
            for (i in mAllCodeIds.indices) {
                if (mAllCodeIds[i].style_id == "42") {
                    mAdsBean = mAllCodeIds[i].ads!!
                }
            }
        }
        var entity = ArrayList<String>()
        if (mAdsBean != null) {
            for (ad in mAdsBean) {
                if (ad.ad_id == "5") {
                    entity = ad.remark!!
                    code = ad.code!!
                }
            }
            if (entity.isNotEmpty()) {
                for (js in entity) {
                    postDelayed(200L) {
                        loadKsDrawAd(this, js)
                    }
                }
            } else {
                loadKsDrawAd(this, code)
            }
        }
    }

    /**
     * Asks GDT for one native ad under this code. Loaded ads go both into gdtAds, so onResume can
     * resume them, and into the adapter as new pages. The GDT SDK reports results through the
     * listener, not as a return value.
     */
    private fun loadGdtNativeAd(activity: Activity, code: String) {
        val unifiedADListener = object : NativeADUnifiedListener {
            override fun onNoAD(ad: AdError?) {
                LogUtils.e("adUtilsgdt", "${ad?.errorCode}")
                LogUtils.e("adUtilsgdt", ad?.errorMsg)
            }

            override fun onADLoaded(ads: List<NativeUnifiedADData>) {
                // An empty result adds nothing and leaves the loading dialog for the delayed
                // cancel in initData.
                if (ads.isNotEmpty()) {
                    gdtAds.addAll(ads)
                    adapterLazy.addData(ads)
                    // The first successful load from any network closes the loading dialog early;
                    // otherwise the delayed cancel in initData closes it.
                    LoadingDialog.cancel()
                }
            }
        }
        val nativeUnifiedAD = NativeUnifiedAD(context, code, unifiedADListener)
        nativeUnifiedAD.loadData(1)
    }


    private fun loadKsDrawAd(activity: Activity, code: String) {
        // An empty code (no KS ad in the config) requests nothing; any other code must parse as a
        // Long, since toLong throws otherwise.
        if (code.isEmpty()) return
        // Requests one draw ad per scene, so each remark code yields at most one page.
        val scene = KsScene.Builder(code.toLong())
            .adNum(1)
            .build()
        val loadManager = KsAdSDK.getLoadManager()
        // If the SDK returns no load manager, the safe call skips the request and nothing is
        // logged.
        loadManager?.loadDrawAd(scene, object : KsLoadManager.DrawAdListener {
            override fun onError(code: Int, msg: String?) {
                Log.e("adUtilsks", code.toString())
                Log.e("adUtilsks", msg!!)
            }

            override fun onDrawAdLoad(ads: List<KsDrawAd>?) {
                // A non-null list is appended and closes the loading dialog, even when the list is
                // empty.
                if (ads != null) {
                    adapterLazy.addData(ads)
                    LoadingDialog.cancel()
                }
            }
        })
    }

    /**
     * Requests one CSJ express draw ad sized to the full screen, converted through
     * DensityUtils.px2dp. Nothing is requested when AdManagerHolder or createAdNative yields null.
     */
    private fun loadCsjDrawAd(activity: Activity, code: String) {
        val mTTAdNative = AdManagerHolder.get()?.createAdNative(activity)
        if (mTTAdNative != null) {
            val adSlot = AdSlot.Builder().setCodeId(code)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(
                    DensityUtils.px2dp(ScreenUtils.getScreenWidth()).toFloat(), DensityUtils.px2dp(
                        ScreenUtils.getScreenHeight()
                    ).toFloat()
                )
                .setAdCount(1).build()
            mTTAdNative.loadExpressDrawFeedAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    LogUtils.e("adUtilscsj", "$code--error--$message")
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    // A null or empty result shows a toast and adds no page. The loading dialog
                    // then closes only on the delayed cancel.
                    if (ads == null || ads.isEmpty()) {
                        ToastUtil.showToast(" ad is null!")
                        return
                    }
                    adapterLazy.addData(ads)
                    LoadingDialog.cancel()
                }
            })
        }
    }

    /**
     * Requests Baidu portrait video ads under this code. Only the first response of a successful
     * load becomes a page. Failures show a toast and log the reason. The other listener callbacks
     * do nothing, and this path never cancels the loading dialog.
     */
    private fun loadBaiduPortraitAd(activity: Activity, code: String) {
        val baiduNativeManager = BaiduNativeManager(activity, code)
        val requestParameters = RequestParameters.Builder()
            .downloadAppConfirmPolicy(1)
            .build()
        baiduNativeManager.loadPortraitVideoAd(requestParameters,
            object : BaiduNativeManager.PortraitVideoAdListener {
                override fun onVideoDownloadSuccess() {
                }

                override fun onVideoDownloadFailed() {
                }

                override fun onAdClick() {
                }

                override fun onLpClosed() {
                }

                override fun onNativeFail(reason: Int, message: String?) {
                    ToastUtil.showToast("baidu:" + message)
                    Log.e("adUtilsbaidu", reason.toString())
                    Log.e("adUtilsbaidu", message!!)
                }

                override fun onNativeLoad(ads: List<NativeResponse>?) {
                    // The list is asserted non-null. Entries after the first are dropped.
                    if (ads!!.isNotEmpty()) {
                        adapterLazy.addData(ads.first())
                    }
                }

                override fun onNoAd(reason: Int, message: String?) {

                }
            })
    }

    /**
     * Shrinks the image to 90% around its centre over 800 ms, then grows it back, repeating until
     * cleared. fillAfter keeps the last frame applied when the animation ends.
     */
    private fun startPulseAnimation(iv: ImageView) {
        val scale = ScaleAnimation(
            1f, 0.9f, 1f, 0.9f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        scale.duration = 800
        scale.fillAfter = true
        scale.repeatCount = Animation.INFINITE
        scale.repeatMode = Animation.REVERSE
        iv.startAnimation(scale)
    }


    /**
     * Builds a DialogNativeExpressManager on the activity ActivityManager reports as current,
     * which may not be this one. It registers empty close and show listeners and loads an ad into
     * the two pairs of frames given.
     */
    private fun showDialogAd(
        fl_layout: FrameLayout,
        fl_container: FrameLayout,
        fl_layout_csj: FrameLayout,
        fl_container_csj: FrameLayout
    ) {
        val activity: Activity = ActivityManager.getInstance().currentActivity()

        val dialogNativeExpressManager = DialogNativeExpressManager(activity)
        dialogNativeExpressManager.setOnCloseListener { }
        dialogNativeExpressManager.setOnShowListener { }
        dialogNativeExpressManager.loadAd(fl_layout, fl_container, fl_layout_csj, fl_container_csj)
    }

    /**
     * Resets the current video's seconds, then fetches the reward config. The first success adds
     * the floating overlay and binds it to the adapter. Every success resets the tip text and
     * passes the rewards to refreshRewardState. The three view parameters are not read in this
     * body.
     */
    fun loadRewardInfo(
        ll_scroll: LinearLayout,
        svg_scroll: SVGAImageView,
        ll_double: LinearLayout,
    ) {
        watchSeconds = 0
        val params = RetrofitManager.getInstance().getParams(null)
        val body =
            RequestBody.create(
                MediaType.get(RetrofitManager.JsonMediaType),
                params
            )
        // Uses the same signing as requestAnswerAward: the MD5 of the JSON with its length
        // appended. A string template builds the input here.
        val v = MD5Coder.encode("$params${params.length}")
        RetrofitManager.getInstance()
            .getmRetrofit()
            .create(CommonService::class.java)
            .getAdAwardNewConfig(v, body)
            .compose(RxAdapter.schedulersTransformer())
            .compose(RxAdapter.exceptionTransformer())
            .subscribe(object : ApiObserver<RespDTO<WelfareInfoData>>() {
                override fun onNext(t: RespDTO<WelfareInfoData>) {
                    // The floating progress view is added to this screen only once
                    if (floatInitCount == 0) {
                        // The decor view's android.R.id.content is the FrameLayout that hosts this
                        // activity's layout. The overlay is added there on top of the pager.
                        rootContainer =
                            this@DrawVideoAnswerWelfareActivity.window.decorView.rootView.findViewById(android.R.id.content)
                        // Inflated with no parent, it gets default layout params from addView. For
                        // the FrameLayout content view those fill the whole content area. It goes
                        // into this screen, even when another activity is on top.
                        floatView = LayoutInflater.from(context)
                            .inflate(R.layout.float_kkz_layout, null)
                        rootContainer?.addView(floatView)
                        floatInitCount++
                    }
                    // Gives the adapter the overlay's progress bar, count and tip views. The
                    // non-null assertions rely on floatView having been inflated by the block
                    // above on this or an earlier response.
                    adapterLazy.bindFloatViews(
                        floatView?.findViewById<CircleProgressBar>(R.id.progress)!!,
                        floatView?.findViewById<TextView>(R.id.tv_current_num)!!,
                        floatView?.findViewById<TextView>(R.id.tv_tips1)!!,
                    )
                    // Resets the tip text on every config fetch. The ticker later replaces it when
                    // a video completes.
                    floatView?.findViewById<TextView>(R.id.tv_tips1)?.text =
                        "等待计时完成"

                    refreshRewardState(
                        t.data.busData.rewards,
                        t.data.busData.basic_config
                    )
                }
            })
    }

    /**
     * Besides setting the layout, this provides the synthetic views recycler_pager_view, refresh
     * and img_back used in this class.
     */
    override fun getLayoutId(): Int = R.layout.video_fragment_home


    override fun initData() {
        StatisticsReporter.report("进入看看赚页面")
        // The dialog closes after LOAD_AD_DELAY_TIME in any case. A CSJ, GDT or KS load that
        // succeeds can close it earlier.
        LoadingDialog.show(this)
        postDelayed(LOAD_AD_DELAY_TIME) {
            LoadingDialog.cancel()
        }
        loadAllAds()
    }

    override fun initListener() {
        // The back image simply finishes the activity. The tickers are then disposed in onDestroy.
        img_back.setOnClickListener {
            finish()
        }
    }

    /**
     * Resets the companion flags that must start fresh on each visit, then wires the pager and
     * load-more. rewardPending, watchSeconds and nativeAdShown are not reset here.
     */
    override fun initView() {
        awardCount = 0
        countingDown = true
        watchingTask = true
        doubleLayoutVisible = false
        activityVisible = true

        StatusBarUtils.transparencyBar(this)
        recycler_pager_view.run {
            layoutManager = layoutManagerLazy
            adapter = adapterLazy
            // Registers this activity as the page listener, so page changes reach onPageChanged
            // and updateAdViewForPosition.
            addOnPageChangedListener(this@DrawVideoAnswerWelfareActivity)

        }
        refresh.run {
            setEnableRefresh(false)
            setEnableLoadMore(true)
            // Load-more requests another batch of ads and ends the load-more indicator after
            // LOAD_AD_DELAY_TIME, whether or not any ad has arrived.
            setOnLoadMoreListener {
                loadAllAds()
                this@DrawVideoAnswerWelfareActivity.postDelayed(LOAD_AD_DELAY_TIME) {
                    refresh.finishLoadMore()
                }
            }
        }
    }


    /**
     * Observable.interval keeps emitting until disposed, so without this the tickers would keep
     * running and updating views after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timerDisposable != null) {
            timerDisposable?.dispose()
            timerDisposable = null
        }
        if (rewardDisposable != null) {
            rewardDisposable?.dispose()
            rewardDisposable = null
        }
        if (scrollDisposable != null) {
            scrollDisposable?.dispose()
            scrollDisposable = null
        }
    }

    /**
     * Delivered on the main thread, so the view updates in these branches need no posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage<Any>) {
        when (message.code) {
            // 3012 requests another batch of ads from all three loaders.
            3012 -> {
                loadAllAds()

            }

            // 3016 fetches the reward config, which adds the overlay on first success and restarts
            // the ticker.
            3016 -> {
                loadRewardInfo(
                    findViewById<LinearLayout>(R.id.ll_scroll),
                    findViewById<SVGAImageView>(R.id.svg_scroll),
                    findViewById<LinearLayout>(R.id.ll_double1),
                )
            }

            // 3043 is posted by the ticker after each non-final completion. The visibility check
            // keeps the hint from restarting while it is already showing.
            3043 -> {
                val parser = SVGAParser(context)
                if (findViewById<LinearLayout>(R.id.ll_scroll).visibility == View.GONE) {
                    findViewById<LinearLayout>(R.id.ll_scroll).visibility = View.VISIBLE
                    findViewById<SVGAImageView>(R.id.svg_scroll).run {
                        // Keeps the last frame on screen when the animation stops, instead of
                        // clearing the view.
                        clearsAfterStop = false
                    }
                    // Decoding runs asynchronously. The callback set below is already in place by
                    // the time playback starts from frame 0.
                    parser.decodeFromAssets("finger_scroll.svga",
                        object : SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                if (findViewById<SVGAImageView>(R.id.svg_scroll) != null) {
                                    findViewById<SVGAImageView>(R.id.svg_scroll).setVideoItem(
                                        videoItem
                                    )
                                    // Moves to frame 0 and starts playback, because the second
                                    // argument is true.
                                    findViewById<SVGAImageView>(R.id.svg_scroll).stepToFrame(
                                        0,
                                        true
                                    )
                                }
                            }

                            override fun onError() {
                            }
                        })
                    val callback = object : SVGACallback {
                        override fun onPause() {
                        }

                        // The hint is hidden when playback finishes, or at the first repeat, so it
                        // plays only once per event.
                        override fun onFinished() {
                            findViewById<LinearLayout>(R.id.ll_scroll).visibility = View.GONE
                        }

                        override fun onRepeat() {
                            findViewById<LinearLayout>(R.id.ll_scroll).visibility = View.GONE
                        }

                        override fun onStep(frame: Int, percentage: Double) {
                        }
                    }
                    findViewById<SVGAImageView>(R.id.svg_scroll).callback = callback
                }
            }


        }
    }

    /**
     * Runs on real page changes only. It shows the new page's ad and hides both hints. It then
     * decides the round state: after an award request it starts a new round, when the round is
     * already complete it stays paused, and otherwise it releases the pause set at each
     * completion. Finally it applies doubleLayoutVisible to ll_double1.
     */
    override fun onPageChanged(oldPosition: Int, newPosition: Int) {
        if (oldPosition != newPosition) {
            updateAdViewForPosition(
                newPosition
            )
            findViewById<LinearLayout>(R.id.ll_double).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_scroll).visibility = View.GONE
            // watchingTask is false only after requestAnswerAward. The reset and re-fetch start a
            // fresh round, and refreshRewardState replaces the ticker.
            if (!watchingTask) {
                watchingTask = true
                completedCount = 0
                countingDown = true
                watchSeconds = 0
                rewardPending = false
                loadRewardInfo(
                    findViewById<LinearLayout>(R.id.ll_scroll),
                    findViewById<SVGAImageView>(R.id.svg_scroll),
                    findViewById<LinearLayout>(R.id.ll_double1),
                )
            } else if (completedCount == totalCount) {
                countingDown = false
            } else {
                countingDown = true
            }
            if (doubleLayoutVisible) {
                findViewById<LinearLayout>(R.id.ll_double1).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_double1).visibility = View.GONE
            }

        }
    }

    override fun onFlingToOtherPosition() {

    }

    override fun onPageDetachedFromWindow(position: Int) {

    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Calls resume on every GDT ad loaded during this visit, including ads on pages that are not
     * visible.
     */
    override fun onResume() {
        super.onResume()
        if (gdtAds.isNotEmpty()) {
            for (element in gdtAds) {
                element.resume()
            }
        }
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }
}
