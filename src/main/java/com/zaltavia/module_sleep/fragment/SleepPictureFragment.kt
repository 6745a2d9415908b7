/*
 * Shows a sleep screen with a picture banner, a native ad slot and a timed coin-reward button.
 * initData loads pictures through SleepPicApi into the XBanner, checks the award status and loads
 * a native ad, which an RxJava interval reloads every ten seconds. checkAwardStatus sets the
 * button's state: either a used-up message or an AwardCountDownTimer that re-enables the button. A
 * tap runs requestRewardConfig, which may play a reward video first, and then requestAward fetches
 * a token, derives signed fields from it and claims coins; most outcomes end by calling
 * checkAwardStatus again. onDestroyView releases the requests tracked in requestDisposables, the
 * timer and the loaded ads.
 */
package com.zaltavia.module_sleep.fragment

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError
import com.stx.xhb.androidx.XBanner
import com.stx.xhb.androidx.entity.BaseBannerInfo
import com.zaltavia.frame.api.CommonService
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.RetrofitManager1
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
import com.zaltavia.frame.common.mvvm.BaseMvvmFragment
import com.zaltavia.module_ad.manager.DialogNativeExpressManager
import com.zaltavia.module_sleep.R
import com.zaltavia.module_sleep.data.SleepPicData
import com.zaltavia.module_sleep.mvvm.factory.SleepModelFactory
import com.zaltavia.module_sleep.mvvm.viewmodel.SleepViewModel
import com.zaltavia.utils.ReplaceLetterUtils
import com.zaltavia.utils.StatusBarUtils
import com.zaltavia.utils.ToastUtil
import com.zaltavia.utils.bean.AdConfig2Data
import com.zaltavia.utils.coder.MD5Coder
import com.zaltavia.utils.picture.GlideEngine
import com.zaltavia.utils.sp.SPUtils
import com.zaltavia.view.roundedImageView.RoundedImageView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.zaltavia.frame.common.manager.ActivityManager
import com.zaltavia.frame.common.observer.ApiObserver
import lib.common.helper.dialog.CoinRewardDialog
import com.zaltavia.utils.GsonUtil
import lib.common.service.ad.RewardVideoHelper
import lib.common.service.api.SleepPicApi
import okhttp3.MediaType
import okhttp3.RequestBody
import java.util.concurrent.TimeUnit

