/*
 * Runs a spinning-wheel prize screen whose winning prize is picked before the wheel moves. The
 * presenter delivers the wheel state to onGameValueBigger. bindResult then shows the counts and
 * rule text, builds a weighted prize list, picks the winner and can spin automatically. The wheel
 * layout reports back through onTurntableStart and onTurntableFinish, and either an award dialog
 * or an SVGA animation plus reward video ends in presenter.finishGame. Its answer reaches
 * onGameFinish, which patches the shared mBiggerResult and calls bindResult again, so each round
 * re-picks a prize.
 */
package com.zaltavia.game_turntable.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.core.os.HandlerCompat

import app.core.ad.loader.FeedAdLoader
import app.core.ad.loader.RewardVideoAdLoader
import app.core.config.ad.ids.AdIdConfig
import app.core.turntable.dialog.AwardDialog
import app.core.turntable.dialog.RewardDialog
import app.core.turntable.presenter.TurntablePresenterImpl
import app.core.turntable.presenter.contract.TurntablePresenter
import app.core.turntable.presenter.contract.TurntableView

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.zaltavia.frame.common.mvvm.BaseFragment
import com.zaltavia.game_turntable.R
import com.zaltavia.game_turntable.data.AwardData
import com.zaltavia.game_turntable.data.GameFinishResult
import com.zaltavia.game_turntable.data.GameValueBiggerResult
import com.zaltavia.game_turntable.data.GameValueResult
import com.zaltavia.game_turntable.data.TurntableVirtualAwardManager
import com.zaltavia.game_turntable.view.TurntableRelativeLayout
import com.zaltavia.utils.ActivityUtil
import com.zaltavia.utils.DensityUtils
import com.zaltavia.utils.ScreenUtils
import com.zaltavia.utils.ToastUtil
import com.zaltavia.utils.sp.SPUtils
import com.zaltavia.view.dialog.LoadingDialog

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.turntable_fragment_bigger.*

import java.net.URL
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

/**
 * Acts as the wheel layout's status listener; the view callback for the presenter is held in
 * mTurntableCallback.
 */
class TurntableBiggerFragment : BaseFragment(), TurntableRelativeLayout.OnTurntableStatusListener {

