/*
 * Plays a ringtone picked at random from a bundled JSON asset, streaming it from a remote address,
 * and ticks a progress bar and elapsed-time label once a second. It also runs a timed coin-reward
 * button and a native ad that reloads on a timer. initData starts playback through setupPlayer,
 * asks the server whether a reward can be claimed through requestCanAward, and starts ad loading.
 * The reward button runs requestRewardConfig, then requestSkinAward, which shows a dialog and
 * loops back to requestCanAward and loadRandomRing. The player callbacks and startProgressTimer
 * share isPlaying, progress, duration and mp3Url, and progressDisposable is disposed before any
 * new timer starts so only one ticks at a time.
 */
package com.zaltavia.module_bells

import android.annotation.SuppressLint
import android.net.Uri
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import lib.common.helper.dialog.CoinRewardDialog
import com.zaltavia.frame.common.manager.ActivityManager
import com.zaltavia.frame.common.observer.ApiObserver
import lib.common.service.ad.RewardVideoHelper
import app.core.media.player.AudioPlayer
import com.zaltavia.utils.RingUtils
import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.zaltavia.frame.api.CommonService
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.bean.SkinAwardConfigData
import com.zaltavia.frame.api.bean.SkinAwardData
import com.zaltavia.frame.api.bean.SkinCanAwardData
import com.zaltavia.frame.api.bean.SkinTokenData
import com.zaltavia.frame.api.config.ConfigManager
import com.zaltavia.frame.api.dto.BusDataDTO
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.frame.api.dto.SkinCanAwardReq
import com.zaltavia.frame.api.dto.SkinCanAwardReq1
import com.zaltavia.frame.api.http.RxAdapter
import com.zaltavia.frame.api.http.TokenManager
import com.zaltavia.frame.common.mvvm.BaseActivity
import com.zaltavia.module_ad.manager.DialogNativeExpressManager
import com.zaltavia.module_bells.data.BellsData
import com.zaltavia.utils.GsonUtil
import com.zaltavia.utils.LogUtils
import com.zaltavia.utils.ReplaceLetterUtils
import com.zaltavia.utils.ResUtils
import com.zaltavia.utils.StatusBarUtils
import com.zaltavia.utils.ToastUtil
import com.zaltavia.utils.Utils
import com.zaltavia.utils.bean.AdConfig2Data
import com.zaltavia.utils.coder.MD5Coder
import com.zaltavia.utils.picture.GlideEngine
import com.zaltavia.utils.sp.SPUtils
import app.audio.listener.OnPlayListener
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.bells2_activity_detail.*
import okhttp3.MediaType
import okhttp3.RequestBody

@Route(name = "铃声2详情页", path = "/moduleCoreBells/BellsDetailActivity")
class Bells2DetailsActivity : BaseActivity() {
    /**
     * Fixed ring id sent with both the can-award check and the award claim; nothing in this class
     * changes it.
     */
    private var ringId: Int = 48
    var progressDisposable: Disposable? = null
    var skinDisposable: Disposable? = null
    /**
     * Elapsed playback in whole seconds, written by each timer tick and reset by loadRandomRing;
     * the renamed setter keeps the property from clashing with the Activity's own
     * setProgress(int).
     */
    @set:JvmName("setPlayProgress") var progress = 0//进度条
    /**
     * Ring length in seconds from the asset data; it is the upper bound of the progress timer's
     * count.
     */
    var duration = 0L
    /**
     * Set only by the player callbacks; the play button reads it to choose between resuming and
     * stopping.
     */
    var isPlaying = false
    /**
     * Type string sent unchanged as the reward type in every can-award and claim request.
     */
    private var rewardType = "reward"
    /**
     * At most one countdown drives the reward button: requestCanAward cancels the old one before
     * replacing it, and onDestroy cancels the last.
     */
    private var countDownTimer: AwardCountDownTimer? = null
    /**
     * Relative path of the current ring, appended to the fixed base address whenever playback
     * starts or resumes.
     */
    var mp3Url = ""

    override fun getLayoutId(): Int {
        return R.layout.bells2_activity_detail
    }

    override fun initView() {
        StatusBarUtils.transparencyBar(this@Bells2DetailsActivity)
        // The button stays unclickable until an AwardCountDownTimer finishes, which is the only
        // place that enables it.
        tv_acquire_award.isClickable = false
        tv_jb.text = "听音乐 赚" + ReplaceLetterUtils.replaceText("jb_j") + ReplaceLetterUtils.replaceText("jb_b")
    }