class SleepPictureFragment :
    BaseMvvmFragment<ViewDataBinding, SleepViewModel>() {
    companion object {
        @JvmStatic
        fun newInstance(): SleepPictureFragment {
            return SleepPictureFragment()
        }
    }

    /**
     * Handle to the ten-second ad refresh interval; initData disposes any running one before
     * assigning a new one, and onPause disposes it.
     */
    var intervalDisposable: Disposable? = null

    /**
     * Holds the banner request and the status-check subscriptions; onDestroyView clears it, which
     * disposes them and keeps the container usable for later additions.
     */
    private val requestDisposables = CompositeDisposable()

    /**
     * Current countdown for the award button; it is cancelled before a new one starts, so two
     * timers never write to the same TextView.
     */
    private var awardTimer: AwardCountDownTimer? = null

    /**
     * Reward name and type sent with both the status check and the claim request.
     */
    private var rewardName = "reward"
    private var rewardType = 49

    /**
     * Ads from the latest native load; the previous list is destroyed before it is replaced, and
     * only the first entry is shown.
     */
    private var adList: MutableList<NativeUnifiedADData>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_picture_sleep
    }

    override fun isLazyLoad(): Boolean {
        return false
    }

    override fun initExtra() {
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        StatusBarUtils.transparencyBar(requireActivity(), false)
        // The heading joins fixed text with two pieces from ReplaceLetterUtils.replaceText; the
        // @SuppressLint on the method covers this concatenation.
        requireView().findViewById<TextView>(R.id.tv_jb).text =
            "睡觉 赚" + ReplaceLetterUtils.replaceText("jb_j") + ReplaceLetterUtils.replaceText("jb_b")
        // The service is created once here and kept in sleepPicApi; the response's items become
        // XBanner pages that use the sleep_pic_banner layout.
        sleepPicApi = RetrofitManager1.getInstance().getmRetrofit().create(SleepPicApi::class.java)
        sleepPicApi!!.getPictures(
            "YOUR_APP_KEY",
            "YOUR_APP_SECRET",
            "1096",
            "2",
            "YOUR_SIGNATURE", "", ""
        )
            .compose(RxAdapter.schedulersTransformer())
            .compose(RxAdapter.exceptionTransformer())
            .subscribe(object : ApiObserver<SleepPicData>() {
                override fun onSubscribe(d: Disposable) {
                    // Tracked so that clearing requestDisposables in onDestroyView stops onNext
                    // from running after the view is gone.
                    requestDisposables.add(d)
                }

                override fun onNext(response: SleepPicData) {
                    requireView().findViewById<XBanner>(R.id.xbanner).setBannerData(
                        R.layout.sleep_pic_banner,
                        response.items
                    )
                }
            })
        // Each banner page loads its model's xBannerUrl into the page view with Glide; the casts
        // assume BaseBannerInfo models and ImageView pages.
        requireView().findViewById<XBanner>(R.id.xbanner).loadImage { _, model, view, _ ->
            GlideEngine.createGlideEngine().loadImage(
                view.context,
                (model as BaseBannerInfo).xBannerUrl.toString(),
                view as ImageView
            )
        }
        checkAwardStatus()

        // With is_skin set, ads start only once skin_current_step reaches 2. For example, step 1
        // shows no ad and starts no refresh, while step 2 or 3 behaves like the non-skin branch.
        val isSkin = SPUtils.getInstance().get("is_skin", false)
        if (isSkin) {
            val currentStep = SPUtils.getInstance().get("skin_current_step", 0)
            if (currentStep >= 2) {
                loadNativeAd()
                // A running interval is disposed before the new one is assigned, so repeated
                // initData calls don't stack refreshes.
                if (intervalDisposable != null && intervalDisposable?.isDisposed == false) {
                    intervalDisposable?.dispose()
                }
                // intervalRange(1, 1000, 1, 1, SECONDS) emits 1 to 1000, the first after one
                // second and then one per second. Ticks 10, 20 and so on up to 1000 reload the ad,
                // giving up to 100 reloads over about 1000 seconds after the first load.
                intervalDisposable = Flowable.intervalRange(1, 1000, 1, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        if (it.toInt() % 10 == 0) {
                            loadNativeAd()
                        }
                    }.subscribe()
            }
        } else {
            // Without the skin flag the ad loads at once and refreshes on the same ten-second
            // schedule.
            loadNativeAd()
            if (intervalDisposable != null && intervalDisposable?.isDisposed == false) {
                intervalDisposable?.dispose()
            }
            intervalDisposable = Flowable.intervalRange(1, 1000, 1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    if (it.toInt() % 10 == 0) {
                        loadNativeAd()
                    }
                }.subscribe()
        }
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                goBack()
            }
        })
        // Tapping the award button starts the reward flow; the button is clickable only after
        // AwardCountDownTimer finishes.
        requireView().findViewById<TextView>(R.id.tv_acquire_award).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                requestRewardConfig()
            }
        })
    }



    /**
     * Reads the ad_express_dialog_new JSON from SPUtils, takes the ads of style 35 and the code of
     * ad 2 within them, and requests one native ad. A missing config, missing styles or no style
     * 35 hides the container instead.
     */
    private fun loadNativeAd() {
        val adConfigExpress = SPUtils.getInstance().get("ad_express_dialog_new", "")
        if (!adConfigExpress.isNullOrEmpty()) {
            var ads: ArrayList<AdConfig2Data.Ads>? = null
            val adConfig =
                GsonUtil.fromJson(adConfigExpress, AdConfig2Data.BusData::class.java)
            if (adConfig.styles != null){
                // The loop does not stop at a match, so among duplicate style_id 35 entries the
                // last one wins; the same holds for ad_id 2 below.
                for (i in 0 until adConfig.styles.size){
                    if (adConfig.styles[i].style_id == "35") {
                        ads = adConfig.styles[i].ads!!
                    }
                }
                var id = ""
                if (ads != null){
                    for (i in 0 until ads.size){
                        if (ads[i].ad_id == "2") {
                            id = ads[i].code!!
                        }
                    }
                    // Each load callback first returns when view is null, because a refresh can
                    // complete after onDestroyView.
                    val nativeUnifiedAD = NativeUnifiedAD(
                        requireContext(),
                        id,
                        object : NativeADUnifiedListener {
                            override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
                                if (view == null) return
                                // Ads from the previous load are destroyed before the new list
                                // replaces them, so only one list holds SDK resources.
                                adList?.let {
                                    var index = 0
                                    while (index < it.size) {
                                        adList!![index].destroy()
                                        index++
                                    }
                                }
                                adList = list
                                // A null or empty result hides both the slot and its close button.
                                if (adList == null || adList!!.isEmpty()) {
                                    requireView().findViewById<NativeAdContainer>(R.id.container).visibility =
                                        View.GONE
                                    requireView().findViewById<ImageView>(R.id.iv_close).visibility =
                                        View.GONE
                                    return
                                }
                                requireView().findViewById<NativeAdContainer>(R.id.container).visibility =
                                    View.VISIBLE
                                requireView().findViewById<ImageView>(R.id.iv_close).visibility =
                                    View.VISIBLE
                                // Only the first ad is shown. Its image goes into iv_ad, and iv_ad
                                // is the single clickable view registered when binding.
                                GlideEngine.createGlideEngine().loadImage(
                                    requireContext(),
                                    adList!![0].imgUrl,
                                    requireView().findViewById(R.id.iv_ad) as RoundedImageView
                                )
                                val clickableViews: ArrayList<View> = ArrayList()
                                clickableViews.add(requireView().findViewById(R.id.iv_ad) as ImageView)
                                adList!![0].bindAdToView(
                                    context,
                                    requireView().findViewById(R.id.container) as NativeAdContainer?,
                                    null,
                                    clickableViews
                                )
                                requireView().findViewById<ImageView>(R.id.iv_close)
                                    .setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(view: View?) {
                                            // Closing destroys the shown ad and hides the slot;
                                            // the next ten-second tick may load and show a new
                                            // one.
                                            adList!![0].destroy()
                                            requireView().findViewById<NativeAdContainer>(R.id.container).visibility =
                                                View.GONE
                                            requireView().findViewById<ImageView>(R.id.iv_close).visibility =
                                                View.GONE
                                        }
                                    })
                            }

                            override fun onNoAD(error: AdError?) {
                                if (view == null) return
                                Log.e(
                                    "XXXXXXXXXX",
                                    "onNoAd error code: " + error!!.errorCode + ", error msg: " + error.errorMsg
                                )
                                requireView().findViewById<NativeAdContainer>(R.id.container).visibility =
                                    View.GONE
                                requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
                            }
                        })
                    // Requests a single ad; the result arrives in onADLoaded or onNoAD.
                    nativeUnifiedAD.loadData(1)
                } else {
                    requireView().findViewById<NativeAdContainer>(R.id.container).visibility =
                        View.GONE
                }
            } else {
                requireView().findViewById<NativeAdContainer>(R.id.container).visibility =
                    View.GONE
            }
        } else {
            requireView().findViewById<NativeAdContainer>(R.id.container).visibility = View.GONE
        }
    }

    override fun getViewModelClass(): Class<SleepViewModel> {
        return SleepViewModel::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // The factory comes from the application, and !! asserts that getInstance returned one.
        return SleepModelFactory.getInstance(requireActivity().application)!!
    }

    override fun getEmptyLayoutId(): Int {
        return 0
    }

    override fun onPause() {
        super.onPause()
        // Only the refresh interval stops here, and this class starts it only in initData.
        intervalDisposable?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requestDisposables.clear()
        awardTimer?.cancel()
        // Every ad from the last load is destroyed along with the view.
        adList?.forEach { it.destroy() }
    }

    var sleepPicApi: SleepPicApi? = null


    /**
     * 领取状态检查
     */
    private fun checkAwardStatus() {
        // The body is the params JSON for SkinCanAwardReq. The sign is the MD5 of the JSON
        // followed by its length; for example, a 40-character JSON is hashed as the JSON plus
        // "40". The later requests sign the same way.
        val json = RetrofitManager.getInstance()
            .getParams(SkinCanAwardReq(rewardName, rewardType))
        val body = RequestBody.create(
            MediaType.get(RetrofitManager.JsonMediaType), json
        )
        val sign = MD5Coder.encode(json + json.length)
        RetrofitManager.getInstance()
            .getmRetrofit().create(CommonService::class.java)
            .skinCanGetAward(sign, body)
            .compose(RxAdapter.schedulersTransformer())
            .compose(RxAdapter.exceptionTransformer())
            .subscribe(object :
                ApiObserver<RespDTO<SkinCanAwardData>>() {
                override fun onSubscribe(d: Disposable) {
                    requestDisposables.add(d)
                }

                override fun onNext(response: RespDTO<SkinCanAwardData>) {
                    val data = response.data.busData
                    // The button is disabled first, and only the timer's onFinish makes it
                    // clickable again, so can == 2 leaves it disabled on this view.
                    requireView().findViewById<TextView>(R.id.tv_acquire_award).isClickable = false
                    // can == 2 shows the used-up message on the normal background; any other value
                    // shows the gradient background and starts the wait countdown.
                    if (data.can == 2) {
                        requireView().findViewById<TextView>(R.id.tv_acquire_award).text =
                            "今日已领完，请明日再来"
                        requireView().findViewById<TextView>(R.id.tv_acquire_award)
                            .setBackgroundResource(R.drawable.bg_50dp_btn_nomal)
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_acquire_award)
                            .setBackgroundResource(R.drawable.shape_gradient_50dp)
                        awardTimer?.cancel()
                        // rule.time is in seconds, so 30 becomes 30000 ms; adding 0L makes the
                        // value a Long for the timer.
                        val millisInFuture =
                            data.rule.time * 1000 + 0L
                        awardTimer = AwardCountDownTimer(
                            millisInFuture,
                            1000,
                            requireView().findViewById(R.id.tv_acquire_award)
                        )
                        awardTimer!!.start()
                    }
                }
            })
    }

    /**
     * Fetches the reward config with a body built from null params. Addition type 0 claims at once
     * with price "0", type 1 plays a reward video first, and any other type does nothing.
     */
    private fun requestRewardConfig() {
        val json = RetrofitManager.getInstance()
            .getParams(null)
        val body = RequestBody.create(
            MediaType.get(RetrofitManager.JsonMediaType), json
        )
        val sign = MD5Coder.encode(json + json.length)
        RetrofitManager.getInstance()
            .getmRetrofit().create(CommonService::class.java)
            .getSkinRewardConfig(sign, body)
            .compose(RxAdapter.schedulersTransformer())
            .compose(RxAdapter.exceptionTransformer())
            .subscribe(object :
                ApiObserver<RespDTO<BusDataDTO<SkinAwardConfigData>>>() {
                override fun onNext(response: RespDTO<BusDataDTO<SkinAwardConfigData>>) {
                    val data = response.data.busData
                    when (data.getAddition().getType()) {
                        0 -> {
                            requestAward(rewardName, rewardType, "0", data.getShow_ad())
                        }
                        1 -> {
                            RewardVideoHelper.showRewardVideo(
                                requireContext(),
                                data.getShow_ad(),
                                object : RewardVideoHelper.RewardVideoListener {
                                    // Closing the video only refreshes the button state; the claim
                                    // happens in getEcpm, with the reported code as the bidding
                                    // price.
                                    override fun close() {
                                        checkAwardStatus()
                                    }

                                    override fun getEcpm(code: String) {
                                        requestAward(
                                            rewardName,
                                            rewardType,
                                            code,
                                            data.getShow_ad()
                                        )
                                    }
                                })
                        }
                    }
                }
            })
    }

    //领取奖励
    private fun requestAward(name: String, type: Int, bidding_price: String, showAd: Boolean) {
        // Claims coins in two chained requests: a token request, then skinGetAward with fields
        // derived from that token, the price, the user ID and the app ID.
        val json = RetrofitManager.getInstance()
            .getParams(null)
        val body = RequestBody.create(
            MediaType.get(RetrofitManager.JsonMediaType), json
        )
        val sign = MD5Coder.encode(json + json.length)
        RetrofitManager.getInstance()
            .getmRetrofit().create(CommonService::class.java)
            .getToken(sign, body)
            .compose(RxAdapter.schedulersTransformer())
            .compose(RxAdapter.exceptionTransformer())
            .subscribe(object :
                ApiObserver<RespDTO<SkinTokenData>>() {
                override fun onNext(response: RespDTO<SkinTokenData>) {
                    val token_data = response.data.busData.token
                    // sub2 comes from two SHA-256 passes. Characters 10 to 39 of the token hash
                    // are hashed again, and characters 10 to 49 of that hash are kept, giving 40
                    // characters. Each hash string must be long enough for its substring call.
                    val tokenHash = MD5Coder.getSHA256StrJava(token_data)
                    val sub = tokenHash.substring(10, 40)
                    val subHash = MD5Coder.getSHA256StrJava(sub)
                    val sub2 = subHash.substring(10, 50)
                    val busCode: Int = (bidding_price.toDouble().toInt() + TokenManager.getUseID()
                            + ConfigManager.getAppId().toInt() + 100)
                    // code is the MD5 of the price, user ID, app ID and user ID again joined as
                    // one string; with the numbers above, that string is "12535".
                    val code = MD5Coder.encode(
                        bidding_price.toDouble().toInt()
                            .toString() + TokenManager.getUseID().toString() + ConfigManager.getAppId() + TokenManager.getUseID()
                            .toString()
                    )
                    // The constants 0 and 1 are sent as given; the price field is the same
                    // truncated integer used in busCode.
                    val json1 = RetrofitManager.getInstance()
                        .getParams(
                            SkinCanAwardReq1(name, type, sub2, 0, 1,
                                bidding_price.toDouble().toInt(), busCode, code)
                        )
                    val body1 = RequestBody.create(
                        MediaType.get(RetrofitManager.JsonMediaType), json1
                    )
                    val sign1 = MD5Coder.encode(json1 + json1.length)
                    RetrofitManager.getInstance()
                        .getmRetrofit().create(CommonService::class.java)
                        .skinGetAward(sign1, body1)
                        .compose(RxAdapter.schedulersTransformer())
                        .compose(RxAdapter.exceptionTransformer())
                        .subscribe(object :
                            ApiObserver<RespDTO<SkinAwardData>>() {
                            override fun onNext(response: RespDTO<SkinAwardData>) {
                                // coin_status -3 and -1 show a toast and refresh the button at
                                // once; -2 and 0 show the coin dialog and refresh when it
                                // completes; other values do nothing.
                                when (response.data.busData.coin_status) {
                                    -3 -> {
                                        ToastUtil.showToast("今日已抢完，请明日再来")
                                        checkAwardStatus()
                                    }
                                    -2, 0 -> {
                                        CoinRewardDialog.show(
                                            requireContext(),
                                            response.data.busData.coin,
                                            showAd,
                                            object : CoinRewardDialog.Callback {
                                                override fun complete() {
                                                    checkAwardStatus()
                                                }
                                                override fun showNativeExpress(
                                                    flLayout: FrameLayout,
                                                    flContainer: FrameLayout,
                                                    flLayoutCsj: FrameLayout,
                                                    flContainerCsj: FrameLayout
                                                ) {
                                                    // The dialog's four frames are passed on so
                                                    // DialogNativeExpressManager can place its express
                                                    // ad inside them.
                                                    showNativeExpressDialog(flLayout,
                                                    flContainer,
                                                    flLayoutCsj,
                                                    flContainerCsj)
                                                }

                                            })
                                    }
                                    -1 -> {
                                        ToastUtil.showToast("未配置")
                                        checkAwardStatus()
                                    }
                                }
                            }
                        })
                }
            })
    }

    /**
     * Drives the award button during the wait. Each tick disables the button and appends the
     * remaining whole seconds, so 4500 ms shows "4s", and onFinish re-enables it with the label
     * alone. As a nested class it holds only the TextView, not the fragment.
     */
    class AwardCountDownTimer(
        millisInFuture: Long,//总时长
        countDownInterval: Long,//间隔时间
        val tvAcquireAward: TextView
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        @SuppressLint("SetTextI18n")
        override fun onFinish() {
            tvAcquireAward.isClickable = true
            tvAcquireAward.text =
                "领取" + ReplaceLetterUtils.replaceText("jl_j") + ReplaceLetterUtils.replaceText(
                    "jl_l"
                )
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            tvAcquireAward.isClickable = false
            tvAcquireAward.text =
                "领取" + ReplaceLetterUtils.replaceText("jl_j") + ReplaceLetterUtils.replaceText(
                    "jl_l"
                ) + (millisUntilFinished / 1000).toString() + "s"
        }
    }

    private fun showNativeExpressDialog(
        flLayout: FrameLayout,
        flContainer: FrameLayout,
        flLayoutCsj: FrameLayout,
        flContainerCsj: FrameLayout,
    ) {
        // The dialog ad uses the activity that ActivityManager reports as current.
        val activity = ActivityManager.getInstance().currentActivity()
        val manager = DialogNativeExpressManager(activity)
        // Both listeners are empty, so closing or showing the dialog ad triggers nothing in this
        // fragment.
        manager.setOnCloseListener(ExpressCloseListener())
        manager.setOnShowListener(ExpressShowListener())
        manager.loadAd(flLayout,flContainer,flLayoutCsj,flContainerCsj)
    }

    private class ExpressCloseListener : DialogNativeExpressManager.OnCloseListener {
        override fun onClose() {
        }
    }

    private class ExpressShowListener : DialogNativeExpressManager.OnShowListener {
        override fun onShow() {
        }
    }

}
