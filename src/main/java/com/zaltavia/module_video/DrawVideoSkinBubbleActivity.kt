/*
 * Shows a vertical, page-by-page feed of draw-style video ads and runs a watch-to-earn countdown
 * over it. initData, load-more and event 3012 call loadAllAds, whose loaders read a cached ad
 * config and append the ads each SDK returns to the adapter as pages. A server reward config,
 * fetched on event 3016 or after a claim, reaches handleRewards, which ticks watchSeconds once a
 * second and raises currentNum each time duration_per counted seconds pass. onPageChanged rebinds
 * the visible page's ad views, re-arms or holds the countdown and, after a claim, zeroes the
 * counters and fetches a fresh config. Round state sits in companion fields shared by every
 * instance.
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
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.zaltavia.frame.common.event.EventMessage
import com.zaltavia.frame.common.manager.ActivityManager
import com.zaltavia.frame.common.observer.ApiObserver
import com.zaltavia.frame.common.report.StatisticsReporter
import com.zaltavia.module_ad.utils.AdManagerHolder
import com.zaltavia.utils.GsonUtil
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.FeedPortraitVideoView
import com.baidu.mobads.sdk.api.NativeResponse
import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.XAdNativeResponse
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdManager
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
import com.zaltavia.frame.api.CommonService
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.bean.WelfareInfoData
import com.zaltavia.frame.api.bean.WelfareResultInfoData
import com.zaltavia.frame.api.dto.BubbleCompleteReq
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.frame.api.http.RxAdapter
import com.zaltavia.frame.common.extensions.postDelayed
import com.zaltavia.frame.common.mvvm.BaseActivity
import com.zaltavia.module_ad.manager.DialogNativeExpressManager
import com.zaltavia.module_video.adapters.DrawSkinBubbleAdapter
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

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.video_fragment_home.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.concurrent.TimeUnit

/**
 * Registered with ARouter under this path, so other modules open it by route string rather than by
 * class.
 */
@Route(path = "/moduleCoreVideo/DrawVideoSkinBubbleActivity", name = "draw视频测试首页")
class DrawVideoSkinBubbleActivity : BaseActivity(), OnPageStateChangedListener {

    /**
     * These flags are static, so they outlive the activity and are shared by every instance.
     * initView resets awardCount, isCountingDown, rewardIdle and isDoubleVisible, but not
     * isRewardPending, isClaiming or watchSeconds.
     */
    companion object {
        var isRewardPending = false
        var isDoubleVisible = false
        var isClaiming = false
        /**
         * Seconds counted toward the current round; requestAwardConfig, bindPageAd and
         * onPageChanged zero it, and the countdown resets it each time it reaches duration_per.
         */
        var watchSeconds = 0
        /**
         * Incremented once per successful claim response.
         */
        var awardCount = 0
        /**
         * Cleared when a round completes, which blocks the countdown filter until onPageChanged
         * re-arms it on a page that still has rounds left.
         */
        var isCountingDown = true
        var rewardIdle = true
    }

    /**
     * Inflated once by the first reward-config response and attached to the window's content root;
     * handleRewards looks up its progress ring and labels on every call.
     */
    private var kkzView: View? = null
    private var rootContainer: ViewGroup? = null
    /**
     * Third gate of the countdown filter. With usage-stats permission a one-second probe
     * recomputes it from the top activity name; without it, it is forced true.
     */
    private  var isActivityVisible = true
    private val layoutManagerHolder by lazy {
        LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }
    private var adRound = 0
    /**
     * Lazy, so the three findViewById calls run on first access, in initView, rather than at
     * construction, when the activity has no window content yet.
     */
    private val adapterHolder by lazy {
        DrawSkinBubbleAdapter(mutableListOf(),
            findViewById(R.id.ll_scroll),
            findViewById(R.id.svg_scroll),
            findViewById(R.id.ll_double1))
    }
    /**
     * Page last bound by bindPageAd; -100 matches no adapter position, so it marks that nothing is
     * bound yet.
     */
    private var currentPosition = -100

    /**
     * Holds every GDT ad received, so onResume can call resume() on each one.
     */
    private var adList = ArrayList<NativeUnifiedADData>()
    // 持有悬浮窗视图
    var floatWindowView: View? = null
    // 创建一个定时器
    var timerDisposable: Disposable? = null
    /**
     * The countdown subscription. handleRewards replaces it, states 1 to 3 stop it and onDestroy
     * disposes it.
     */
    var countDisposable: Disposable? = null
    var loadDisposable: Disposable? = null
    // 用于记录当前显示的局数
    var currentNum = 0
    /**
     * Rounds needed, taken from complete_count. Until a can-0 config arrives, currentNum and
     * totalNum are both 0, so onPageChanged counts them as equal and leaves isCountingDown false.
     */
    var totalNum = 0
    var tagText = ""
    override fun getLayoutId(): Int {
        return R.layout.video_fragment_home
    }