    override fun initData() {
        setupPlayer()
        requestCanAward()
        // With skin mode on, ads load only from skin step 2 upward. Below that, no ad is requested
        // and no refresh timer starts, so the container keeps the visibility its layout gives it.
        val isSkin = SPUtils.getInstance().get("is_skin", false)
        if (isSkin) {
            val skinCurrentStep = SPUtils.getInstance().get("skin_current_step", 0)
            if (skinCurrentStep >= 2) {
                loadNativeAd()
                //开启定时器
                if (skinDisposable != null && !skinDisposable!!.isDisposed) {
                    skinDisposable!!.dispose()
                }
                // Emits 1 through 1000, one per second after a 1 s delay. Ticks 10, 20 … 1000
                // reload the ad, giving 100 reloads in addition to the immediate load above.
                skinDisposable = Flowable.intervalRange(1, 1000, 1, 1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // Example: tick 30 gives 30 % 10 == 0 and reloads; tick 31 does not.
                            if (it.toInt() % 10 == 0) {
                                loadNativeAd()
                            }
                        }
                        .subscribe()
            }
        } else {
            // Without skin mode the ad loads at once and then refreshes on the same
            // every-tenth-second schedule as the skin branch.
            loadNativeAd()
            //开启定时器
            if (skinDisposable != null && !skinDisposable!!.isDisposed) {
                skinDisposable!!.dispose()
            }
            skinDisposable = Flowable.intervalRange(1, 1000, 1, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        if (it.toInt() % 10 == 0) {
                            loadNativeAd()
                        }
                    }
                    .subscribe()

        }
    }