    /**
     * Set only through mTurntableCallback.setPresenter. Until initView builds the presenter it
     * stays null, and every ?. call on it, including loadData's request, does nothing.
     */
    private var mPresenter: TurntablePresenter? = null
    /**
     * Latest wheel state. onGameFinish overwrites its balance fields in place instead of
     * requesting the whole state again.
     */
    private var mBiggerResult: GameValueBiggerResult? = null
    private lateinit var mSvgaParser: SVGAParser
    /**
     * Picked in bindResult before any spin, then read by the stop runnable, onTurntableFinish and
     * loadRewardAd, which dereference its id with !!.
     */
    private var mSelectedAward: AwardData? = null
    /**
     * Subscription of the award ticker, kept so onDestroy can dispose it.
     */
    private var mDisposable: Disposable? = null
    /**
     * The value "0" means no reward dialog is shown before rebinding.
     */
    private var mFinishReward: String = ""
    /**
     * Mirrors the checkbox and the "key_turntable_auto" preference. While true, each bindResult
     * spins on its own whenever spins remain.
     */
    var mAutoMode = true
    /**
     * Read from the KEY_IS_BIGGER argument (default 0) and passed as the last argument of every
     * finishGame call.
     */
    var mBigger: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.turntable_fragment_bigger
    }

    override fun loadData() {
        mPresenter?.requestGameValue()
    }

    override fun initListener() {
        ck_box.setOnCheckedChangeListener { _, isChecked ->
            SPUtils.getInstance().put("key_turntable_auto", isChecked)
            mAutoMode = isChecked
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        arguments?.run {
            if (getBoolean(KEY_SHOW_BACK, false)) {
                back.visibility = View.VISIBLE
                back.setOnClickListener {
                    if (ActivityUtil.isAvailable(activity)) {
                        activity?.finish()
                    }
                }
            }

            // Absent arguments leave mBigger at 0.
            mBigger = getInt(KEY_IS_BIGGER, 0)
        }

        turntable_Layout?.run {
            setOnTurntableStatusListener(this@TurntableBiggerFragment)
        }

        // The presenter hands itself back through setPresenter()
        TurntablePresenterImpl(mTurntableCallback)

        // With no stored preference, auto mode defaults to on.
        mAutoMode = SPUtils.getInstance().get("key_turntable_auto", true)
        ck_box.isChecked = SPUtils.getInstance().get("key_turntable_auto", true)
        showBannerAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the 10-second ticker, so onNext no longer writes to views after the
        // fragment is gone.
        mDisposable?.dispose()
    }

    /**
     * Each callback first returns if the activity is no longer available, so no views are touched
     * after it goes away.
     */
    private var mTurntableCallback = object : TurntableView {
        override fun setPresenter(presenter: TurntablePresenter) {
            mPresenter = presenter
        }

        override fun onError(msg: String?) {
            if (!ActivityUtil.isAvailable(activity)) return

            // Stops the wheel with a null award so a spin in progress does not keep running after
            // a failed request.
            turntable_Layout?.onStopTurntable(true, null)
        }

        override fun onFailure(msg: String?) {
            if (!ActivityUtil.isAvailable(activity)) return
        }

        override fun onGameValueBigger(gameValueResult: GameValueBiggerResult) {
            if (!ActivityUtil.isAvailable(activity)) return

            loading_view?.visibility = View.GONE
            mBiggerResult = gameValueResult
            bindResult()
        }

        override fun onGameFinish(result: GameFinishResult) {
            if (!ActivityUtil.isAvailable(activity)) return

            // Copying the new balances into the cached result lets bindResult show the new count
            // without another request.
            mBiggerResult?.busData?.account_balance = result.busData.account_balance
            mBiggerResult?.busData?.balance_count = result.busData.balance_count
            mFinishReward = result.busData.reward

            // A reward of exactly "0" rebinds at once. Any other value rebinds only when the
            // reward dialog closes.
            if (mFinishReward != "0") {
                RewardDialog.show(requireContext(), mFinishReward, object : RewardDialog.OnCloseListener {
                    override fun close() {
                        bindResult()
                    }
                })
            } else {
                bindResult()
            }
        }

        override fun onGameValue(gameValueResult: GameValueResult) {}
    }


    override fun onTurntableStart() {
        if (!ActivityUtil.isAvailable(activity)) return

        // Only a count of exactly 0 blocks a spin. If no state has loaded yet, the null comparison
        // is false and the spin goes ahead.
        if (mBiggerResult?.busData?.balance_count == 0) {
            ToastUtil.showToast("今日次数已用完，请明天再来！")
            return
        }

        startTurntable()

        // Spins for 1500 ms and then stops on the prize bindResult already chose. The token 0 is
        // only a tag for the posted runnable.
        HandlerCompat.postDelayed(Handler(Looper.getMainLooper()), Runnable {
            turntable_Layout?.onStopTurntable(true, mSelectedAward)
        }, 0, 1500L)
    }


    override fun onTurntableFinish() {
        if (!ActivityUtil.isAvailable(activity)) return

        // awardType was set in bindResult: 1 for a non-"0" amount (award dialog), 2 for "0"
        // (animation and reward video).
        if (mSelectedAward?.awardType == 1) {
            AwardDialog.show(requireContext(), mSelectedAward?.amount!!, object : AwardDialog.OnResultListener {
                override fun onResult(multiple: Boolean, ecpm: String) {
                    if (multiple) {
                        // Doubling is signalled by 2 instead of 1 in the second argument. ecpm is
                        // parsed as a double and truncated, so "12.7" becomes 12.
                        mPresenter?.finishGame(mSelectedAward?.id!!, 2, 1, ecpm.toDouble().toInt(), mBigger)
                    } else {
                        mPresenter?.finishGame(mSelectedAward?.id!!, 1, 1, ecpm.toDouble().toInt(), mBigger)
                    }
                }
            })

        } else if (mSelectedAward?.awardType == 2) {

            fl_svg.visibility = View.VISIBLE
            // With loops set to 1 the animation plays once, and then onFinished moves on to the
            // reward video.
            svg.loops = 1
            mSvgaParser = SVGAParser(requireContext())

            // If decoding fails, the overlay is hidden and the round goes straight to the reward
            // video.
            mSvgaParser.decodeFromURL(URL("http://cdn.example/files/0104/8db0408e40ae6c777421ef33"), object : SVGAParser.ParseCompletion {
                override fun onError() {
                    if (null != svg) {
                        fl_svg.visibility = View.GONE
                        loadRewardAd()
                    }
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    if (null != svg) {
                        svg.setVideoItem(videoItem)
                        // Jumps to frame 0 and starts playing the decoded animation.
                        svg.stepToFrame(0, true)
                    }
                }
            })
            // The callback is attached right after decoding starts and before onComplete can run,
            // so onFinished is in place when playback ends.
            svg.callback = (object : SVGACallback {
                override fun onPause() {
                }

                override fun onFinished() {
                    fl_svg.visibility = View.GONE
                    loadRewardAd()
                }

                override fun onRepeat() {
                }

                override fun onStep(frame: Int, percentage: Double) {
                }
            })
        }
    }

    /**
     * Both closing the ad and failing to load it settle the round with finishGame(id, 1, 1, 0,
     * mBigger). onAdShow only dismisses the loading dialog.
     */
    private fun loadRewardAd() {
        LoadingDialog.show(requireContext())
        RewardVideoAdLoader().load(requireContext(), AdIdConfig.getRewardVideoAdId(), object : RewardVideoAdLoader.OnRewardAdListener {
            override fun onCloseAd() {
                LoadingDialog.cancel()
                mPresenter?.finishGame(mSelectedAward?.id!!, 1, 1, 0, mBigger)
            }

            override fun onAdShow() {
                LoadingDialog.cancel()
            }

            override fun onFail() {
                LoadingDialog.cancel()
                ToastUtil.showToast("请稍后再试")
                mPresenter?.finishGame(mSelectedAward?.id!!, 1, 1, 0, mBigger)
            }
        })
    }

    private fun setupAwardTicker() {
        award_users.inAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom)
        award_users.outAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top)
        // The switcher needs this factory to create the TextView children that setText fills.
        award_users.setFactory { TextView(context) }

        // Emits once at once and then every 10 seconds, delivered on the main thread.
        Observable.interval(0L, 10L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long> {
            override fun onSubscribe(d: Disposable) {
                mDisposable = d
            }

            override fun onNext(t: Long) {
                // The list is read again on every tick, so changes in the manager show up on the
                // next tick.
                val list = TurntableVirtualAwardManager.getAwardList()
                if (list.isEmpty()) {
                    award_users?.setText("")
                    return
                }
                // The index starts at -1, so the first tick shows entry 0. With 3 entries the
                // ticker shows 0, 1, 2, 0, and so on.
                ++mAwardIndex
                if (mAwardIndex >= list.size) {
                    mAwardIndex = 0
                }

                val awardName = list[mAwardIndex].goodName
                var s = String.format(getString(R.string.money_sdk_turn_table2_award_user, list[mAwardIndex].name, awardName))
                if (TextUtils.isEmpty(awardName)) {
                    award_users?.setText(s)
                } else {
                    val spannableString = SpannableStringBuilder(s)
                    // Colours the text from the first occurrence of the prize name to the end. For
                    // a 20-character text with the name at index 14, characters 14 to 20 are
                    // coloured.
                    spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#dd3a4b")), s.indexOf(list[mAwardIndex].goodName!!), s.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    award_users?.setText(spannableString)
                }
            }

            override fun onComplete() {}
            override fun onError(e: Throwable) {}
        })
    }


    private fun showBannerAd() {
        // The banner is 32 dp narrower than the screen. At density 3 on a 1080 px screen, that is
        // 1080 − 96 = 984 px, passed to the loader as 328 dp.
        val width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(32f)
        val params = fl_banner.layoutParams
        params.width = width
        fl_banner.layoutParams = params
        FeedAdLoader.loadBanner(requireContext(), fl_banner, DensityUtils.px2dp(width), 0F, object : FeedAdLoader.OnFeedAdListener {
            override fun onAdLoaded(ad: TTFeedAd?) {
                fl_banner.visibility = View.VISIBLE
            }

            override fun onError() {
                fl_banner.visibility = View.GONE
            }
        })
    }

    companion object {

        @JvmStatic
        fun newInstance(): TurntableBiggerFragment = TurntableBiggerFragment()


        const val KEY_SHOW_BACK = "show_back"
        const val KEY_IS_BIGGER = "is_bigger"

        @JvmStatic
        fun newInstanceWithArgs(show: Boolean, bigger: Int): TurntableBiggerFragment {
            val fragment = TurntableBiggerFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_SHOW_BACK, show)
            bundle.putInt(KEY_IS_BIGGER, bigger)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Position in the virtual award list. -1 means the ticker has not shown any entry yet.
     */
    private var mAwardIndex: Int = -1

    /**
     * bindResult runs after every round, but this flag lets it start the ticker only once.
     */
    private var mAwardListStarted = false


    private fun bindResult() {
        mBiggerResult?.run {
            if (!mAwardListStarted) {
                mAwardListStarted = true
                setupAwardTicker()
            }

            turntable_num.text = busData.balance_count.toString()
            ruleHint1.text = busData.content
            // A count of zero puts the wheel into its used-up state. Otherwise the button
            // animation runs.
            if (busData.balance_count == 0) {
                turntable_Layout.setTimesUp()
            } else {
                turntable_Layout.onButtonAnim()
            }

            turntable_Layout.onAutoAnim()

            val rate = busData.rate
            val weightedAwards = ArrayList<AwardData>()

            // Each award is added as many times as its rate, so the random pick is weighted
            for (i in rate.indices) {
                // awardType is derived here on every bind: amount "0" gives type 2, any other
                // amount gives type 1.
                if (rate[i].amount == "0") {
                    rate[i].awardType = 2
                } else {
                    rate[i].awardType = 1
                }

                // Each prize is added as many times as its parsed rate. With rates 3 and 1 the
                // list holds 4 entries, so the first prize wins 3 times in 4.
                val weight = rate[i].rate!!.toInt()
                for (j in 0 until weight) {
                    weightedAwards.add(rate[i])
                }
            }


            // The winner is fixed here, before any spin, and the stop runnables tell the wheel to
            // land on it.
            mSelectedAward = weightedAwards[Random().nextInt(weightedAwards.size)]
            turntable_Layout.setParts(rate)

            // An automatic spin needs auto mode on and a positive count, and it uses the same 1500
            // ms stop delay as a manual start.
            if (mAutoMode && busData.balance_count > 0) {
                startTurntable()

                HandlerCompat.postDelayed(Handler(Looper.getMainLooper()), Runnable {
                    turntable_Layout?.onStopTurntable(true, mSelectedAward)
                }, 0, 1500L)
            }
        }
    }

    private fun startTurntable() {
        turntable_Layout?.onStartTurntable()
    }
}
