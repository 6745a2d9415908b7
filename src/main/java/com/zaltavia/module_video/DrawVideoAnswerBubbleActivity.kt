/*
 * Shows draw-style video ads in a vertical full-screen pager and pays a reward after the user
 * watches a configured number of them for a configured number of seconds each. initData and the
 * pull-up load-more call loadAllAds, which reads the cached ad config and requests ads from
 * several SDKs; each callback appends its ads to pagerAdapter. Every page change binds the new
 * page's ad and updates the round state kept in the companion object. loadWelfareConfig fetches
 * the reward config, adds a floating progress panel once, and hands off to updateRewardState,
 * whose one-second timer counts seconds and finished videos; a finished final round calls
 * claimAnswerAward.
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
import com.zaltavia.frame.common.event.EventMessage
import com.zaltavia.frame.common.observer.ApiObserver
import com.zaltavia.frame.common.manager.ActivityManager
import com.zaltavia.frame.common.report.StatisticsReporter
import com.zaltavia.module_ad.utils.AdManagerHolder
import com.zaltavia.utils.GsonUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.FeedPortraitVideoView
import com.baidu.mobads.sdk.api.NativeResponse
import com.baidu.mobads.sdk.api.RequestParameters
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
import com.zaltavia.frame.api.bean.AnswerAwardData
import com.zaltavia.frame.api.bean.WelfareInfoData
import com.zaltavia.frame.api.dto.AnswerAwardReq
import com.zaltavia.frame.api.dto.BusDataDTO
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.frame.api.http.RxAdapter
import com.zaltavia.frame.common.extensions.postDelayed
import com.zaltavia.frame.common.mvvm.BaseActivity
import com.zaltavia.module_ad.manager.DialogNativeExpressManager
import com.zaltavia.module_video.adapters.DrawAnswerBubbleAdapter
import com.zaltavia.module_video.view.widgets.OnPageStateChangedListener
import com.zaltavia.module_video.widget.AnswerAwardMoneyAndCoinDialog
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
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.video_fragment_home.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Implements OnPageStateChangedListener so the pager's page callbacks drive ad binding and the
 * reward round.
 */
@Route(path = "/moduleCoreVideo/DrawVideoAnswerActivity", name = "draw视频测试首页")
class DrawVideoAnswerBubbleActivity : BaseActivity(), OnPageStateChangedListener {

    /**
     * Kept in the companion object, so these flags are public, outlive any one activity instance
     * and can be read and written by other classes; initView resets only awardCount, countingDown,
     * rewardIdle and doubleVisible.
     */
    companion object {
        /**
         * Incremented once per successful claim response in claimAnswerAward.
         */
        var awardCount: Int = 0
        /**
         * Gate for the reward timer's filter: the timer sets it false when a video's seconds are
         * done, and onPageChanged sets it true again while completedCount is still below
         * totalCount.
         */
        var countingDown: Boolean = true
        /**
         * Set false by claimAnswerAward and back to true on the next page change, which also
         * restarts the round.
         */
        var rewardIdle: Boolean = true
        /**
         * Reset to 0 by bindPageAd on every page, by loadWelfareConfig and each time a video
         * completes.
         */
        var watchSeconds = 0
        /**
         * When true, completing the last video sends the claim at once; when false, only a claim
         * prompt is shown. onPageChanged clears it when a new round starts.
         */
        var finalRound = false
        var adShown: Boolean = false
        /**
         * Read on each page change to show or hide ll_double1; the timer sets it true only when
         * exactly one video is left in the round.
         */
        var doubleVisible: Boolean = false
    }