    override fun initListener() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_acquire_award.setOnClickListener {
            // A claim always fetches the reward config first; that config decides whether a video
            // ad runs before the award request.
            requestRewardConfig()
        }
    }

    /**
     * Stops audio and disposes both the progress timer and the ad refresh timer when the screen
     * leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        Log.e("XXXXXXX", "22222222")
        AudioPlayer.getInstance().stop()
        if (progressDisposable != null) {
            progressDisposable!!.dispose()
        }
        if (skinDisposable != null) {
            skinDisposable!!.dispose()
        }
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps the countdown from writing to the reward button after the Activity is
        // gone.
        countDownTimer?.cancel()
    }

    @SuppressLint("SetTextI18n")
    private fun loadRandomRing() {
        progressDisposable?.dispose()
        progress = 0
        Thread(Runnable {
            val allData = GsonUtil.GsonToList(ResUtils.getAssets("ring-data.json"), BellsData::class.java)
            // shuffled().take(1) yields one random entry; an empty asset list leaves randomData
            // empty, so randomData[0] below throws.
            val randomData = allData.shuffled().take(1)
            this@Bells2DetailsActivity.runOnUiThread {
                GlideEngine.createGlideEngine().loadImage(this@Bells2DetailsActivity, randomData[0].headUrl, iv_detail_bg_img)
                tv_detail_sing_name.text = randomData[0].name
                tv_detail_singer_name.text = randomData[0].artist

                duration = randomData[0].duration.toLong()
                progress_bar.max = randomData[0].duration.toInt()
                progress_bar.progress = 0
                // Example: a duration of 125 gives min 2 and sec 5, shown as "02:05"; a duration
                // of 600 gives "10:00".
                val min = randomData[0].duration.toInt() / 60//分钟
                val sec = randomData[0].duration.toInt() % 60//秒
                var strMin = ""
                when {
                    min == 0 -> strMin = "00"
                    min < 10 -> strMin = "0$min"
                    else -> strMin = "" + min
                }
                var strSec = ""
                when {
                    sec == 0 -> strSec = "00"
                    sec < 10 -> strSec = "0$sec"
                    else -> strSec = sec.toString()
                }
                tv_detail_sum_time.text = "$strMin:$strSec"
                mp3Url = randomData[0].mp3Url
                //start mp3
                AudioPlayer.getInstance().play(context, Uri.parse("http://cdnringbd.shoujiduoduo.com/$mp3Url"), object : OnPlayListener {
                    override fun onStop(uri: Uri?) {
                        LogUtils.e("startPlay", "onStop")
                        isPlaying = false
                        Glide.with(this@Bells2DetailsActivity).load(R.mipmap.bells_home_play).into(iv_detail_play)
                        if (progressDisposable != null) {
                            progressDisposable!!.dispose()
                        }
                    }

                    override fun onComplete(uri: Uri?) {
                        LogUtils.e("startPlay", "onComplete")
                        isPlaying = false
                        Glide.with(this@Bells2DetailsActivity).load(R.mipmap.bells_home_play).into(iv_detail_play)
                        if (progressDisposable != null) {
                            progressDisposable!!.dispose()
                        }
                    }

                    override fun onStart(uri: Uri?) {
                        LogUtils.e("startPlay", "onStart")
                        Glide.with(this@Bells2DetailsActivity).load(R.mipmap.bells_home_stop).into(iv_detail_play)
                        //进度条
                        startProgressTimer()
                        isPlaying = true
                    }
                })
            }
        }).start()
    }

    /**
     * Builds a DialogNativeExpressManager on whatever Activity ActivityManager reports as current,
     * and loads an ad into the four frames the reward dialog hands over; the close and show
     * listeners do nothing.
     */
    private fun showNativeExpress2(flLayout: FrameLayout, flContainer: FrameLayout, flLayoutCsj: FrameLayout, flContainerCsj: FrameLayout) {
        val activity = ActivityManager.getInstance().currentActivity()
        val dialogNativeExpressManager = DialogNativeExpressManager(activity)
        dialogNativeExpressManager.setOnCloseListener(object : DialogNativeExpressManager.OnCloseListener {
            override fun onClose() {
            }
        })
        dialogNativeExpressManager.setOnShowListener(object : DialogNativeExpressManager.OnShowListener {
            override fun onShow() {
            }
        })
        dialogNativeExpressManager.loadAd(flLayout, flContainer, flLayoutCsj, flContainerCsj)
    }

    @SuppressLint("SetTextI18n")
    private fun setupPlayer() {
        // OkGo is initialised here with the application; downloadRing depends on this before it
        // issues its request.
        OkGo.getInstance().init(Utils.getApplication())
        Thread(Runnable {
            val allData = GsonUtil.GsonToList(ResUtils.getAssets("ring-data.json"), BellsData::class.java)
            val randomData = allData.shuffled().take(1)
            // Same random pick and time formatting as loadRandomRing, but it also resets the
            // elapsed label and wires the player buttons before autoplaying.
            this@Bells2DetailsActivity.runOnUiThread {
                GlideEngine.createGlideEngine().loadImage(this@Bells2DetailsActivity, randomData[0].headUrl, iv_detail_bg_img)
                tv_detail_sing_name.text = randomData[0].name
                tv_detail_singer_name.text = randomData[0].artist
                duration = randomData[0].duration.toLong()
                progress_bar.max = randomData[0].duration.toInt()
                progress_bar.progress = 0

                tv_detail_current_time.text = "00:00"
                val min = randomData[0].duration.toInt() / 60//分钟
                val sec = randomData[0].duration.toInt() % 60//秒
                var strMin = ""
                when {
                    min == 0 -> strMin = "00"
                    min < 10 -> strMin = "0$min"
                    else -> strMin = "" + min
                }
                var strSec = ""
                when {
                    sec == 0 -> strSec = "00"
                    sec < 10 -> strSec = "0$sec"
                    else -> strSec = sec.toString()
                }
                tv_detail_sum_time.text = "$strMin:$strSec"
                mp3Url = randomData[0].mp3Url
                // When idle, it resumes from the saved progress value; when playing, it stops the
                // player and swaps the icon, and leaves clearing isPlaying to the listener's
                // onStop.
                iv_detail_play.setOnClickListener {
                    if (!isPlaying) {//暂停
                        Log.e("XXXXXXXXX", "" + progress)
                        AudioPlayer.getInstance().playFrom(context, progress, Uri.parse("http://cdnringbd.shoujiduoduo.com/$mp3Url"), object : OnPlayListener {
                            override fun onStop(uri: Uri?) {
                                LogUtils.e("startPlay", "onStop")
                                // onStop shows bells2_detail_stop while onComplete shows
                                // bells_home_play, so a stopped ring and a finished ring end with
                                // different icons.
                                Glide.with(this@Bells2DetailsActivity).load(R.mipmap.bells2_detail_stop).into(iv_detail_play)
                                isPlaying = false
                                if (progressDisposable != null) {
                                    progressDisposable!!.dispose()
                                }
                            }

                            override fun onComplete(uri: Uri?) {
                                LogUtils.e("startPlay", "onComplete")
                                Glide.with(this@Bells2DetailsActivity).load(R.mipmap.bells_home_play).into(iv_detail_play)
                                isPlaying = false
                                if (progressDisposable != null) {
                                    progressDisposable!!.dispose()
                                }
                            }

                            override fun onStart(uri: Uri?) {
                                LogUtils.e("startPlay", "onStart")
                                //进度条
                                startProgressTimer()
                                Glide.with(this@Bells2DetailsActivity).load(R.mipmap.bells_home_stop).into(iv_detail_play)
                                isPlaying = true
                            }
                        })
                    } else {
                        AudioPlayer.getInstance().stop()
                        //更改图标
                        Glide.with(this@Bells2DetailsActivity).load(R.mipmap.bells_home_play).into(iv_detail_play)
                    }
                }
                // Previous and next both pick a fresh random ring; no history is kept, so previous
                // does not return to the earlier ring.
                iv_detail_previous.setOnClickListener {
                    loadRandomRing()
                }
                iv_detail_next.setOnClickListener {
                    loadRandomRing()
                }
                //自动播放
                AudioPlayer.getInstance().play(context, Uri.parse("http://cdnringbd.shoujiduoduo.com/$mp3Url"), object : OnPlayListener {
                    override fun onStop(uri: Uri?) {
                        LogUtils.e("startPlay", "onStop")
                        Glide.with(this@Bells2DetailsActivity).load(R.mipmap.bells2_detail_stop).into(iv_detail_play)
                        isPlaying = false
                        if (progressDisposable != null) {
                            progressDisposable!!.dispose()
                        }
                    }

                    override fun onComplete(uri: Uri?) {
                        LogUtils.e("startPlay", "onComplete")
                        Glide.with(this@Bells2DetailsActivity).load(R.mipmap.bells_home_play).into(iv_detail_play)
                        isPlaying = false
                        if (progressDisposable != null) {
                            progressDisposable!!.dispose()
                        }
                    }

                    override fun onStart(uri: Uri?) {
                        LogUtils.e("startPlay", "onStart")
                        //进度条
                        startProgressTimer()
                        Glide.with(this@Bells2DetailsActivity).load(R.mipmap.bells_home_stop).into(iv_detail_play)
                        isPlaying = true
                    }
                })
            }
        }).start()
        // the progress bar only shows playback position and ignores touches
        progress_bar.setOnTouchListener { _, _ -> true }
        progress_bar.isClickable = false
    }

    /**
     * Holds the last loaded batch so it can be destroyed when the next batch arrives from the
     * ten-second refresh.
     */
    private var nativeAds: MutableList<NativeUnifiedADData>? = null

    /**
     * Reads the JSON ad config stored under "ad_express_dialog_new". It takes the ads of style
     * "35", then the code of ad_id "2" within them, and requests one unified native ad with that
     * code. When several entries match, the last one wins. If the style exists but has no ad_id
     * "2", the request still goes out with an empty id.
     */
    private fun loadNativeAd() {
        var adId = ""
        val adConfig = SPUtils.getInstance().get("ad_express_dialog_new", "")
        if (adConfig.isNullOrEmpty()) {
            container.visibility = View.GONE
            return
        }
        //获取配置信息
        var configData = GsonUtil.fromJson(adConfig, AdConfig2Data.BusData::class.java)
        var styles = configData.styles
        var inner: MutableList<AdConfig2Data.Ads>? = null
        if (styles != null) {
            for (i in styles.indices) {
                if (styles[i].style_id == "35") {
                    // The !! throws if the matching style has a null ads list.
                    inner = styles[i].ads!!
                }
            }
        }
        if (inner != null) {
            for (j in inner.indices) {
                if (inner[j].ad_id == "2") {
                    adId = inner[j].code!!
                }
            }
            val adListener = object : NativeADUnifiedListener {
                // Destroys the previous batch before replacing it, so each refresh releases the ad
                // it supersedes.
                override fun onADLoaded(ads: MutableList<NativeUnifiedADData>) {
                    if (nativeAds != null) {
                        nativeAds!!.forEach { ad ->
                            ad.destroy()
                        }
                    }
                    nativeAds = ads
                    // An empty batch hides the container and skips binding.
                    if (nativeAds == null || nativeAds!!.isEmpty()) {
                        container.visibility = View.GONE
                        return
                    } else {
                        container.visibility = View.VISIBLE
                    }
                    GlideEngine.createGlideEngine().loadImage(this@Bells2DetailsActivity, nativeAds!![0].imgUrl, iv_ad)
                    var clickableViews = ArrayList<View>()
                    clickableViews.add(iv_ad)
                    // Binds only the first ad, with iv_ad as the single clickable view.
                    nativeAds!![0].bindAdToView(context, container, null, clickableViews)
                    // Closing destroys the shown ad and hides the container until the next refresh
                    // shows one again.
                    iv_close.setOnClickListener {
                        nativeAds!![0].destroy()
                        container.visibility = View.GONE
                    }
                }

                override fun onNoAD(error: AdError) {
                    Log.e(
                            "XXXXXXXXXX", String.format(
                            "onNoAd error code: %d, error msg: %s",
                            error.errorCode, error.errorMsg
                    )
                    )
                    // With no ad available, the container is hidden rather than left showing a
                    // stale ad.
                    container.visibility = View.GONE
                }
            }
            // loadData(1) asks for a single ad.
            NativeUnifiedAD(this, adId, adListener).loadData(1)
        } else {
            container.visibility = View.GONE
        }
    }

    /**
     * 获取可领取类型
     */
    private fun requestCanAward() {
        var skinCanAwardReq = SkinCanAwardReq(rewardType, ringId)
        val jsonStr = RetrofitManager.getInstance().getParams(skinCanAwardReq)
        val requestBody = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), jsonStr)
        var sign = MD5Coder.encode(jsonStr + jsonStr.length)
        RetrofitManager.getInstance().getmRetrofit().create(CommonService::class.java).skinCanGetAward(sign, requestBody)
                .compose(RxAdapter.schedulersTransformer())
                .compose(RxAdapter.exceptionTransformer())
                .subscribe(object : ApiObserver<RespDTO<SkinCanAwardData>>() {
                    @SuppressLint("SetTextI18n")
                    override fun onNext(data: RespDTO<SkinCanAwardData>) {
                        val busData = data.data.busData
                        // Every response first disables the button; only a finished countdown
                        // re-enables it.
                        tv_acquire_award.isClickable = false
                        // Values 0 and anything except 2 behave the same here: each starts a
                        // countdown of rule.time seconds. Only 2 means the daily limit is reached.
                        if (busData.can == 0) {
                            tv_acquire_award.setBackgroundResource(R.drawable.shape_gradient_50dp)
                            if (countDownTimer == null) {
                                // Example: rule.time 30 gives a 30 000 ms countdown ticking each
                                // second; adding 0L makes the value a Long for CountDownTimer.
                                countDownTimer = AwardCountDownTimer(busData.rule.time * 1000 + 0L, 1000, tv_acquire_award)
                                countDownTimer?.start()
                            } else {
                                // The old countdown is cancelled first so it cannot re-enable or
                                // relabel the button while the new one runs.
                                countDownTimer?.cancel()
                                countDownTimer = AwardCountDownTimer(busData.rule.time * 1000 + 0L, 1000, tv_acquire_award)
                                countDownTimer?.start()
                            }
                        } else if (busData.can == 2) {
                            // Shows the daily-limit text with the plain background; no countdown
                            // starts, so this branch never enables the button.
                            tv_acquire_award.text = "今日已领完，请明日再来"
                            tv_acquire_award.setBackgroundResource(R.drawable.bg_50dp_btn_nomal)
                        } else {
                            tv_acquire_award.setBackgroundResource(R.drawable.shape_gradient_50dp)
                            if (countDownTimer == null) {
                                countDownTimer = AwardCountDownTimer(busData.rule.time * 1000 + 0L, 1000, tv_acquire_award)
                                countDownTimer?.start()
                            } else {
                                countDownTimer?.cancel()
                                countDownTimer = AwardCountDownTimer(busData.rule.time * 1000 + 0L, 1000, tv_acquire_award)
                                countDownTimer?.start()
                            }
                        }
                    }
                })
    }

    /**
     * A nested class holding only the button it drives. It relabels the button on every tick and
     * enables it only in onFinish, when the full interval has elapsed.
     */
    class AwardCountDownTimer(millisInFuture: Long, countDownInterval: Long, val textView: TextView)
        : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            textView.isClickable = true
            textView.text = "领取" + ReplaceLetterUtils.replaceText("jl_j") + ReplaceLetterUtils.replaceText("jl_l")
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            textView.isClickable = false
            // The remaining time is truncated to whole seconds. For example, 29 999 ms shows 29s.
            textView.text = "领取" + ReplaceLetterUtils.replaceText("jl_j") + ReplaceLetterUtils.replaceText("jl_l") + millisUntilFinished / 1000 + "s"
        }

    }

    /**
     * 铃声皮肤获取金币
     */
    private fun requestSkinAward(type: String, ringId: Int, price: String, showAd: Boolean) {
        //1.获取token
        val jsonStr = RetrofitManager.getInstance().getParams(null)
        // Step 1 asks for a token, signed the same way as requestCanAward with an empty parameter
        // object.
        val requestBody = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), jsonStr)
        val sign = MD5Coder.encode(jsonStr + jsonStr.length)
        RetrofitManager.getInstance().getmRetrofit().create(CommonService::class.java).getToken(sign, requestBody)
                .compose(RxAdapter.schedulersTransformer())
                .compose(RxAdapter.exceptionTransformer())
                .subscribe(object : ApiObserver<RespDTO<SkinTokenData>>() {
                    override fun onNext(data: RespDTO<SkinTokenData>) {
                        // The check code is a SHA-256 of the token, cut to characters 10–39 (30
                        // characters), hashed again and cut to characters 10–49, which gives 40
                        // characters. A hash string shorter than 50 characters makes substring
                        // throw.
                        var jiaoyanmali = MD5Coder.getSHA256StrJava(data.data.busData.token)
                        val secondjiaoyanmali = jiaoyanmali.substring(10, 40)
                        jiaoyanmali = MD5Coder.getSHA256StrJava(secondjiaoyanmali)
                        val finaljiaoyanmali = jiaoyanmali.substring(10, 50)
                        // The price is truncated to an integer first, so "12.7" becomes 12. With
                        // useID 5 and appId "3", verify is 12 + 5 + 3 + 100 = 120.
                        val verify = price.toDouble().toInt() + TokenManager.useID + ConfigManager.appId.toInt() + 100//接口1:(钞票+userid+appid+100)
                        //verify2,price+userid+appid+userid,md5
                        val verify2 = MD5Coder.encode(price.toDouble().toInt().toString() + TokenManager.useID.toString() + ConfigManager.appId + TokenManager.useID.toString())
                        // Step 2 sends the claim with the check code and both verify values,
                        // signed like the other requests.
                        val skinAwardReq1 = SkinCanAwardReq1(type, ringId, finaljiaoyanmali, 0, 1, price.toDouble().toInt(), verify, verify2)
                        val text = RetrofitManager.getInstance().getParams(skinAwardReq1)
                        val awardBody = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), text)
                        val awardSign = MD5Coder.encode(text + text.length)
                        RetrofitManager.getInstance().getmRetrofit().create(CommonService::class.java).skinGetAward(awardSign, awardBody)
                                .compose(RxAdapter.schedulersTransformer())
                                .compose(RxAdapter.exceptionTransformer())
                                .subscribe(object : ApiObserver<RespDTO<SkinAwardData>>() {
                                    override fun onNext(data: RespDTO<SkinAwardData>) {
                                        // -1 and -3 refresh the button and show a message, -2 and
                                        // 0 open the coin dialog, and any other status does
                                        // nothing.
                                        when (data.data.busData.coin_status) {
                                            -1 -> {
                                                //未配置
                                                requestCanAward()
                                                ToastUtil.showToast("未配置")
                                            }
                                            -3 -> {
                                                requestCanAward()
                                                ToastUtil.showToast("今日已抢完，请明日再来")
                                            }
                                            -2, 0 -> {
                                                //领取弹框
                                                CoinRewardDialog.show(this@Bells2DetailsActivity, data.data.busData.coin, showAd, object : CoinRewardDialog.Callback {
                                                    // After the dialog closes, the button state is
                                                    // refreshed and a new random ring starts.
                                                    override fun complete() {
                                                        requestCanAward()
                                                        //切下一首
                                                        loadRandomRing()
                                                    }

                                                    // Ad frames inside the dialog are filled by
                                                    // showNativeExpress2.
                                                    override fun showNativeExpress(flLayout: FrameLayout, flContainer: FrameLayout, flLayoutCsj: FrameLayout, flContainerCsj: FrameLayout) {
                                                        showNativeExpress2(flLayout, flContainer, flLayoutCsj, flContainerCsj)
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
     * 铃声皮肤奖励配置
     */
    private fun requestRewardConfig() {
        val jsonStr = RetrofitManager.getInstance().getParams((null))
        val requestBody = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), jsonStr)
        var sign = MD5Coder.encode(jsonStr + jsonStr.length)
        RetrofitManager.getInstance().getmRetrofit().create(CommonService::class.java).getSkinRewardConfig(sign, requestBody)
                .compose(RxAdapter.schedulersTransformer())
                .compose(RxAdapter.exceptionTransformer())
                .subscribe(object : ApiObserver<RespDTO<BusDataDTO<SkinAwardConfigData>>>() {
                    // Type 0 claims at once with price "0". Type 1 plays a reward video and claims
                    // with the ecpm it reports as the price. Any other type does nothing.
                    override fun onNext(data: RespDTO<BusDataDTO<SkinAwardConfigData>>) {
                        val busData = data.data.busData
                        when (busData.addition.type) {
                            0 -> {
                                //金币领取
                                requestSkinAward(rewardType, ringId, "0", busData.show_ad)
                            }
                            1 -> {
                                //红包/钞票
                                RewardVideoHelper.showRewardVideo(this@Bells2DetailsActivity, busData.show_ad, object : RewardVideoHelper.RewardVideoListener {
                                    override fun getEcpm(ecpm: String) {
                                        // The ecpm string becomes the price that requestSkinAward
                                        // truncates to an integer.
                                        requestSkinAward(rewardType, ringId, ecpm, busData.show_ad)
                                    }

                                    // Closing the video always refreshes the button and switches
                                    // rings, whether or not a claim was made.
                                    override fun close() {
                                        requestCanAward()
                                        loadRandomRing()
                                    }
                                })
                            }
                        }
                    }
                })
    }

    fun startProgressTimer() {
        // Disposing first keeps a single timer writing to the progress bar and labels.
        if (progressDisposable != null && !progressDisposable!!.isDisposed) {
            progressDisposable!!.dispose()
        }
        // Counts from progress for duration − progress values, one per second after a 1 s delay.
        // With progress 40 and duration 125 it emits 40 through 124, so the last shown value is
        // duration − 1. The first tick repeats the starting value. A count of zero emits nothing,
        // and a negative count makes intervalRange throw.
        progressDisposable = Flowable.intervalRange(progress.toLong(), duration - progress, 1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    Log.e("XXXXXXX", it.toString())
                    progress_bar.progress = it.toInt()
                    val min = it.toInt() / 60//分钟
                    val sec = it.toInt() % 60//秒
                    var strMin = ""
                    when {
                        min == 0 -> strMin = "00"
                        min < 10 -> strMin = "0$min"
                        else -> strMin = "" + min
                    }
                    var strSec = ""
                    when {
                        sec == 0 -> strSec = "00"
                        sec < 10 -> strSec = "0$sec"
                        else -> strSec = sec.toString()
                    }
                    tv_detail_current_time.text = "$strMin:$strSec"
                    // Storing each tick lets a later resume or timer restart continue from the
                    // last shown second.
                    progress = it.toInt()
                }
                .subscribe()
    }

    /**
     *    下载铃声
     */
    @Throws(IOException::class)
    fun downloadRing(ringType: Int, url: String, filename: String) {
        // Rings are cached in the app's external files "Rings" folder as filename.mp3; an existing
        // file is set as the ringtone without a download.
        val ringDir: File? = Utils.getAppContext().getExternalFilesDir("Rings")
        val ringFile = File(ringDir, "$filename.mp3")
        if (!ringFile.exists()) {
            // The download goes to a temporary file in the same folder and is renamed only on
            // success, so a partial download never appears under the final name that the exists
            // check looks for.
            val part = File.createTempFile(ringFile.name, null, ringDir)
            OkGo.get<File>(url).execute(object : FileCallback(ringDir.toString(), part.name) {
                override fun onSuccess(response: Response<File>?) {
                    part.renameTo(ringFile)
                    // ringType is passed unchanged to RingUtils.setRing, once the finished file
                    // has its final name.
                    RingUtils.setRing(this@Bells2DetailsActivity, ringType, ringFile.absolutePath)
                }
            })
        } else {
            RingUtils.setRing(this@Bells2DetailsActivity, ringType, ringFile.absolutePath)
        }
    }
}