    /**
     * Ads are requested once here at start; later batches come from load-more and event 3012.
     */
    override fun initData() {
        StatisticsReporter.report("进入看看赚页面")
        LoadingDialog.show(this)
        postDelayed(2000) {
            LoadingDialog.cancel()
        }
        //申请所有广告
        loadAllAds()
    }


    /**
     * Resets the companion round flags, because they outlive earlier instances, then wires the
     * recycler as a pager that reports page changes to this activity.
     */
    override fun initView() {
        awardCount = 0
        isCountingDown = true
        rewardIdle = true
        isDoubleVisible = false
        isActivityVisible = true
        StatusBarUtils.transparencyBar(this)
        recycler_pager_view.setLayoutManager(layoutManagerHolder)
        recycler_pager_view.setAdapter(adapterHolder)
        recycler_pager_view.addOnPageChangedListener(this)
        // Pull-to-refresh is off and load-more is on, so scrolling past the last page requests
        // another batch of ads from every loader.
        refresh.setEnableRefresh(false)
        refresh.setEnableLoadMore(true)
        refresh.setOnLoadMoreListener {
            //申请所有广告
            loadAllAds()
            // The load-more spinner ends after 2000 ms whether or not any ad arrived.
            postDelayed(2000) {
                refresh.finishLoadMore()
            }
        }
    }

    /**
     * Only the CSJ, GDT and KS loaders run here, and each parses the same cached config on its
     * own.
     */
    private fun loadAllAds() {
        loadCsjAdConfig()
        loadGdtAdConfig()
        loadKsAdConfig()
    }

    override fun initListener() {
        img_back.setOnClickListener {
            finish()
        }
    }

    /**
     * Shrinks the view to 90% around its centre and back, 800 ms each way, repeating without end;
     * fillAfter keeps the final transform when the animation stops.
     */
    private fun pulseImage(iv: ImageView) {
        val animator = ScaleAnimation(1f, 0.9f, 1f,
            0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
        animator.duration = 800
        animator.fillAfter = true
        animator.repeatCount = Animation.INFINITE
        animator.repeatMode = Animation.REVERSE
        iv.startAnimation(animator)
    }
    /**
     * Same pulse as pulseImage, for a TextView. Calling it again restarts the animation from scale
     * 1, because startAnimation replaces the running one.
     */
    private fun pulseText(iv: TextView) {
        val animator = ScaleAnimation(1f, 0.9f, 1f,
            0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
        animator.duration = 800
        animator.fillAfter = true
        animator.repeatCount = Animation.INFINITE
        animator.repeatMode = Animation.REVERSE
        iv.startAnimation(animator)
    }
    fun requestAwardConfig(ll_scroll: LinearLayout, svg_scroll: SVGAImageView, ll_double1: LinearLayout) {
        // Zeroed before the request, so any seconds the old config counted are dropped.
        watchSeconds = 0
        val bodyString = RetrofitManager.getInstance().getParams(null)
        val body = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), bodyString)
        // The signature is the MD5 of the body with its length appended; a 20-character body is
        // hashed as that body followed by "20".
        val sign = MD5Coder.encode(bodyString + bodyString.length)
        RetrofitManager.getInstance()
            .getmRetrofit()
            .create(CommonService::class.java)
            .getAdAwardNewConfig(sign, body)
            .compose(RxAdapter.schedulersTransformer())
            .compose(RxAdapter.exceptionTransformer())
            .subscribe(object : ApiObserver<RespDTO<WelfareInfoData>>() {
                override fun onNext(b: RespDTO<WelfareInfoData>) {
                    // The first response inflates the floating progress view once into this
                    // screen's content root and waits 2000 ms before starting. Later responses
                    // reuse that view and start at once. adRound only ever moves from 0 to 1.
                    if (adRound == 0) {
                        // The window's content container, so the floating view sits over the whole
                        // layout, including the recycler.
                        rootContainer = this@DrawVideoSkinBubbleActivity.getWindow().decorView.rootView.findViewById(android.R.id.content)
                        // With a null parent the layout's own root layout params are ignored, and
                        // addView gives the view the container's defaults.
                        kkzView = LayoutInflater.from(context).inflate(R.layout.float_kkz_layout, null)
                        rootContainer?.addView(kkzView)
                        adRound++
                        adapterHolder.setFloatViews(kkzView?.findViewById<CircleProgressBar>(R.id.progress)!!, kkzView?.findViewById<TextView>(R.id.tv_current_num)!!, kkzView?.findViewById<TextView>(R.id.tv_tips1)!!)
                        kkzView?.findViewById<TextView>(R.id.tv_tips1)?.text = "恭喜获得看看${ReplaceLetterUtils.replaceText("hb_h")}${ReplaceLetterUtils.replaceText("hb_b")}"
                        postDelayed(2000) {
                            handleRewards(b.data.busData.rewards, b.data.busData.basic_config)
                        }
                    } else {
                        adapterHolder.setFloatViews(kkzView?.findViewById<CircleProgressBar>(R.id.progress)!!, kkzView?.findViewById<TextView>(R.id.tv_current_num)!!, kkzView?.findViewById<TextView>(R.id.tv_tips1)!!)
                        kkzView?.findViewById<TextView>(R.id.tv_tips1)?.text = "等待计时完成"
                        handleRewards(b.data.busData.rewards, b.data.busData.basic_config)
                    }
                }
            })
    }

