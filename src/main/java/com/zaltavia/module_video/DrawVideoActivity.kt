/*
 * Shows a vertical, page-by-page feed of draw video ads from several ad SDKs and runs a
 * watch-to-earn timer in a floating view over it. initView wires the RecyclerView pager and
 * load-more, and initData and each load-more call loadAds. Each per-SDK loader reads the cached
 * "ad_express_draw_new" config, picks codes from the style with style_id "42" and appends whatever
 * loads to DrawAdapter. An EventBus event with code 3016 triggers loadConfig, which attaches the
 * float view and passes the server's reward config to updateAwardInfo, where a one-second interval
 * counts watch time. Round state lives in companion-object fields that onPageChanged reads and
 * resets on each swipe, and receiveKKZ claims the reward once the count reaches the total.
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
import com.zaltavia.frame.api.CommonService
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.bean.SkinTokenData
import com.zaltavia.frame.api.bean.WelfareInfoData
import com.zaltavia.frame.api.bean.WelfareResultInfoData
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.frame.api.dto.WelfareNewAwardReq
import com.zaltavia.frame.api.http.RxAdapter
import com.zaltavia.frame.common.event.EventMessage
import com.zaltavia.frame.common.extensions.postDelayed
import com.zaltavia.frame.common.manager.ActivityManager
import com.zaltavia.frame.common.mvvm.BaseActivity
import com.zaltavia.frame.common.observer.ApiObserver
import com.zaltavia.frame.common.report.StatisticsReporter
import com.zaltavia.module_ad.utils.AdManagerHolder
import com.zaltavia.utils.GsonUtil
import com.zaltavia.module_ad.manager.DialogNativeExpressManager
import com.zaltavia.module_video.adapters.DrawAdapter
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
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.video_fragment_home.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(name = "draw视频测试首页", path = "/moduleCoreVideo/DrawVideoActivity")
class DrawVideoActivity : BaseActivity(), OnPageStateChangedListener {

    /**
     * Inflated once from float_kkz_layout in loadConfig and added to the content view. It stays
     * null until the first config response, so the ?. lookups in updateAwardInfo do nothing before
     * then.
     */
    private var floatView: View? = null
    private var rootContainer: ViewGroup? = null  // 存储根容器
    /**
     * Vertical and not reversed; initView gives it to recycler_pager_view before the adapter, so
     * pages stack top to bottom.
     */
    private val layoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this, RecyclerView.VERTICAL, false) }
    /**
     * Lazy because ll_scroll, svg_scroll and ll_double1 come from the layout and exist only after
     * getLayoutId's layout is set. The adapter is first touched in initView.
     */
    private val adapter: DrawAdapter by lazy { DrawAdapter(mutableListOf(), ll_scroll, svg_scroll, ll_double1) }

    /**
     * Starts at -100, which matches no adapter position, until bindItem records the page being
     * shown.
     */
    private var currentPosition = -100
    /**
     * Gates the float view: it is 0 until the first config response attaches floatView, then 1, so
     * later responses reuse that view instead of adding another.
     */
    private var loadCount = 0

    var currentAdCode: String = ""

    // 页面是否处于前台可见
    private var isVisible = true

    override fun getLayoutId(): Int {
        return R.layout.video_fragment_home
    }

    override fun initListener() {
        img_back.setOnClickListener {
            finish()
        }
    }

    /**
     * Polls the top activity once a second to keep isVisible current; it is replaced on every
     * updateAwardInfo call and disposed in onDestroy.
     */
    var timerDisposable: Disposable? = null
    /**
     * The watch-time ticker from updateAwardInfo. It is disposed before a new one starts, and when
     * the config reports can 1, 2 or 3, so at most one ticker counts at a time.
     */
    var rewardDisposable: Disposable? = null
    var svgDisposable: Disposable? = null

    /**
     * Watch units finished in the current round. It is raised by the reward ticker, compared with
     * totalCount, and reset to 0 when onPageChanged starts a new round.
     */
    var currentCount = 0

    /**
     * Units needed for a full round, taken from kan_kan_zhuan.complete_count in the config; it
     * stays 0 until a config with can 0 arrives.
     */
    var totalCount = 0

    /**
     * Keeps every loaded NativeUnifiedADData so that onResume can call resume() on each one.
     */
    private var models = ArrayList<NativeUnifiedADData>()

    /**
     * The companion flags are static and outlive any single activity instance, so they are reset
     * here; otherwise a reopened screen would inherit the last session's counters and claim state.
     */
    override fun initView() {
        awardReceivedCount = 0
        canTimeReward = true
        rewardIdle = true
        showDoubleLayout = false
        isVisible = true
        StatusBarUtils.transparencyBar(this)
        recycler_pager_view.layoutManager = layoutManager
        recycler_pager_view.adapter = adapter
        // Page changes arrive in onPageChanged, which binds the new item and updates the reward
        // round.
        recycler_pager_view.addOnPageChangedListener(this)

        // 下拉刷新控制
        refresh.setEnableRefresh(false)
        refresh.setEnableLoadMore(true)
        // Each load-more asks every SDK again. The spinner is closed after a fixed 2 seconds
        // whether or not any ad has arrived.
        refresh.setOnLoadMoreListener {
            loadAds()
            postDelayed(2000) {
                refresh.finishLoadMore()
            }
        }

    }

    /**
     * The loading dialog closes after 2 seconds at most. The TTNativeExpressAd,
     * NativeUnifiedADData and KsDrawAd load callbacks may close it earlier when ads arrive.
     */
    override fun initData() {
        StatisticsReporter.report("进入看看赚页面")
        LoadingDialog.show(this)
        postDelayed(2000) {
            LoadingDialog.cancel()
        }
        loadAds()
    }


    /**
     * 根据广告类型切换对应容器的显示
     */
    private fun bindItem(position: Int) {
        this.currentPosition = position
        // Each item layout holds one container per ad kind; the when below shows the one that fits
        // the ad's type and hides the rest.
        val viewHolder = recycler_pager_view.findViewHolderForAdapterPosition(position) as BaseViewHolder
        val ad = adapter.getItem(position)
        val fl_csj = viewHolder.getView<View>(R.id.video_parent) as FrameLayout
        val fl_gdt = viewHolder.getView<View>(R.id.gdt_container) as NativeAdContainer
        val fl_baidu = viewHolder.getView<View>(R.id.baidu_container) as FeedPortraitVideoView
        val fl = viewHolder.getView<View>(R.id.fl) as FrameLayout
        val media = viewHolder.getView<View>(R.id.media) as MediaView
        // Every branch zeroes watchSeconds, so the reward timer starts counting again on each new
        // page. KsDrawAd shares video_parent with TTNativeExpressAd, and only NativeResponse uses
        // fl, where it is cast to XAdNativeResponse and played in FeedPortraitVideoView.
        when (ad) {
            is TTNativeExpressAd -> {
                watchSeconds = 0
                fl_gdt.visibility = View.GONE
                fl_csj.visibility = View.VISIBLE
                fl.visibility = View.GONE
            }

            is NativeUnifiedADData -> {
                watchSeconds = 0
                fl_gdt.visibility = View.VISIBLE
                fl_csj.visibility = View.GONE
                fl.visibility = View.GONE
            }

            is KsDrawAd -> {
                watchSeconds = 0
                fl_gdt.visibility = View.GONE
                fl_csj.visibility = View.VISIBLE
                fl.visibility = View.GONE
            }

            is NativeResponse -> {
                watchSeconds = 0
                fl_gdt.visibility = View.GONE
                fl_csj.visibility = View.GONE
                fl.visibility = View.VISIBLE
                runOnUiThread {
                    fl_baidu.setAdData(ad as XAdNativeResponse)
                    fl_baidu.play()
                }

            }
        }
    }

    /**
     * 更新我的福利信息
     */
    private fun updateAwardInfo(reward: ArrayList<WelfareInfoData.Rewards>, basicConfig: WelfareInfoData.Basic_Config) {
        // The top-activity poll runs only with usage-stats permission. Without it isVisible stays
        // true, so watch time also counts while another app is in front.
        if (AppOpenUtils.hasUsageStatsPermission(this)) {
            // 已有权限，可以获取使用统计数据了
            if (timerDisposable != null && !timerDisposable!!.isDisposed) {
                timerDisposable?.dispose()
            }
            // Any earlier poller is disposed first, so repeated config loads keep a single poller
            // running.
            timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { aLong: Long? ->
                    val topActivity = AppInfoUtils.getTopActivityName();
                    // The top activity's name is compared with this class's full name. While they
                    // differ, the reward ticker's filter drops every tick, so time counts only
                    // while this screen is on top.
                    isVisible = topActivity == "com.zaltavia.module_video.DrawVideoActivity"
                    Log.e("XXXXXX", aLong.toString())
                }
                .doOnComplete { }
                .doOnError { throwable -> Log.e("XXXXXX", throwable.toString()) }
                .subscribe()

        } else {
            // 没有权限，默认页面可见
            isVisible = true
        }

        // These come from floatView and are null until loadConfig has attached it; the ?. calls
        // below then do nothing.
        val fl_progress = floatView?.findViewById<FrameLayout>(R.id.fl_progress)
        val progress = floatView?.findViewById<CircleProgressBar>(R.id.progress)
        val tv_tips = floatView?.findViewById<TextView>(R.id.tv_tips1)
        val tv_current_num = floatView?.findViewById<TextView>(R.id.tv_current_num)
        val sum_num = floatView?.findViewById<TextView>(R.id.tv_sum_num)
        val iv_notes = floatView?.findViewById<ImageView>(R.id.iv_notes)
        fl_progress?.visibility = View.VISIBLE
        // Only the entry with type_id 5 and ad_id 1 has any effect. can 0 starts the timer, 1 and
        // 3 stop it and show the rest prompt, 2 stops it and shows the sold-out-for-today prompt.
        reward.forEach {
            if (it.type_id == 5 && it.ad_id == 1) {
                when (it.can) {
                    0 -> {
                        // The progress maximum is duration_per seconds, the same value that
                        // watchSeconds is compared with below, so a full ring means one unit is
                        // done.
                        progress?.setMax(basicConfig.kan_kan_zhuan.duration_per)
                        totalCount = basicConfig.kan_kan_zhuan.complete_count
                        tv_current_num?.text = currentCount.toString()
                        sum_num?.text = totalCount.toString()
                        if (rewardDisposable != null && !rewardDisposable!!.isDisposed) {
                            rewardDisposable?.dispose()
                        }
                        // Ticks every second on the main thread. A tick counts only while the
                        // reward is still open on this page (canTimeReward), no claim is in flight
                        // (rewardIdle) and the page is in front (isVisible).
                        rewardDisposable = Observable.interval(1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter {
                                canTimeReward && rewardIdle && isVisible
                            }
                            .doOnNext { aLong: Long? ->
                                watchSeconds++
                                if (watchSeconds == basicConfig.kan_kan_zhuan.duration_per) {
                                    progress?.setProgress(watchSeconds)
                                    currentCount++
                                    tv_current_num?.text = currentCount.toString()
                                    watchSeconds = 0
                                    // Counting stops until onPageChanged sets canTimeReward true
                                    // again, so one page earns at most one unit.
                                    canTimeReward = false
                                    if (currentCount >= totalCount){
                                        // When currentAwardTaskRunning is set, the claim is sent
                                        // right away, but only if DoubleClick.isFastClick2()
                                        // returns true. Otherwise the tip asks the user to claim
                                        // from below.
                                        if (currentAwardTaskRunning){
                                            tv_tips?.text = ReplaceLetterUtils.replaceText("rw_r") + ReplaceLetterUtils.replaceText("rw_w")+ "完成"
                                            showDoubleLayout = false;
                                            //领取看看赚
                                            if (DoubleClick.isFastClick2()) {
                                                receiveKKZ(progress!!,tv_current_num!!)
                                            }
                                        }else {
                                            tv_tips?.text = ReplaceLetterUtils.replaceText("rw_r") + ReplaceLetterUtils.replaceText("rw_w")+ "完成，点击下方领奖"
                                        }
                                    }else {
                                        // s is negative while units remain. Example with
                                        // totalCount 3: after the first unit s is -2 and
                                        // showDoubleLayout is false; after the second s is -1 and
                                        // it becomes true. onPageChanged reads it to show
                                        // ll_double1.
                                        val s = currentCount - totalCount
                                        if (s < -1){
                                            showDoubleLayout = false
                                        }else {
                                            showDoubleLayout = true
                                        }
                                        tv_tips?.text = "向上滑动下一个"
                                        progress?.setProgress(0)
                                        fl_progress?.visibility = View.GONE
                                        // Handled in onEvent in this class, which shows the
                                        // finger-scroll hint if it is hidden.
                                        EventBus.getDefault().post(EventMessage<Any>(3043))
                                    }
                                } else {
                                    // Mid-unit ticks only move the ring. They also set
                                    // canTimeReward true, which it already is, since the filter
                                    // passed.
                                    progress?.setProgress(watchSeconds)
                                    canTimeReward = true
                                }
                                Log.e("XXXXXX", aLong.toString())
                            }
                            .doOnComplete { }
                            .doOnError { }
                            .subscribe()
                    }

                    1 -> {
                        rewardDisposable?.dispose()
                        fl_progress?.visibility = View.GONE
                        iv_notes?.visibility = View.VISIBLE
                        tv_tips?.text = "请休息一下再领取"
                    }

                    2 -> {
                        rewardDisposable?.dispose()
                        fl_progress?.visibility = View.GONE
                        iv_notes?.visibility = View.VISIBLE
                        tv_tips?.text = "今日已抢完 请明日再来哟"
                    }

                    3 -> {
                        rewardDisposable?.dispose()
                        fl_progress?.visibility = View.GONE
                        iv_notes?.visibility = View.VISIBLE
                        tv_tips?.text = "请休息一下再领取"
                    }
                }
            }
        }
    }

    /**
     * 请求各平台广告
     */
    private fun loadAds() {
        // Each loader returns early if the config is missing, and each appends to the adapter as
        // its SDK answers, so page order follows arrival order.
        loadCsjAds()
        loadGdtAds()
        loadKsAds()
    }
    /**
     * 领取看看赚
     */
    private fun receiveKKZ(progress: CircleProgressBar,tv_current_num:TextView) {
        StatisticsReporter.report("领取看看赚" + ReplaceLetterUtils.replaceText("jl_j") + ReplaceLetterUtils.replaceText("jl_l"))
        // Clearing rewardIdle stops the reward timer through its filter. The next page change
        // sees it false, resets all counters and reloads the config, starting a new round.
        rewardIdle = false

        // The first call fetches a token. Here and below, each body is signed with the MD5 of its
        // JSON followed by the JSON's length.
        val json: String = RetrofitManager.getInstance().getParams(null)
        val body: RequestBody =
            RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), json)
        val encode = MD5Coder.encode(json + json.length)
        RetrofitManager.getInstance().getmRetrofit().create(CommonService::class.java)
            .getToken(encode, body)
            .compose(RxAdapter.schedulersTransformer())
            .compose(RxAdapter.exceptionTransformer())
            .subscribe(object : ApiObserver<RespDTO<SkinTokenData>>() {
                override fun onNext(t: RespDTO<SkinTokenData>) {
                    // The claim value is taken from the token: its SHA-256 string, characters 10
                    // to 39 (30 chars), hashed again with SHA-256, then characters 10 to 49 (40
                    // chars). It goes in as the fourth field of WelfareNewAwardReq.
                    val string1 = MD5Coder.getSHA256StrJava(t.data.busData.token);
                    val string2 = string1.substring(10, 40)
                    val string3 = MD5Coder.getSHA256StrJava(string2)
                    val startPoint = 10 // 要截取的起始位置
                    val endPoint = 50 // 要截取的结束位置
                    val result = string3.substring(startPoint, endPoint)
                    // Carries "5" and "1", the same values that updateAwardInfo checks type_id and
                    // ad_id against. The last field is read from SPUtils under "key_welfare_from",
                    // with 1 as the default.
                    val json1: String = RetrofitManager.getInstance().getParams(
                        WelfareNewAwardReq(
                            "5",
                            "1",
                            "",
                            result,
                            0,
                            SPUtils.getInstance().get("key_welfare_from", 1)
                        )
                    )
                    val body1: RequestBody =
                        RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), json1)
                    val sign = MD5Coder.encode(json1 + json1.length)
                    RetrofitManager.getInstance().getmRetrofit().create(CommonService::class.java)
                        .getWelfareAdAward(sign, body1).compose(RxAdapter.schedulersTransformer())
                        .compose(
                            RxAdapter.exceptionTransformer()
                        )
                        .subscribe(object : ApiObserver<RespDTO<WelfareResultInfoData>>() {
                            override fun onNext(respDTO: RespDTO<WelfareResultInfoData>) {
                                // On a successful claim it counts the award, shows the scroll hint
                                // and resets the float view's ring and count text. coin_status -3
                                // and -1 only show a toast, -2 and 0 open AccountDialog3_2 with
                                // the coin amount, and any other value only does the reset.
                                awardReceivedCount++
                                ll_scroll.visibility = View.VISIBLE
                                progress.setProgress(0)
                                tv_current_num.text = "0"
                                when (respDTO.data.busData.coin_status) {
                                    -3 -> ToastUtil.showToast("今日已抢完，请明日再来")
                                    -1 -> ToastUtil.showToast("未配置")
                                    -2, 0 -> AccountDialog3_2.show(
                                        this@DrawVideoActivity,
                                        1,
                                        respDTO.data.busData.coin,
                                        object : AccountDialog3_2.AccountDialog3_2Listener {
                                            override fun complete() {
                                            }

                                            override fun showNativeExpress(
                                                fl_layout: FrameLayout,
                                                fl_container: FrameLayout,
                                                fl_layout_csj: FrameLayout,
                                                fl_container_csj: FrameLayout
                                            ) {
                                                // The dialog hands over its four frames, and
                                                // showNativeExpressDialog loads an express ad into
                                                // them.
                                                showNativeExpressDialog(
                                                    fl_layout,
                                                    fl_container,
                                                    fl_layout_csj,
                                                    fl_container_csj
                                                )
                                            }

                                        })
                                }
                            }
                        })
                }
            })
    }

    /**
     * 请求看看赚配置，并在首次请求时添加浮窗
     */
    fun loadConfig(ll_scroll: LinearLayout, svg_scroll: SVGAImageView, ll_double: LinearLayout) {
        // Zeroing here means the fetched config always starts the unit from the beginning of the
        // ring.
        watchSeconds = 0
        val json: String = RetrofitManager.getInstance().getParams(null)
        val body: RequestBody =
            RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), json)
        val encode = MD5Coder.encode(json + json.length)
        RetrofitManager.getInstance().getmRetrofit().create(CommonService::class.java)
            .getAdAwardNewConfig(encode, body)
            .compose(RxAdapter.schedulersTransformer())
            .compose(RxAdapter.exceptionTransformer())
            .subscribe(object : ApiObserver<RespDTO<WelfareInfoData>>() {
                override fun onNext(t: RespDTO<WelfareInfoData>) {
                    // Only the first response attaches the float view; loadCount then stays above
                    // 0.
                    if (loadCount == 0) {
                        // The float view is attached to this screen's android.R.id.content, even
                        // when another activity is on top as the response arrives.
                        rootContainer = this@DrawVideoActivity.window.decorView.rootView.findViewById<ViewGroup>(android.R.id.content)
                        floatView = LayoutInflater.from(this@DrawVideoActivity.context)
                            .inflate(R.layout.float_kkz_layout, null)
                        rootContainer?.addView(floatView)
                        loadCount++
                    }
                    val progress = floatView?.findViewById<CircleProgressBar>(R.id.progress)
                    val tv_current_num = floatView?.findViewById<TextView>(R.id.tv_current_num)
                    val tv_tips = floatView?.findViewById<TextView>(R.id.tv_tips1)
                    // The !! asserts require float_kkz_layout to contain progress, tv_current_num
                    // and tv_tips1.
                    adapter.setProgressViews(progress!!, tv_current_num!!, tv_tips!!)
                    // The waiting text is set before updateAwardInfo, which may replace it with a
                    // rest or sold-out prompt when can is 1, 2 or 3.
                    floatView?.findViewById<TextView>(R.id.tv_tips1)?.text = "等待计时完成"
                    updateAwardInfo(t.data.busData.rewards, t.data.busData.basic_config)
                }
            })
    }

    private fun showNativeExpressDialog(
        fl_layout: FrameLayout,
        fl_container: FrameLayout,
        fl_layout_csj: FrameLayout,
        fl_container_csj: FrameLayout
    ) {
        // The manager is built on ActivityManager's current activity, not necessarily this
        // instance, and both close listeners do nothing.
        val activity = ActivityManager.getInstance().currentActivity()
        val manager = DialogNativeExpressManager(activity)
        manager.setGdtListener(object : DialogNativeExpressManager.GdtListener {
            override fun onClose() {
            }
        })
        manager.setCsjListener(object : DialogNativeExpressManager.CsjListener {
            override fun onClose() {
            }
        })
        manager.loadAd(fl_layout, fl_container, fl_layout_csj, fl_container_csj)
    }

    /**
     * 请求百度广告
     */
    private fun loadBaiduAds() {
        // Reads the cached JSON ad config and returns if it is empty. The last style with style_id
        // "42" supplies the ads, and the last entry there with ad_id "6" supplies the remark list
        // and code. With remarks, one request per remark is posted, each 200 ms later and all with
        // the same delay, and code is not used. Without remarks, one request goes out with code,
        // which stays "" if no entry matched.
        var code = ""
        val get: String = SPUtils.getInstance().get("ad_express_draw_new", "")
        if (get.isNullOrEmpty()) return
        var adsList: ArrayList<AdConfig2Data.Ads>? = null
        val styles: ArrayList<AdConfig2Data.Style>? = GsonUtil.fromJson(
            get,
            AdConfig2Data.BusData::class.java
        ).styles
        if (styles != null) {
            for (i in 0 until styles.size) {
                if (styles[i].style_id == "42") {
                    adsList = styles[i].ads!!
                }
            }
        }
        var remarks = ArrayList<String>()
        if (adsList == null) return
        for (ads in adsList) {
            if (ads.ad_id == "6") {
                remarks = ads.remark!!
                code = ads.code!!
            }
        }
        if (remarks.isNotEmpty()) {
            for (remark in remarks) {
                postDelayed(200) {
                    requestBaiduAd(this, remark)
                }
            }
            return
        }
        requestBaiduAd(this, code)
    }

    private fun requestBaiduAd(activity: Activity, code: String) {
        // Only the first NativeResponse of each load is added to the adapter; a failure is shown
        // as a toast with the SDK's message.
        val builder = RequestParameters.Builder().downloadAppConfirmPolicy(1)
        val manager = BaiduNativeManager(activity, code)
        manager.loadPortraitVideoAd(builder.build(), object : BaiduNativeManager.PortraitVideoAdListener {
            override fun onAdClick() {
            }

            override fun onNativeFail(p0: Int, p1: String?) {
                ToastUtil.showToast("baidu:$p1")
                Log.e("adUtilsbaidu", p0.toString())
                Log.e("adUtilsbaidu", p1!!)
            }

            override fun onNativeLoad(p0: MutableList<NativeResponse>?) {
                if (p0!!.isNotEmpty()) {
                    adapter.addData(p0[0])
                }
            }

            override fun onLpClosed() {
            }

            override fun onNoAd(p0: Int, p1: String?) {
            }

            override fun onVideoDownloadSuccess() {
            }

            override fun onVideoDownloadFailed() {
            }
        })
    }

    /**
     * 请求穿山甲广告
     */
    private fun loadCsjAds() {
        // Follows the same lookup as loadBaiduAds, but for the entry whose ad_id is "1", and sends
        // its requests through requestCsjDrawAd.
        var code = ""
        val get: String = SPUtils.getInstance().get("ad_express_draw_new", "")
        if (get.isNullOrEmpty()) return
        var drawCsjAdList: ArrayList<AdConfig2Data.Ads>? = null
        val styles: ArrayList<AdConfig2Data.Style>? = GsonUtil.fromJson(
            get,
            AdConfig2Data.BusData::class.java
        ).styles
        if (styles != null) {
            for (i in 0 until styles.size) {
                if (styles[i].style_id == "42") {
                    drawCsjAdList = styles[i].ads!!
                }
            }
        }
        var remarks = ArrayList<String>()
        if (drawCsjAdList == null) return
        for (ads in drawCsjAdList) {
            if (ads.ad_id == "1") {
                remarks = ads.remark!!
                code = ads.code!!
            }
        }
        if (remarks.isNotEmpty()) {
            for (remark in remarks) {
                postDelayed(200) {
                    requestCsjDrawAd(this, remark)
                }
            }
            return
        }
        requestCsjDrawAd(this, code)
    }

    /**
     * 请求穿山甲广告
     */
    private fun requestCsjDrawAd(activity: Activity, code: String) {
        // Returns without a request if AdManagerHolder has no manager or createAdNative yields
        // null.
        val ttAdManager = AdManagerHolder.get()
        if (ttAdManager == null) return
        val mTTAdNative = ttAdManager.createAdNative(activity)
        if (mTTAdNative == null) return
        // Asks for one ad with an accepted size equal to the full screen, converted from px to dp.
        mTTAdNative.loadExpressDrawFeedAd(
            AdSlot.Builder()
                .setCodeId(code)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(
                    DensityUtils.px2dp(ScreenUtils.getScreenWidth()).toFloat(),
                    DensityUtils.px2dp(ScreenUtils.getScreenHeight()).toFloat()
                )
                .setAdCount(1)
                .build(),
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(p0: Int, p1: String?) {
                    LogUtils.e("adUtilscsj",p0.toString() + "--error--" + p1)
                }

                // A null or empty result shows a toast. Otherwise the whole list is appended and
                // the loading dialog closes.
                override fun onNativeExpressAdLoad(p0: MutableList<TTNativeExpressAd>?) {
                    if (p0 == null || p0.isEmpty()) {
                        ToastUtil.showToast(" ad is null!")
                        return
                    } else {
                        adapter.addData(p0)
                        LoadingDialog.cancel()
                    }
                }

            }
        )
    }

    /**
     * 请求广点通广告
     */
    private fun loadGdtAds() {
        // Follows the same lookup as loadBaiduAds, but for the entry whose ad_id is "2", and sends
        // its requests through requestGdtAd.
        var code = ""
        val get: String = SPUtils.getInstance().get("ad_express_draw_new", "")
        if (get.isNullOrEmpty()) return
        var gdtAdList: ArrayList<AdConfig2Data.Ads>? = null
        val styles: ArrayList<AdConfig2Data.Style>? = GsonUtil.fromJson(
            get,
            AdConfig2Data.BusData::class.java
        ).styles
        if (styles != null) {
            for (i in 0 until styles.size) {
                if (styles[i].style_id == "42") {
                    gdtAdList = styles[i].ads!!
                }
            }
        }
        var remarks = ArrayList<String>()
        if (gdtAdList == null) return
        for (ads in gdtAdList) {
            if (ads.ad_id == "2") {
                remarks = ads.remark!!
                code = ads.code!!
            }
        }
        if (remarks.isNotEmpty()) {
            for (remark in remarks) {
                postDelayed(200) {
                    requestGdtAd(this, remark)
                }
            }
            return
        }
        requestGdtAd(this, code)
    }

    private fun requestGdtAd(activity: Activity, code: String) {
        val unifiedAD = NativeUnifiedAD(
            context,
            code, object : NativeADUnifiedListener {
                // Loaded ads go into both models, so onResume can resume them, and the adapter. An
                // empty list is ignored; loadData(1) asks for a single ad.
                override fun onADLoaded(ads: MutableList<NativeUnifiedADData>) {
                    if (ads.isEmpty()) return
                    models.addAll(ads)
                    adapter.addData(ads)
                    LoadingDialog.cancel()
                }

                override fun onNoAD(p0: AdError?) {
                    LogUtils.e("adUtilsgdt", p0?.errorCode.toString())
                    LogUtils.e("adUtilsgdt", p0?.errorMsg)
                }

            }
        )
        unifiedAD.loadData(1)
    }

    /**
     * 请求快手广告
     */
    private fun loadKsAds() {
        // Follows the same lookup as loadBaiduAds, but for the entry whose ad_id is "5", and sends
        // its requests through requestKsDrawAd.
        var code = ""
        val get: String = SPUtils.getInstance().get("ad_express_draw_new", "")
        if (get.isNullOrEmpty()) return
        var drawKsAdList: ArrayList<AdConfig2Data.Ads>? = null
        val styles: ArrayList<AdConfig2Data.Style>? = GsonUtil.fromJson(
            get,
            AdConfig2Data.BusData::class.java
        ).styles
        if (styles != null) {
            for (i in 0 until styles.size) {
                if (styles[i].style_id == "42") {
                    drawKsAdList = styles[i].ads!!
                }
            }
        }
        var remarks = ArrayList<String>()
        if (drawKsAdList == null) return
        for (ads in drawKsAdList) {
            if (ads.ad_id == "5") {
                remarks = ads.remark!!
                code = ads.code!!
            }
        }
        if (remarks.isNotEmpty()) {
            for (remark in remarks) {
                postDelayed(200) {
                    requestKsDrawAd(this, remark)
                }
            }
            return
        }
        requestKsDrawAd(this, code)
    }


    private fun requestKsDrawAd(activity: Activity, code: String) {
        // An empty code (no KS ad in the config) requests nothing; any other code must parse as a
        // Long, since toLong throws NumberFormatException otherwise.
        if (code.isEmpty()) return
        val scene = KsScene.Builder(code.toLong()) // 此id为快手联盟后台的posId
            .adNum(1)
            .build()
        val manager = KsAdSDK.getLoadManager()
        manager?.loadDrawAd(scene,
            object : KsLoadManager.DrawAdListener {
                // A null list is ignored, while an empty list is still passed to addData. The
                // loading dialog closes in both the empty and the non-empty case.
                override fun onDrawAdLoad(p0: MutableList<KsDrawAd>?) {
                    if (p0 == null) {
                        return
                    }
                    adapter.addData(p0)
                    LoadingDialog.cancel()
                }

                override fun onError(p0: Int, p1: String?) {
                    Log.e("adUtilsks", p0.toString())
                    Log.e("adUtilsks", p1!!)
                }

            })
    }

    /**
     * Shrinks the image to 90% around its center and back, 800 ms each way, repeating forever.
     * fillAfter keeps the last scale shown.
     */
    private fun startScaleAnimation(iv: ImageView) {
        val animation = ScaleAnimation(
            1.0f, 0.9f, 1.0f, 0.9f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 800
        animation.fillAfter = true
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.REVERSE
        iv.startAnimation(animation)
    }

    /**
     * 本界面存在广告时，需在onResume中调用广告的resume方法
     */
    override fun onResume() {
        // Every NativeUnifiedADData collected in models is resumed with the screen.
        super.onResume()
        if (models.isNotEmpty()) {
            for (ad in models) {
                ad.resume()
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    var floatWindowView: View? = null // 记录浮窗对象

    /**
     * Runs on the main thread. 3016 reloads the reward config, 3012 requests more ads, and 3043
     * shows the finger-scroll hint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: EventMessage<Any>) {
        if (messageEvent.code == 3016) {
            //看看赚配置接口回调
            loadConfig(ll_scroll, svg_scroll, ll_double1)

        }
        if (messageEvent.code == 3012) {
            //刷新广告
            loadAds()
        }

        if (messageEvent.code == 3043) {
            val mSVGAParser = SVGAParser(context)
            // Only a hidden hint is started, so repeated 3043 events do not restart the animation.
            // clearsAfterStop false keeps the last frame on screen after it stops.
            if (ll_scroll.visibility == View.GONE){
                ll_scroll.visibility = View.VISIBLE
                svg_scroll.clearsAfterStop = false
                // 加载 assets 中的指手动画
                mSVGAParser.decodeFromAssets("finger_scroll.svga", object : SVGAParser.ParseCompletion {
                    override fun onError() {

                    }

                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        if (svg_scroll != null) {
                            svg_scroll.setVideoItem(videoItem)
                            // Moves to frame 0 and, with true, plays from there once the asset has
                            // been decoded.
                            svg_scroll.stepToFrame(0, true)
                        }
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
     * All three timers are disposed and cleared. The companion flags are left as they are;
     * initView resets them for the next instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timerDisposable != null) {
            timerDisposable!!.dispose()
            timerDisposable = null
        }
        if (rewardDisposable != null) {
            rewardDisposable!!.dispose()
            rewardDisposable = null
        }

        if (svgDisposable != null) {
            svgDisposable!!.dispose()
            svgDisposable = null
        }
    }

    /**
     * bindItem runs first and zeroes watchSeconds, then both hints are hidden, then the round
     * state is updated for the new page.
     */
    override fun onPageChanged(oldPosition: Int, newPosition: Int) {
        if (oldPosition != newPosition) {
            bindItem(newPosition)
            ll_double.visibility = View.GONE
            ll_scroll.visibility = View.GONE
            // rewardIdle false means a claim was sent on the last page, so the whole round
            // restarts and the config is fetched again.
            if (!rewardIdle) {
                rewardIdle = true;
                currentCount = 0
                canTimeReward = true
                watchSeconds = 0
                currentAwardTaskRunning = false;
                loadConfig(ll_scroll, svg_scroll, ll_double1);
            } else if (currentCount == totalCount) {
                canTimeReward = false;
            } else {
                canTimeReward = true;
            }
            // ll_double1 follows showDoubleLayout, which the reward ticker set when the last unit
            // finished.
            if (showDoubleLayout) {
                ll_double1.visibility = View.VISIBLE
            } else {
                ll_double1.visibility = View.GONE
            }
        }
    }

    override fun onPageDetachedFromWindow(position: Int) {
    }

    override fun onFlingToOtherPosition() {
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    /**
     * Static fields shared by every instance of the activity and open to any code in the app, not
     * reset when an instance is destroyed. The reward ticker, onPageChanged and receiveKKZ
     * coordinate through them: canTimeReward opens counting for a page, rewardIdle turns false
     * while a claim is out, and watchSeconds holds the seconds counted on the current page.
     */
    companion object {
        var visibilityDayReward = false
        var showDoubleLayout = false
        var currentAwardTaskRunning = false
        var watchSeconds = 0
        var awardReceivedCount = 0
        var canTimeReward = true
        var rewardIdle = true
    }
}