    /**
     * The activity's content view, which the floating panel is added to.
     */
    private var rootContainer: ViewGroup? = null
    /**
     * The inflated float_kkz_layout panel; it stays null until the first reward config response
     * arrives.
     */
    private var floatLayout: View? = null
    /**
     * Whether this activity is on top; the timer filter drops ticks while it is false.
     */
    private var activityVisible = true
    var currentTag: String = ""
    /**
     * Vertical so each ad page is swiped up or down.
     */
    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this@DrawVideoAnswerBubbleActivity, LinearLayoutManager.VERTICAL, false)
    }
    /**
     * The view lookups run at first access, so the adapter must not be touched before the content
     * view holds these ids.
     */
    private val pagerAdapter: DrawAnswerBubbleAdapter by lazy {
        DrawAnswerBubbleAdapter(
            ArrayList(),
            findViewById<LinearLayout>(R.id.ll_scroll),
            findViewById<SVGAImageView>(R.id.svg_scroll),
            findViewById<LinearLayout>(R.id.ll_double1)
        )
    }
    /**
     * Only ever 0 or 1; it makes loadWelfareConfig add the floating panel just once per activity.
     */
    private var adLoadCount = 0
    private var selectedPosition = -100
    /**
     * Ads from requestGdtAd are kept here so onResume can resume each one.
     */
    private var nativeAds: ArrayList<NativeUnifiedADData> = ArrayList()
    var floatWindowView: View? = null
    var intervalTimer: Disposable? = null
    var rewardTimer: Disposable? = null
    var pollTimer: Disposable? = null
    var completedCount = 0 // 已完成视频数
    /**
     * Before any config with can == 0 both counts are 0, so onPageChanged treats the round as
     * complete and keeps counting paused.
     */
    var totalCount = 0 // 需完成视频数

    /**
     * The companion flags survive from an earlier visit, so they are reset here before the pager
     * and refresh layout are wired.
     */
    override fun initView() {
        awardCount = 0
        countingDown = true
        rewardIdle = true
        doubleVisible = false
        activityVisible = true
        StatusBarUtils.transparencyBar(this)
        recycler_pager_view.layoutManager = layoutManager
        recycler_pager_view.adapter = pagerAdapter
        recycler_pager_view.addOnPageChangedListener(this)
        refresh.setEnableRefresh(false)
        refresh.setEnableLoadMore(true)
        // Loading more requests another batch from every ad loader and closes the load-more
        // indicator after 2 s, whether or not any ad arrived.
        refresh.setOnLoadMoreListener {
            loadAllAds()
            this@DrawVideoAnswerBubbleActivity.postDelayed(2000) {
                refresh.finishLoadMore()
            }
        }
    }

    override fun initListener() {
        img_back.setOnClickListener { finish() }
    }

    override fun isFeatureEnabled(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.video_fragment_home
    }

    /**
     * The loading dialog closes after 2 s at the latest; ad callbacks close it earlier when a
     * batch arrives.
     */
    override fun initData() {
        StatisticsReporter.report("进入看看赚页面")
        LoadingDialog.show(this)
        this@DrawVideoAnswerBubbleActivity.postDelayed(2000) {
            LoadingDialog.cancel()
        }
        loadAllAds()
    }

    /**
     * Interval streams never complete on their own, so each timer is disposed and cleared here.
     */
    override fun onDestroy() {
        super.onDestroy()
        intervalTimer?.run {
            dispose()
            intervalTimer = null
        }
        rewardTimer?.run {
            dispose()
            rewardTimer = null
        }
        pollTimer?.run {
            dispose()
            pollTimer = null
        }
    }

    /**
     * Runs on the main thread; each code is checked separately and only 3012, 3016 and 3043 have
     * an effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage<Any>) {
        if (event.code == 3012) {
            // 重新加载广告
            loadAllAds()
        }
        // Fetches the reward config again, which restarts the reward timer from 0 seconds.
        if (event.code == 3016) {//更新状态
            loadWelfareConfig(
                findViewById<LinearLayout>(R.id.ll_scroll),
                findViewById<SVGAImageView>(R.id.svg_scroll),
                findViewById<LinearLayout>(R.id.ll_double1)
            )
        }
        // Posted by the reward timer after a non-final video completes; the swipe guide is shown
        // only if it is hidden, so repeated events do not restart its animation.
        if (event.code == 3043) {
            val parser = SVGAParser(context)
            if (findViewById<LinearLayout>(R.id.ll_scroll).visibility == View.GONE){
                findViewById<LinearLayout>(R.id.ll_scroll).visibility=View.VISIBLE
                // Keeping the last frame after stopping leaves the guide on screen until
                // onPageChanged hides it.
                findViewById<SVGAImageView>(R.id.svg_scroll).clearsAfterStop = false
                parser.decodeFromAssets(
                    "finger_scroll.svga",
                    object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            findViewById<SVGAImageView>(R.id.svg_scroll)?.run {
                                setVideoItem(videoItem)
                                // Passing true plays the animation from frame 0 as soon as it is
                                // decoded.
                                stepToFrame(0, true)
                            }
                        }

                        override fun onError() {}
                    })
                // The callback's methods are all empty, so playback events cause no action.
                findViewById<SVGAImageView>(R.id.svg_scroll).callback = SvgaCallback()
            }
        }
    }

    override fun onPageChanged(oldPosition: Int, newPosition: Int) {
        if (oldPosition != newPosition) {
            // Binding resets watchSeconds to 0 for every ad type, so seconds watched on one page never
            // carry over to the next.
            bindPageAd(newPosition)

            // Tips from the previous page are hidden on every real page change.
            findViewById<LinearLayout>(R.id.ll_double).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_scroll).visibility = View.GONE

            // rewardIdle is false only after a claim, so the first swipe after claiming starts a
            // fresh round and fetches the reward config again.
            if (!rewardIdle) {
                rewardIdle = true
                completedCount = 0
                countingDown = true
                watchSeconds = 0
                finalRound = false
                loadWelfareConfig(
                    findViewById<LinearLayout>(R.id.ll_scroll),
                    findViewById<SVGAImageView>(R.id.svg_scroll),
                    findViewById<LinearLayout>(R.id.ll_double1)
                )
            } else {
                // Example: with totalCount 5 and completedCount 5, counting stays paused until a
                // claim is made and the next swipe resets the round; with completedCount 3 it
                // resumes on the new page.
                if (completedCount == totalCount) {
                    countingDown = false
                } else {
                    countingDown = true
                }
            }
            // doubleVisible was set by the timer when the previous video finished, so the hint
            // only appears on the page after that video.
            if (doubleVisible) {
                findViewById<LinearLayout>(R.id.ll_double1).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_double1).visibility = View.GONE
            }
        }
    }

    override fun onFlingToOtherPosition() {}

    override fun onPageDetachedFromWindow(position: Int) {
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Only ads kept in nativeAds are resumed; other ad types are not touched here.
        if (nativeAds.isNotEmpty()) {
            for (data in nativeAds) {
                data.resume()
            }
        }
    }

    /**
     * Expects a bound view holder at position; a null result fails the cast and throws.
     */
    private fun bindPageAd(position: Int) {
        selectedPosition = position
        val holder = recycler_pager_view.findViewHolderForAdapterPosition(position) as BaseViewHolder
        val ad = pagerAdapter.getItem(position)
        holder.run {
            // Each ad type shows one container and hides the others; the express and draw ad types
            // share video_parent.
            val csjAdContainer = getView<FrameLayout>(R.id.video_parent)
            val gdtAdContainer = getView<NativeAdContainer>(R.id.gdt_container)
            val baiduAdContainer = getView<FeedPortraitVideoView>(R.id.baidu_container)
            val flContainer = getView<FrameLayout>(R.id.fl)
            val mediaView = getView<MediaView>(R.id.media)
            when (ad) {
                is NativeUnifiedADData -> {//广点通
                    watchSeconds = 0
                    gdtAdContainer.visibility = View.VISIBLE
                    csjAdContainer.visibility = View.GONE
                    flContainer.visibility = View.GONE
                }
                is NativeResponse -> {  // baidu
                    watchSeconds = 0
                    flContainer.visibility = View.VISIBLE
                    gdtAdContainer.visibility = View.GONE
                    csjAdContainer.visibility = View.GONE
                    // The -1 width and height are put on the response before it is bound to the
                    // portrait view and rendered.
                    runOnUiThread {
                        ad.putAdData("adRequestWidth", -1)
                        ad.putAdData("adRequestHeight", -1)
                        ad.bindPortraitVideoView(baiduAdContainer)
                        ad.render()
                    }

                }
                is TTNativeExpressAd -> {
                    watchSeconds = 0
                    gdtAdContainer.visibility = View.GONE
                    csjAdContainer.visibility = View.VISIBLE
                    flContainer.visibility = View.GONE
                }
                is KsDrawAd -> { // KS
                    watchSeconds = 0
                    gdtAdContainer.visibility = View.GONE
                    csjAdContainer.visibility = View.VISIBLE
                    flContainer.visibility = View.GONE
                }
            }
        }
    }

    /** 更新 获取 奖励状态 */
    private fun updateRewardState(reward: ArrayList<WelfareInfoData.Rewards>,basicConfig: WelfareInfoData.Basic_Config) {
        // With usage-stats permission, a separate one-second timer polls the top activity name;
        // without it, the activity is always treated as visible. Any earlier poll timer is
        // disposed first, so calling this again never leaves two running.
        if (AppOpenUtils.hasUsageStatsPermission(this@DrawVideoAnswerBubbleActivity)) {
            intervalTimer?.dispose()
            intervalTimer = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())     //定时器所执行的任务是在io线程
                .observeOn(AndroidSchedulers.mainThread()) //观察者消费在主线程
                .doOnNext {
                    val currentActivity = AppInfoUtils.getTopActivityName()
                    // Compared with this class's full name, so any other screen on top makes
                    // activityVisible false.
                    activityVisible = currentActivity == "com.zaltavia.module_video.DrawVideoAnswerBubbleActivity"
                    Log.e("XXXXXX", it.toString())
                }
                .doOnComplete { }
                .doOnError { }
                .subscribe()
        } else {
            activityVisible = true
        }
        // floatLayout is set by loadWelfareConfig before it calls this method, so these lookups
        // find the panel's views.
        val llProgress = floatLayout?.findViewById<FrameLayout>(R.id.fl_progress)
        val progress = floatLayout?.findViewById<CircleProgressBar>(R.id.progress)
        val tvDesc = floatLayout?.findViewById<TextView>(R.id.tv_tips1)
        val tvCurrentNum = floatLayout?.findViewById<TextView>(R.id.tv_current_num)
        val tvSumNum = floatLayout?.findViewById<TextView>(R.id.tv_sum_num)
        val ivNotes = floatLayout?.findViewById<ImageView>(R.id.iv_notes)
        llProgress?.visibility = View.VISIBLE
        // Only the reward entry with type_id 5 and ad_id 1 drives the panel; other entries are
        // ignored, and if none matches the progress area stays visible with no timer running.
        reward.forEach { reward ->
            if (reward.type_id == 5 && reward.ad_id == 1) {
                // 0 starts the per-video countdown; 1 and 3 show the rest message and 2 the
                // sold-out-for-today message, and those three stop the timer.
                when (reward.can) {
                    0 -> {
                        // The progress bar's maximum equals the per-video seconds, so it fills
                        // exactly as one video completes.
                        progress?.max = basicConfig.kan_kan_zhuan.duration_per
                        totalCount = basicConfig.kan_kan_zhuan.complete_count
                        tvCurrentNum?.text = completedCount.toString()
                        tvSumNum?.text = totalCount.toString()
                        // Any earlier timer must be stopped before starting a new one; two live
                        // timers would each add 1 to watchSeconds per second and finish a video twice as
                        // fast.
                        rewardTimer?.run {
                            if (!this.isDisposed) {
                                this.dispose()
                            }
                        }
                        //初始化定时器
                        rewardTimer = Observable.interval(1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            //定时器所执行的任务是在io线程
                            .observeOn(AndroidSchedulers.mainThread())
                            //观察者消费在主线程
                            .filter {
                                // Ticks are dropped, not queued, while counting is paused, after a
                                // claim has been sent, or while another app is on top, so
                                // paused seconds never count.
                                countingDown && rewardIdle && activityVisible
                            }
                            .doOnNext {
                                // watchSeconds is the per-video seconds counter; with
                                // duration_per = 15, the 15th counted tick completes one video and
                                // the counter returns to 0.
                                watchSeconds += 1
                                // Example with totalCount 3: the first completion gives
                                // completedCount 1, the second gives 2, and the third reaches 3,
                                // which takes the else branch.
                                if (watchSeconds == basicConfig.kan_kan_zhuan.duration_per) {
                                    progress?.progress = watchSeconds
                                    completedCount += 1
                                    tvCurrentNum?.text = completedCount.toString()
                                    watchSeconds = 0
                                    // Pausing here means the next video's seconds start only after
                                    // a swipe, when onPageChanged sets countingDown back to true.
                                    countingDown = false
                                    if (completedCount < totalCount) {
                                        // Example with totalCount 3: after the first video 1 - 3 =
                                        // -2 is below -1, so doubleVisible is false; after the
                                        // second, 2 - 3 = -1, so it is true.
                                        if ((completedCount-totalCount)<-1){
                                            doubleVisible = false
                                        }else{
                                            doubleVisible = true
                                        }
                                        tvDesc?.text = "向上滑动下一个"
                                        progress?.progress = 0
                                        llProgress?.visibility = View.GONE
                                        // onEvent handles this code by showing the animated swipe
                                        // guide.
                                        EventBus.getDefault().post(EventMessage<Any>(3043))
                                    } else {
                                        if (finalRound) {
                                            tvDesc?.text = ReplaceLetterUtils.replaceText("rw_r") + ReplaceLetterUtils.replaceText("rw_w") + "完成"
                                            doubleVisible = false
                                            // The claim is sent only when
                                            // DoubleClick.isFastClick2() returns true; either way
                                            // countingDown stays false, so later ticks are
                                            // filtered out.
                                            if (DoubleClick.isFastClick2()) {
                                                // The non-null assertions require the panel's
                                                // progress bar and count text to exist.
                                                claimAnswerAward(progress!!, tvCurrentNum!!)
                                            }
                                        } else {
                                            // Not the final round, so no claim is sent here; only
                                            // the prompt text changes.
                                            tvDesc?.text = ReplaceLetterUtils.replaceText("rw_r") + ReplaceLetterUtils.replaceText("rw_w") + "完成，点击下方领奖"
                                        }
                                    }
                                } else {
                                    // A second that does not finish a video just advances the bar
                                    // and keeps counting enabled.
                                    progress?.progress = watchSeconds
                                    countingDown = true
                                }
                                Log.e("XXXXXX", it.toString())
                            }
                            .doOnComplete { }
                            .doOnError { }
                            .subscribe()
                    }
                    // Cases 1, 2 and 3 all stop the timer and swap the progress area for the notes
                    // image; only the message differs.
                    1 -> {
                        rewardTimer?.dispose()
                        llProgress?.visibility = View.GONE
                        ivNotes?.visibility = View.VISIBLE
                        tvDesc?.text = "请休息一下再领取"
                    }
                    2 -> {
                        rewardTimer?.dispose()
                        llProgress?.visibility = View.GONE
                        ivNotes?.visibility = View.VISIBLE
                        tvDesc?.text = "今日已抢完 请明日再来哟"
                    }
                    3 -> {
                        rewardTimer?.dispose()
                        llProgress?.visibility = View.GONE
                        ivNotes?.visibility = View.VISIBLE
                        tvDesc?.text = "请休息一下再领取"
                    }
                }
            }
        }
    }

    /** 获取 奖励数 */
    private fun claimAnswerAward(progress: CircleProgressBar, tvCurrentNum: TextView) {
        // Reports the claim before the request, so a report is sent even if the request gets no
        // answer.
        StatisticsReporter.report("领取答题看看赚" + ReplaceLetterUtils.replaceText("jl_j") + ReplaceLetterUtils.replaceText("jl_l"))
        // Clearing rewardIdle stops the countdown through the timer filter until the next page
        // change, which resets the whole round and reloads the config.
        rewardIdle = false
        // The request body is signed by hashing the JSON with its own length appended. Example:
        // for a 10-character param, the MD5 input is param followed by "10"; the hash goes in as
        // the first argument.
        val param = RetrofitManager.getInstance().getParams(AnswerAwardReq(5, 4, 0))
        val body = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), param)
        val paramEnd = MD5Coder.encode(param + param.length)
        RetrofitManager.getInstance().getmRetrofit().create(CommonService::class.java)
            .getAnswerAward(paramEnd, body)
            .compose(RxAdapter.schedulersTransformer())
            .compose(RxAdapter.exceptionTransformer())
            .subscribe(object : ApiObserver<RespDTO<BusDataDTO<AnswerAwardData>>>() {
                override fun onNext(data: RespDTO<BusDataDTO<AnswerAwardData>>) {
                    awardCount++
                    findViewById<LinearLayout>(R.id.ll_scroll).visibility = View.VISIBLE
                    progress.progress = 0
                    // Only the display is zeroed here; completedCount itself is reset in
                    // onPageChanged when rewardIdle is false.
                    tvCurrentNum.text = "0"
                    // The dialog opens on whatever activity ActivityManager reports as current,
                    // with the returned award data.
                    AnswerAwardMoneyAndCoinDialog.show(
                        ActivityManager.getInstance().currentActivity(),
                        4,
                        data.data.busData
                    ) { }
                }
            })
    }

    /** 请求所有广告 */
    private fun loadAllAds() {
        // The loaders run side by side and each appends ads when its callback fires, so page order
        // follows response order.
        loadCsjAds()
        loadGdtAds()
        loadKsAds()
    }

    private fun loadBaiduAd() {
        // Reads the cached ad config; an empty value means nothing is requested.
        val json = SPUtils.getInstance().get("ad_express_draw_new", "")
        var code = ""
        if (!json.isNullOrEmpty()) {
            var ads: ArrayList<AdConfig2Data.Ads>? = null
            val styles = GsonUtil.fromJson(json, AdConfig2Data.BusData::class.java).styles
            if (styles != null) {
                for (i in 0 until styles.size) {
                    // If several styles have id "42", the last one wins; its ads list must not be
                    // null or the assertion throws.
                    if (styles[i].style_id == "42") {
                        ads = styles[i].ads!!
                    }
                }
            }
            var remarks = ArrayList<String>()
            if (ads != null) {
                for (ad in ads) {
                    // The last entry with ad_id "6" supplies both the remark list and the single
                    // code; both must be non-null.
                    if (ad.ad_id == "6") {
                        remarks = ad.remark!!
                        code = ad.code!!
                    }
                }
                if (remarks.isNotEmpty()) {
                    // 有备注代码位时逐个延迟请求
                    for (remark in remarks) {
                        // Every remark gets the same 200 ms delay, so all requests start at about
                        // the same time rather than spaced apart.
                        this@DrawVideoAnswerBubbleActivity.postDelayed(200) {
                            requestBaiduAd(this@DrawVideoAnswerBubbleActivity, remark)
                        }
                    }
                } else {
                    requestBaiduAd(this@DrawVideoAnswerBubbleActivity, code)
                }
            }
        }
    }

    private fun requestBaiduAd(activity: Activity, code: String) {
        val portraitVideoAdListener = object : BaiduNativeManager.PortraitVideoAdListener {
            override fun onAdClick() {}
            override fun onNoAd(code: Int, msg: String?) {}
            override fun onLpClosed() {}
            override fun onVideoDownloadFailed() {}
            override fun onVideoDownloadSuccess() {}
            override fun onNativeFail(p0: Int, p1: String?) {
                ToastUtil.showToast("baidu:$p1")
                Log.e("adUtilsbaidu", p0.toString())
                Log.e("adUtilsbaidu", p1!!)
            }

            // Only the first response of a batch becomes a page; the list itself must not be null.
            override fun onNativeLoad(p0: MutableList<NativeResponse>?) {
                if (p0!!.isNotEmpty()) {
                    pagerAdapter.addData(p0[0])
                }
            }

        }
        val requestParameters: RequestParameters = RequestParameters.Builder().downloadAppConfirmPolicy(1).build()
        BaiduNativeManager(activity, code).loadPortraitVideoAd(requestParameters, portraitVideoAdListener)
    }

    /**
     * Same lookup as loadBaiduAd, but the entry with ad_id "1" supplies the codes for
     * requestCsjAd.
     */
    private fun loadCsjAds() {
        val json = SPUtils.getInstance().get("ad_express_draw_new", "")
        var code = ""
        if (!json.isNullOrEmpty()) {
            var ads: ArrayList<AdConfig2Data.Ads>? = null
            val styles = GsonUtil.fromJson(json, AdConfig2Data.BusData::class.java).styles
            if (styles != null) {
                for (i in 0 until styles.size) {
                    if (styles[i].style_id == "42") {
                        ads = styles[i].ads!!
                    }
                }
            }
            var remarks = ArrayList<String>()
            if (ads != null) {
                for (ad in ads) {
                    if (ad.ad_id == "1") {
                        remarks = ad.remark!!
                        code = ad.code!!
                    }
                }
                if (remarks.isNotEmpty()) {
                    // 有备注代码位时逐个延迟请求
                    for (remark in remarks) {
                        this@DrawVideoAnswerBubbleActivity.postDelayed(200) {
                            requestCsjAd(this@DrawVideoAnswerBubbleActivity, remark)
                        }
                    }
                } else {
                    requestCsjAd(this@DrawVideoAnswerBubbleActivity, code)
                }
            }
        }
    }

    private fun requestCsjAd(activity: Activity, code: String) {
        // If AdManagerHolder has no manager, or it creates no native loader, nothing is requested.
        val ttAdManager: TTAdManager? = AdManagerHolder.get()
        ttAdManager?.createAdNative(activity)?.run {
            // Asks for one ad sized to the full screen in dp, so each express view fills one pager
            // page.
            val adSlot = AdSlot.Builder()
                .setCodeId(code)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(
                    DensityUtils.px2dp(ScreenUtils.getScreenWidth()).toFloat(),
                    DensityUtils.px2dp(ScreenUtils.getScreenHeight()).toFloat()
                )
                .setAdCount(1)
                .build()
            loadExpressDrawFeedAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    LogUtils.e("adUtilscsj", "$code--error--$message")
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    if (ads == null || ads.size == 0) {
                        ToastUtil.showToast(" ad is null!")
                        return
                    }
                    // Appends every ad returned and closes the loading dialog early; an empty or
                    // null batch only shows a toast.
                    pagerAdapter.addData(ads)
                    LoadingDialog.cancel()
                }

            })
        }
    }

    /**
     * Same lookup as loadBaiduAd, but the entry with ad_id "2" supplies the codes for
     * requestGdtAd.
     */
    private fun loadGdtAds() {
        val json = SPUtils.getInstance().get("ad_express_draw_new", "")
        var code = ""
        if (!json.isNullOrEmpty()) {
            var ads: ArrayList<AdConfig2Data.Ads>? = null
            val styles = GsonUtil.fromJson(json, AdConfig2Data.BusData::class.java).styles
            if (styles != null) {
                for (i in 0 until styles.size) {
                    if (styles[i].style_id == "42") {
                        ads = styles[i].ads!!
                    }
                }
            }
            var remarks = ArrayList<String>()
            if (ads != null) {
                for (ad in ads) {
                    if (ad.ad_id == "2") {
                        remarks = ad.remark!!
                        code = ad.code!!
                    }
                }
                if (remarks.isNotEmpty()) {
                    // 有备注代码位时逐个延迟请求
                    for (remark in remarks) {
                        this@DrawVideoAnswerBubbleActivity.postDelayed(200) {
                            requestGdtAd(this@DrawVideoAnswerBubbleActivity, remark)
                        }
                    }
                } else {
                    requestGdtAd(this@DrawVideoAnswerBubbleActivity, code)
                }
            }
        }
    }

    private fun requestGdtAd(activity: Activity, code: String) {
        val adListener = object : NativeADUnifiedListener {
            // Loaded ads go into both nativeAds, for resuming in onResume, and the pager; an empty
            // batch is ignored.
            override fun onADLoaded(ads: MutableList<NativeUnifiedADData>) {
                if (ads.isNullOrEmpty()) return
                nativeAds.addAll(ads)
                pagerAdapter.addData(ads)
                LoadingDialog.cancel()
            }

            override fun onNoAD(adError: AdError?) {
                LogUtils.e("adUtilsgdt", adError?.errorCode.toString())
                LogUtils.e("adUtilsgdt", adError?.errorMsg)
            }

        }
        // Requests one ad per call, so each remark code adds at most one page.
        NativeUnifiedAD(context, code, adListener).loadData(1)
    }

    /**
     * Same lookup as loadBaiduAd, but the entry with ad_id "5" supplies the codes for requestKsAd.
     */
    private fun loadKsAds() {
        val json = SPUtils.getInstance().get("ad_express_draw_new", "")
        var code = ""
        if (!json.isNullOrEmpty()) {
            var ads: ArrayList<AdConfig2Data.Ads>? = null
            val styles = GsonUtil.fromJson(json, AdConfig2Data.BusData::class.java).styles
            if (styles != null) {
                for (i in 0 until styles.size) {
                    if (styles[i].style_id == "42") {
                        ads = styles[i].ads!!
                    }
                }
            }
            var remarks = ArrayList<String>()
            if (ads != null) {
                for (ad in ads) {
                    if (ad.ad_id == "5") {
                        remarks = ad.remark!!
                        code = ad.code!!
                    }
                }
                if (remarks.isNotEmpty()) {
                    // 有备注代码位时逐个延迟请求
                    for (remark in remarks) {
                        this@DrawVideoAnswerBubbleActivity.postDelayed(200) {
                            requestKsAd(this@DrawVideoAnswerBubbleActivity, remark)
                        }
                    }
                } else {
                    requestKsAd(this@DrawVideoAnswerBubbleActivity, code)
                }
            }
        }
    }

    private fun requestKsAd(activity: Activity, code: String) {
        // An empty code (no KS ad in the config) requests nothing; any other code must be numeric,
        // since a non-numeric value makes toLong throw before any request is sent.
        if (code.isEmpty()) return
        val scene = KsScene.Builder(code.toLong())
            .adNum(1)
            .build()
        KsAdSDK.getLoadManager()?.run {
            loadDrawAd(scene, object : KsLoadManager.DrawAdListener {
                override fun onError(p0: Int, p1: String?) {
                    Log.e("adUtilsks", p0.toString())
                    Log.e("adUtilsks", p1!!)
                }

                // A non-null batch is appended as it is, even if it is empty, and closes the
                // loading dialog.
                override fun onDrawAdLoad(ads: MutableList<KsDrawAd>?) {
                    if (ads != null) {
                        pagerAdapter.addData(ads)
                        LoadingDialog.cancel()
                    }
                }

            })
        }
    }

    /**
     * Scales the image between 100% and 90% around its centre, 800 ms each way, reversing forever;
     * fillAfter keeps the last scale applied.
     */
    private fun startPulseAnimation(iv: ImageView) {
        val scaleAnimation = ScaleAnimation(
            1.0f,
            0.9f, 1.0f,
            0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnimation.duration = 800 // time in milisecond
        scaleAnimation.fillAfter = true
        scaleAnimation.setRepeatCount(Animation.INFINITE)
        scaleAnimation.repeatMode = Animation.REVERSE
        iv.startAnimation(scaleAnimation)
    }

    private fun loadDialogExpressAd(
        fl_layout: FrameLayout,
        fl_container: FrameLayout,
        fl_layout_csj: FrameLayout,
        fl_container_csj: FrameLayout
    ) {
        // The ad is loaded for ActivityManager's current activity, and its show and close
        // listeners do nothing.
        val manager = DialogNativeExpressManager(ActivityManager.getInstance().currentActivity())
        manager.setOnShowListener { }
        manager.setOnCloseListener { }
        manager.loadAd(fl_layout, fl_container, fl_layout_csj, fl_container_csj)
    }

    /** 滑动引导动画回调 */
    class SvgaCallback : SVGACallback {
        /**
         * All four callbacks are empty, so the swipe-guide animation never triggers other work.
         */
        override fun onStep(frame: Int, percentage: Double) {}

        override fun onFinished() {}

        override fun onRepeat() {}

        override fun onPause() {}
    }

    /** 请求 奖励状态 */
    fun loadWelfareConfig(llScroll: LinearLayout, svgScroll: SVGAImageView, llDouble: LinearLayout) {
        // Zeroing the per-video seconds here means the restarted timer begins from a clean count.
        watchSeconds = 0
        // No request object, so the body is just what getParams(null) returns, signed the same way
        // as in claimAnswerAward.
        val param = RetrofitManager.getInstance().getParams(null)
        val body = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), param)
        val paramEnd = MD5Coder.encode(param + param.length)
        RetrofitManager.getInstance().getmRetrofit().create(CommonService::class.java)
            .getAdAwardNewConfig(paramEnd, body)
            .compose(RxAdapter.schedulersTransformer())
            .compose(RxAdapter.exceptionTransformer())
            .subscribe(object : ApiObserver<RespDTO<WelfareInfoData>>() {
                override fun onNext(data: RespDTO<WelfareInfoData>) {
                    // The panel is added to the content view of this activity only on the first
                    // response; later responses reuse it.
                    if (adLoadCount == 0) {
                        // The panel goes into this screen, even when another activity is on top
                        // as the response arrives.
                        rootContainer = this@DrawVideoAnswerBubbleActivity.window.decorView.rootView.findViewById<ViewGroup>(android.R.id.content)
                        floatLayout = LayoutInflater.from(context).inflate(R.layout.float_kkz_layout, null)
                        rootContainer?.addView(floatLayout)
                        adLoadCount++
                    }
                    // The non-null assertions require float_kkz_layout to contain these ids; the
                    // adapter gets the same progress views the timer updates.
                    pagerAdapter.setProgressViews(
                        floatLayout?.findViewById<CircleProgressBar>(R.id.progress)!!,
                        floatLayout?.findViewById<TextView>(R.id.tv_current_num)!!,
                        floatLayout?.findViewById<TextView>(R.id.tv_tips1)!!
                    )
                    floatLayout?.findViewById<TextView>(R.id.tv_tips1)?.text = "等待计时完成"
                    // Starts or restarts the reward timer with the fresh config, which replaces
                    // any earlier timer.
                    updateRewardState(data.data.busData.rewards, data.data.busData.basic_config)
                }
            })
    }
}