    /**
     * Only the reward with type_id 5 and ad_id 1 is acted on, and its can value picks the state. 0
     * starts the countdown, 1 and 3 stop it and ask the user to rest, and 2 stops it and shows the
     * daily-limit message. Any other value leaves only fl_progress shown.
     */
    private fun handleRewards(rewards: ArrayList<WelfareInfoData.Rewards>, config: WelfareInfoData.Basic_Config) {
        // With usage-stats access, a probe re-checks each second whether this activity is on top.
        // Any earlier probe is disposed first so only one keeps writing isActivityVisible.
        if (AppOpenUtils.hasUsageStatsPermission(this)) {
            timerDisposable?.run {
                if (!isDisposed) {
                    timerDisposable?.dispose()
                }
            }

            // 开始计时
            timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { time ->
                    // 判断当前活动是否是本Activity
                    val currentActivity = AppInfoUtils.getTopActivityName()
                    // Compared against the literal class name, so moving or renaming this class
                    // makes the check always false and pauses the countdown.
                    isActivityVisible =
                        currentActivity == "com.zaltavia.module_video.DrawVideoSkinBubbleActivity"
                    Log.e("XXXXXX", time.toString())
                }
                .doOnComplete {

                }
                .doOnError {

                }
                .subscribe()
        } else {
            isActivityVisible = true
        }

        // Every lookup is nullable, because handleRewards reads them from kkzView rather than
        // holding them.
        val fl_progress = kkzView?.findViewById<FrameLayout>(R.id.fl_progress)
        val progress = kkzView?.findViewById<CircleProgressBar>(R.id.progress)
        val tv_tips1 = kkzView?.findViewById<TextView>(R.id.tv_tips1)
        val tv_current_num = kkzView?.findViewById<TextView>(R.id.tv_current_num)
        val tv_sum_num = kkzView?.findViewById<TextView>(R.id.tv_sum_num)
        val ic_notes = kkzView?.findViewById<ImageView>(R.id.iv_notes)
        fl_progress?.visibility = View.VISIBLE
        // Every matching reward runs its branch in list order, so if several match, the last one
        // sets the final state.
        for (info in rewards) {
            if (info.type_id == 5) {
                if (info.ad_id == 1) {
                    when (info.can) {
                        0 -> {
                            // The ring's maximum equals duration_per, so with duration_per = 10,
                            // five counted seconds draw a half ring.
                            progress?.setMax(config.kan_kan_zhuan.duration_per)
                            totalNum = config.kan_kan_zhuan.complete_count
                            // currentNum is not reset here, so a fresh config keeps the count
                            // reached unless onPageChanged zeroed it after a claim.
                            tv_current_num?.text = "${currentNum}"
                            tv_sum_num?.text = "${totalNum}"
                            // Any earlier countdown is disposed first. Two live intervals would
                            // each advance watchSeconds, counting two seconds per real second.
                            countDisposable?.run {
                                if (!isDisposed) {
                                    countDisposable?.dispose()
                                }
                            }
                            // 开始计时
                            countDisposable = Observable.interval(1, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter {
                                    // Ticks count only while a countdown is armed, no claim has
                                    // been made on this page and the activity is judged visible.
                                    // Filtered ticks leave watchSeconds alone, so the countdown
                                    // pauses rather than resets.
                                    isCountingDown && rewardIdle && isActivityVisible
                                }
                                .doOnNext { time ->
                                    watchSeconds++
                                    if (watchSeconds == config.kan_kan_zhuan.duration_per) {
                                        // watchSeconds has reached duration_per here, so this
                                        // fills the ring before the counter is reset below. With
                                        // duration_per = 10 and complete_count = 3, ten counted
                                        // seconds give currentNum 1, and thirty give 3.
                                        progress?.setProgress(watchSeconds)
                                        currentNum++
                                        tv_current_num?.text = "${currentNum}"
                                        watchSeconds = 0
                                        isCountingDown = false
                                        // Reaching the target ends counting: isCountingDown stays
                                        // false, and onPageChanged keeps it false while currentNum
                                        // equals totalNum.
                                        if (currentNum >= totalNum) {
                                            if (isClaiming) {
                                                tv_tips1?.text = ReplaceLetterUtils.replaceText("rw_r")+ReplaceLetterUtils.replaceText("rw_w")+"完成"
                                                isDoubleVisible = false
                                                if (DoubleClick.isFastClick2()) {
                                                    claimBubbleReward(progress!!, tv_current_num!!)
                                                }
                                            } else {
                                                tv_tips1?.text =ReplaceLetterUtils.replaceText("rw_r")+ReplaceLetterUtils.replaceText("rw_w")+"完成，点击下方领奖"
                                            }
                                        } else {
                                            // True only when one round or fewer is left. With
                                            // totalNum = 3, currentNum 2 gives 2 − 3 = −1, so it
                                            // is true; currentNum 1 gives −2, so it is false.
                                            isDoubleVisible =
                                                !(currentNum-totalNum < -1)
                                            tv_tips1?.text = "向上滑动下一个"
                                            // The ring is cleared and hidden until the next tick.
                                            // Event 3043 then shows the swipe hint through this
                                            // activity's onEvent.
                                            progress?.setProgress(0)
                                            fl_progress?.visibility = View.GONE
                                            EventBus.getDefault().post(EventMessage<Any>(3043))
                                        }
                                    } else {
                                        // Mid-round tick: the ring tracks watchSeconds, and
                                        // isCountingDown is kept true so the next tick passes the
                                        // filter.
                                        tv_tips1?.text = "等待计时完成"
                                        progress?.setProgress(watchSeconds)
                                        isCountingDown = true
                                    }

                                    Log.e("XXXXXX", time.toString())
                                }
                                .doOnComplete {

                                }
                                .doOnError {

                                }
                                .subscribe()
                        }
                        // States 1 to 3 stop counting but leave currentNum and totalNum as they
                        // are; they differ only in the tip text.
                        1 -> {
                            countDisposable?.dispose()
                            fl_progress?.visibility = View.GONE
                            ic_notes?.visibility = View.VISIBLE
                            tv_tips1?.text = "请休息一下再领取"
                        }
                        2 -> {
                            countDisposable?.dispose()
                            fl_progress?.visibility = View.GONE
                            ic_notes?.visibility = View.VISIBLE
                            tv_tips1?.text = "今日已抢完 请明日再来哟"
                        }
                        3 -> {
                            countDisposable?.dispose()
                            fl_progress?.visibility = View.GONE
                            ic_notes?.visibility = View.VISIBLE
                            tv_tips1?.text = "请休息一下再领取"
                        }
                    }
                }
            }
        }

    }

    /**
     * 领取皮肤气泡奖励
     */
    private fun claimBubbleReward(progress: CircleProgressBar, tv_current_num: TextView) {
        // Claims the finished rounds. Whatever the outcome, a response resets the ring and counter
        // label and shows ll_scroll before branching on coin_status.
        StatisticsReporter.report("领取皮肤气泡看看赚" + ReplaceLetterUtils.replaceText("jl_j") + ReplaceLetterUtils.replaceText("jl_l"))
        // Clearing rewardIdle halts the countdown filter. The next page change then zeroes the
        // round counters and requests a fresh config.
        rewardIdle = false
        val bodyString = RetrofitManager.getInstance().getParams(BubbleCompleteReq(0, 5, "1", 0))
        val body = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), bodyString)
        val sign = MD5Coder.encode(bodyString + bodyString.length)
        RetrofitManager.getInstance()
            .getmRetrofit()
            .create(CommonService::class.java)
            .completeBubbleAward(sign, body)
            .compose(RxAdapter.schedulersTransformer())
            .compose(RxAdapter.exceptionTransformer())
            .subscribe(object : ApiObserver<RespDTO<WelfareResultInfoData>>() {
                override fun onNext(data: RespDTO<WelfareResultInfoData>) {
                    awardCount++
                    ll_scroll.visibility = View.VISIBLE
                    progress.setProgress(0)
                    tv_current_num.text = "0"
                    // -1 and -3 show only a toast, 0 and -2 open the same dialog with the returned
                    // coin amount, and any other status gets just the reset above.
                    when (data.data.busData.coin_status) {
                        -1 -> {
                            ToastUtil.showToast("未配置")
                        }
                        0 -> {
                            // The dialog is shown on whatever activity ActivityManager reports on
                            // top, which need not be this one.
                            val top = ActivityManager.getInstance().currentActivity()
                            AccountDialog3_2.show(
                                top,
                                1,
                                data.data.busData.coin,
                                object : AccountDialog3_2.AccountDialog3_2Listener {
                                    override fun complete() {

                                    }

                                    // The dialog hands over its ad containers, and
                                    // showDialogNativeExpress fills them.
                                    override fun showNativeExpress(
                                        flLayout: FrameLayout,
                                        flContainer: FrameLayout,
                                        flLayoutCsj: FrameLayout,
                                        flContainerCsj: FrameLayout
                                    ) {
                                        showDialogNativeExpress(
                                            flLayout, flContainer, flLayoutCsj, flContainerCsj
                                        )
                                    }
                                })

                        }
                        -2 -> {
                            val top = ActivityManager.getInstance().currentActivity()
                            AccountDialog3_2.show(
                                top,
                                1,
                                data.data.busData.coin,
                                object : AccountDialog3_2.AccountDialog3_2Listener {
                                    override fun showNativeExpress(
                                        flLayout: FrameLayout,
                                        flContainer: FrameLayout,
                                        flLayoutCsj: FrameLayout,
                                        flContainerCsj: FrameLayout
                                    ) {
                                        showDialogNativeExpress(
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
                        -3 -> {
                            //今日已抢完
                            ToastUtil.showToast("今日已抢完，请明日再来")
                        }
                    }
                }
            })
    }
    /**
     * Each call builds a new DialogNativeExpressManager for the top activity and loads an ad into
     * the four frames the dialog supplies; its close and show listeners do nothing.
     */
    private fun showDialogNativeExpress(
        flLayout: FrameLayout,
        flContainer: FrameLayout,
        flLayoutCsj: FrameLayout,
        flContainerCsj: FrameLayout
    ) {
        val top = ActivityManager.getInstance().currentActivity()
        val dialogNativeExManager = DialogNativeExpressManager(top)
        dialogNativeExManager.setOnCloseListener(object : DialogNativeExpressManager.OnCloseListener {
            override fun onClose() {
            }
        })
        dialogNativeExManager.setOnShowListener(object : DialogNativeExpressManager.OnShowListener {
            override fun onShow() {
            }
        })
        dialogNativeExManager.loadAd(flLayout, flContainer, flLayoutCsj, flContainerCsj)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage<Any>) {
        if (event.code == 3012) {
            //获取广告配置
            loadAllAds()
        }

        if (event.code == 3016) {
            val ll_scroll = findViewById<LinearLayout>(R.id.ll_scroll)
            val svg_scroll = findViewById<SVGAImageView>(R.id.svg_scroll)
            val ll_double1 = findViewById<LinearLayout>(R.id.ll_double1)
            requestAwardConfig(ll_scroll, svg_scroll, ll_double1)
        }
        if (event.code == 3043) {
            val parser = SVGAParser(context)
            // Runs only while the hint is hidden, so repeated 3043 events do not decode the
            // animation again while it shows.
            if (ll_scroll.visibility == View.GONE) {
                ll_scroll.visibility = View.VISIBLE

                // Keeps the last frame drawn when playback stops, instead of clearing the view.
                svg_scroll.clearsAfterStop = false
                parser.decodeFromAssets("finger_scroll.svga", object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        if (svg_scroll != null) {
                            svg_scroll.setVideoItem(videoItem)
                            // Jumps to frame 0 and starts playing once the asset has been decoded.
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
    /**
     * Calls where oldPosition equals newPosition are ignored. Otherwise the new page's ad is
     * bound, ll_double and ll_scroll are hidden, the countdown is re-armed or reset, and
     * ll_double1 shows only while isDoubleVisible holds.
     */
    override fun onPageChanged(oldPosition: Int, newPosition: Int) {
        if (oldPosition == newPosition) return
        bindPageAd(newPosition)
        val ll_double = findViewById<LinearLayout>(R.id.ll_double)
        ll_double.visibility = View.GONE

        val ll_scroll = findViewById<LinearLayout>(R.id.ll_scroll)
        ll_scroll.visibility = View.GONE
        // rewardIdle is false only after a claim. Moving on then starts a fresh cycle with zeroed
        // counters and a new config request.
        if (!rewardIdle) {
            rewardIdle = true
            currentNum = 0
            isCountingDown = true
            watchSeconds = 0
            isClaiming = false
            requestAwardConfig(ll_scroll, svg_scroll, ll_double1)
        } else {
            // With totalNum = 3, a page change at currentNum 3 keeps counting off, while
            // currentNum 2 re-arms it.
            if (currentNum != totalNum){
                isCountingDown = true
            } else {
                isCountingDown = false
            }

        }
        // The last-round banner shows and the tip text starts pulsing on every page change while
        // one round or fewer remains.
        if (isDoubleVisible) {
            val ll_double = findViewById<LinearLayout>(R.id.ll_double1)
            ll_double.visibility = View.VISIBLE

            val tv_tips1 = kkzView!!.findViewById<TextView>(R.id.tv_tips1)
            pulseText(tv_tips1)
        } else {
            val ll_double = findViewById<LinearLayout>(R.id.ll_double1)
            ll_double.visibility = View.GONE
        }
    }

    /**
     * 绑定页面广告
     */
    private fun bindPageAd(position: Int) {
        // Must run only for a page whose holder is laid out, because
        // findViewHolderForAdapterPosition returns null otherwise and the cast then throws.
        currentPosition = position
        val holder =
            recycler_pager_view.findViewHolderForAdapterPosition(position) as BaseViewHolder
        val data = adapterHolder.getItem(position)
        val videoParent = holder.getView<FrameLayout>(R.id.video_parent)
        val nativeContainer = holder.getView<NativeAdContainer>(R.id.gdt_container)
        val baiduFeedView = holder.getView<FeedPortraitVideoView>(R.id.baidu_container)
        val fl = holder.getView<FrameLayout>(R.id.fl)
        val mediaLayout = holder.getView<MediaView>(R.id.media)

        // Each known ad type zeroes watchSeconds, so a page change restarts the round's seconds;
        // an item of any other type leaves the views and watchSeconds untouched.
        if (data is TTNativeExpressAd) {
            watchSeconds = 0
            nativeContainer.visibility = View.GONE
            videoParent.visibility = View.VISIBLE
            fl.visibility = View.GONE
        } else if (data is NativeUnifiedADData) {
            watchSeconds = 0
            nativeContainer.visibility = View.VISIBLE
            videoParent.visibility = View.GONE
            fl.visibility = View.GONE
        } else if (data is KsDrawAd) {
            watchSeconds = 0
            nativeContainer.visibility = View.GONE
            videoParent.visibility = View.VISIBLE
            fl.visibility = View.GONE
        } else if (data is NativeResponse) {
            watchSeconds = 0
            nativeContainer.visibility = View.GONE
            videoParent.visibility = View.GONE
            fl.visibility = View.VISIBLE


            // runOnUiThread runs the block at once when already on the main thread, and posts it
            // otherwise.
            runOnUiThread {
                baiduFeedView.setAdData(data as XAdNativeResponse)
                baiduFeedView.play()
            }
        }
    }

    override fun onPageDetachedFromWindow(position: Int) {
    }

    override fun onFlingToOtherPosition() {
    }

    /**
     * Disposes the probe, countdown and load subscriptions; the companion flags keep their values
     * for the next instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timerDisposable != null) {
            timerDisposable?.dispose()
            timerDisposable = null
        }
        if (countDisposable != null) {
            countDisposable?.dispose()
            countDisposable = null
        }
        if (loadDisposable != null) {
            loadDisposable?.dispose()
            loadDisposable = null
        }
    }
    /**
     * Swipe-back is turned off, so the page gesture is never read as closing the screen.
     */
    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    /**
     * Same config parsing as loadCsjAdConfig, choosing the entry with ad_id "6" and sending its
     * codes to loadBaiduAd.
     */
    private fun loadBaiduAdConfig() {
        val v: String? = SPUtils.getInstance().get("ad_express_draw_new", "")
        if (!v.isNullOrEmpty()) {
            var pos = ""
            val data: AdConfig2Data.BusData = GsonUtil.fromJson(v, AdConfig2Data.BusData::class.java)
            val styles: java.util.ArrayList<AdConfig2Data.Style>? = data.styles
            var ads1: java.util.ArrayList<AdConfig2Data.Ads>? = null
            if (styles != null) {
                var i = 0
                val size = styles.size
                while (i < size) {
                    if (styles[i].style_id == "42") {
                        ads1 = styles[i].ads!!
                    }
                    i++
                }
            }
            var remark1 = ArrayList<String>()
            if (ads1 != null) {
                for (data in ads1) {
                    if (data.ad_id == "6") {
                        remark1 = data.remark!!
                        pos = data.code!!
                    }
                }
                if (remark1.isNotEmpty()) {
                    for (item in remark1) {
                        postDelayed(200) {
                            loadBaiduAd(this, item)
                        }
                    }
                } else {
                    loadBaiduAd(this, pos)
                }
            }
        }
    }

    private fun loadBaiduAd(
        activity: Activity,
        adId: String
    ) {
        // One manager is built per code, and each requests portrait video ads for the given id.
        val manager = BaiduNativeManager(activity, adId)
        val requestParameters = RequestParameters.Builder()
            .downloadAppConfirmPolicy(1)
            .build()
        //获取广告，请求广告数据
        manager.loadPortraitVideoAd(requestParameters, object : BaiduNativeManager.PortraitVideoAdListener {
            override fun onVideoDownloadSuccess() {
            }

            override fun onVideoDownloadFailed() {
            }

            override fun onLpClosed() {
                // 内容页关闭后，回调此方法
            }

            override fun onNativeLoad(list: List<NativeResponse>?) {
                //广告加载成功
                if (list!!.isNotEmpty()) {
                    adapterHolder.addData(list[0])
                }
            }

            override fun onNativeFail(reason: Int, msg: String?) {
                //广告加载失败
                ToastUtil.showToast("baidu:$msg")
                Log.e("adUtilsbaidu", reason.toString())
                Log.e("adUtilsbaidu", msg!!)
            }

            override fun onNoAd(reason: Int, msg: String?) {

            }

            override fun onAdClick() {

            }


        })
    }

    override fun onPause() {
        super.onPause()

    }
    override fun onResume() {
        super.onResume()
        // Resumes every GDT ad received so far; ads of the other networks are not touched here.
        if (!adList.isEmpty()) {
            for (ad in adList) {
                ad.resume()
            }
        }
    }

    /**
     * Reads the cached config JSON, keeps the ads of the last style whose style_id is "42" and,
     * within them, the last entry with ad_id "1". If that entry's remark list is not empty, each
     * remark is requested as a code; otherwise its single code is used. remark and code are
     * dereferenced with !!, so a matching entry must carry both.
     */
    private fun loadCsjAdConfig() {
        val v: String? = SPUtils.getInstance().get("ad_express_draw_new", "")
        if (!v.isNullOrEmpty()) {
            var pos = ""
            val data: AdConfig2Data.BusData = GsonUtil.fromJson(v, AdConfig2Data.BusData::class.java)
            val styles: java.util.ArrayList<AdConfig2Data.Style>? = data.styles
            var ads1: java.util.ArrayList<AdConfig2Data.Ads>? = null
            if (styles != null) {
                var i = 0
                val size = styles.size
                while (i < size) {
                    if (styles[i].style_id == "42") {
                        ads1 = styles[i].ads!!
                    }
                    i++
                }
            }
            var remark1 = ArrayList<String>()
            if (ads1 != null) {
                for (data in ads1) {
                    if (data.ad_id == "1") {
                        remark1 = data.remark!!
                        pos = data.code!!
                    }
                }
                if (remark1.isNotEmpty()) {
                    // Every remark is posted with the same 200 ms delay, so a list of three fires
                    // three requests together about 200 ms later rather than spaced apart.
                    for (item in remark1) {
                        postDelayed(200) {
                            loadCsjAd(this, item)
                        }
                    }
                } else {
                    loadCsjAd(this, pos)
                }
            }
        }

    }

    private fun loadCsjAd(activity: Activity, adId: String) {
        // Nothing is requested while AdManagerHolder has no manager.
        val ttAdManager: TTAdManager? = AdManagerHolder.get()
        ttAdManager?.let {
            //step2:创建TTAdNative对象,用于调用广告请求接口
            val ttAdNative = it.createAdNative(activity)
            ttAdNative?.run {
                //step4:创建拉取原生模板广告请求对象
                val adSlot = AdSlot.Builder()
                    .setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(DensityUtils.px2dp(ScreenUtils.getScreenWidth()), DensityUtils.px2dp(ScreenUtils.getScreenHeight()))
                    .setAdCount(1)
                    .build()
                //step5:请求广告
                loadExpressDrawFeedAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                    override fun onError(code: Int, message: String?) {
                        LogUtils.e("adUtilscsj", "${code}--error--${message}")
                    }

                    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                        if (ads == null || ads.isEmpty()) {
                            ToastUtil.showToast(" ad is null!")
                            return
                        }
                        // The whole batch is appended, one page per ad.
                        adapterHolder.addData(ads)
                        // The first batch from any network closes the loading dialog early.
                        // Otherwise initData closes it after 2000 ms.
                        LoadingDialog.cancel()
                    }
                })
            }
        }
    }

    /**
     * Same config parsing as loadCsjAdConfig, choosing the entry with ad_id "2".
     */
    private fun loadGdtAdConfig() {
        val v: String? = SPUtils.getInstance().get("ad_express_draw_new", "")
        if (!v.isNullOrEmpty()) {
            var pos = ""
            val data: AdConfig2Data.BusData = GsonUtil.fromJson(v, AdConfig2Data.BusData::class.java)
            val styles: java.util.ArrayList<AdConfig2Data.Style>? = data.styles
            var ads1: java.util.ArrayList<AdConfig2Data.Ads>? = null
            if (styles != null) {
                var i = 0
                val size = styles.size
                while (i < size) {
                    if (styles[i].style_id == "42") {
                        ads1 = styles[i].ads!!
                    }
                    i++
                }
            }
            var remark1 = ArrayList<String>()
            if (ads1 != null) {
                for (data in ads1) {
                    if (data.ad_id == "2") {
                        remark1 = data.remark!!
                        pos = data.code!!
                    }
                }
                if (remark1.isNotEmpty()) {
                    for (item in remark1) {
                        postDelayed(200) {
                            loadGdtAd(this, item)
                        }
                    }
                } else {
                    loadGdtAd(this, pos)
                }
            }
        }
    }

    /**
     * Requests one unified native ad for the code. Loaded ads go both to adList, for resuming, and
     * to the adapter as pages.
     */
    private fun loadGdtAd(activity: Activity, adId: String) {
        val nativeUnifiedAD =
            NativeUnifiedAD(context,
                adId,
                object : NativeADUnifiedListener {
                    override fun onADLoaded(list: MutableList<NativeUnifiedADData>) {
                        if (list.isEmpty()) {
                            return
                        }
                        adList.addAll(list)
                        adapterHolder.addData(list)
                        LoadingDialog.cancel()
                    }

                    override fun onNoAD(error: AdError?) {
                        LogUtils.e("adUtilsgdt", error?.errorCode.toString())
                        LogUtils.e("adUtilsgdt", error?.errorMsg)
                    }
                })
        nativeUnifiedAD.loadData(1)
    }

    /**
     * Same config parsing as loadCsjAdConfig, choosing the entry with ad_id "5".
     */
    private fun loadKsAdConfig() {
        val v: String? = SPUtils.getInstance().get("ad_express_draw_new", "")
        if (!v.isNullOrEmpty()) {
            var pos = ""
            val data: AdConfig2Data.BusData = GsonUtil.fromJson(v, AdConfig2Data.BusData::class.java)
            val styles: java.util.ArrayList<AdConfig2Data.Style>? = data.styles
            var ads1: java.util.ArrayList<AdConfig2Data.Ads>? = null
            if (styles != null) {
                var i = 0
                val size = styles.size
                while (i < size) {
                    if (styles[i].style_id == "42") {
                        ads1 = styles[i].ads!!
                    }
                    i++
                }
            }
            var remark1 = ArrayList<String>()
            if (ads1 != null) {
                for (data in ads1) {
                    if (data.ad_id == "5") {
                        remark1 = data.remark!!
                        pos = data.code!!
                    }
                }
                if (remark1.isNotEmpty()) {
                    for (item in remark1) {
                        postDelayed(200) {
                            loadKsAd(this, item)
                        }
                    }
                } else {
                    loadKsAd(this, pos)
                }
            }
        }
    }

    private fun loadKsAd(activity: Activity, adId: String) {
        // An empty code (no KS ad in the config) requests nothing; any other code must be numeric,
        // because toLong() throws on anything else.
        if (adId.isEmpty()) return
        val builder = KsScene
            .Builder(adId.toLong())
            .adNum(1)
        val scene: KsScene = builder.build()
        // Nothing is requested while the SDK returns no load manager.
        val loadManager = KsAdSDK.getLoadManager()
        loadManager?.loadDrawAd(scene, object : KsLoadManager.DrawAdListener {
            override fun onError(code: Int, msg: String?) {
                Log.e("adUtilsks", code.toString())
                Log.e("adUtilsks", msg!!)
            }

            override fun onDrawAdLoad(ksDrawAds: List<KsDrawAd>?) {
                // A null list is skipped, but an empty one still reaches addData and closes the
                // loading dialog.
                ksDrawAds?.let {
                    adapterHolder.addData(it)
                    LoadingDialog.cancel()
                }
            }
        })
    }
}
