/*
 * Drives a timed reading reward on a page, fetching reward rules, playing an SVGA ring animation
 * and running a shared ITimer that only advances while the user keeps scrolling the page's list
 * downward. start() launches getAwardRules(), whose result sets the reward flags, plays
 * rewardAnimation() and may call startTimer(); the animation's finish callback can also start the
 * timer. Timer callbacks come back into this object: ticks save progress to shared preferences and
 * pause the timer when the user is idle, and the end of a round reports the award to the server.
 * The hasDestroy flag, set by destroy() and cleared by start(), makes most entry points return
 * early.
 */
package com.zaltavia.module_caipu.view.timerReward

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.dinuscxj.progressbar.CircleProgressBar
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.zaltavia.frame.api.BaseHandler
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.async
import com.zaltavia.module_video.data.AwardRulesData
import com.zaltavia.frame.api.handler
import com.zaltavia.module_caipu.data.FoodDataDetailData
import com.zaltavia.utils.BaseParamsUtils
import com.zaltavia.utils.ReplaceLetterUtils

import app.base.api.service.HomeService
import com.zaltavia.frame.common.manager.ActivityManager
import app.common.util.CoroutineUtils.awaitBlock
import app.common.util.CoroutineUtils.launch
import app.common.util.ActivityUtils.ref
import app.common.util.sp
import app.base.core.common.util.view.findFromActivity
import com.zaltavia.module_video.view.timerReward.IRewardControl
import com.zaltavia.module_video.view.timerReward.ITimer
import com.zaltavia.module_video.view.timerReward.ITimerFloat
import com.zaltavia.module_video.view.timerReward.TimerRewardFloatWindow

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * Both IRewardControl and ITimer.Callback are implemented here; data.title is the key for every
 * float window call, and the timer passed in is told to call back into this instance from init.
 */
internal class NewsRewardControl(
        activity: FragmentActivity,
        var data: FoodDataDetailData.BusData,
        val callback: ITimerFloat.Callback,
        private val floatWindow: TimerRewardFloatWindow,
        val timer: ITimer) : IRewardControl, ITimer.Callback {
    //ui
    internal var tv_today_remain_count: TextView? = null
    internal var tv_wait_count: TextView? = null
    /**
     * One Retrofit service built at construction serves both the award-rules request and the task
     * callback report.
     */
    private val mHomeService: HomeService = RetrofitManager.getInstance().getmRetrofit().create(HomeService::class.java)
    internal var svg: SVGAImageView? = null
    internal var progress: CircleProgressBar? = null
    internal var iv_box: ImageView? = null
    internal var ll_count: LinearLayout? = null
    internal var iv_go_receive: ImageView? = null
    internal var tv_tip: TextView? = null
    private var svgaParser: SVGAParser? = null

    /**
     * The activity is held weakly so this controller does not keep it alive after the page closes.
     */
    private val ref: WeakReference<FragmentActivity> = ref(activity)
    /**
     * Set by destroy() and cleared again inside start()'s coroutine.
     */
    private var hasDestroy = false
    /**
     * Makes onTimerStart set up the float window only once per controller, even if the timer
     * restarts.
     */
    private var hasWindowInit = false
    /**
     * Filled from jump_time in getAwardRules and passed to timer.setTime only when the timer has
     * not yet started.
     */
    internal var mFinishTime: Int = 0

    //非sp控制
    internal var amount: Int = 0
    /**
     * Stored progress survives this controller, so a later page can resume the round when
     * has_continuous_timing is true; it is reset to 0 when a round completes.
     */
    private var newsTimePosition: Float by sp("news_cache_timer_time", 0f)
    /**
     * When true, onTimerStart shows and updates the float window; when false, the window is
     * dismissed there and in the timer intercept filter.
     */
    private val sUserHideRewardTips: Boolean by sp("show_reward", true)
    private var times: Int by sp("pop_reward_times", 0)

    private var first_watch_new_award: Long by sp("first_watch_new_award", 0L)
    private val attacher by lazy { }
    /**
     * Chooses the one-circle or five-circle animation and decides whether the animation's finish
     * restarts the timer.
     */
    internal var mHasNextReward = true
    private var mIsContinuousTiming = true
    /**
     * Read lazily from the launching intent (0 if absent) and sent with both the rules request and
     * the award report.
     */
    private val mPosition by lazy { activity.intent.getIntExtra("position", 0) }
    private var mShowTimeOut: Boolean = true


    /**
     * Counts consecutive failed award reports; a success resets it to 0.
     */
    private var reportCount = 0
    //用户是否阅读中
    private var lastActionTime: Long = System.currentTimeMillis()
    /**
     * True only while the list is scrolling down; checkShouldClick needs it to keep the timer
     * running.
     */
    private var shouldTimeTick = false
    private var hasList = true

    /**
     * These fields live for the process and are shared by every controller instance, so their
     * values carry over between pages.
     */
    companion object {

        private val timeLimit = 6
        /**
         * Once a fetch reports no reward left today, start() in any later instance skips the rules
         * request.
         */
        private var mHasTodayReward = true
        /**
         * Cycles 0 to 4 with one step per successful rules fetch.
         */
        var mNewsShowTodayNoMoneyTimes = 0
        private val todayNoMoneyLimitTimes = 4
    }

    /**
     * Registering first means every timer event from here on reaches this instance.
     */
    init {
        timer.registerTimerCallback(this)
        val recyclerView = activity.findFromActivity<RecyclerView>()
        if (recyclerView == null) {
            // Without a list there are no scroll events, so ticking is allowed from the start and
            // the idle check in checkShouldClick does not apply.
            shouldTimeTick = true
            hasList = false
        }
        // Scrolling down resumes the timer only on the change from not ticking to ticking, so
        // repeated onScrolled calls do not resume it again; stopping or scrolling up just clears
        // the flag, and the pause waits for the next six-second check in onTimerTick.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                lastActionTime = System.currentTimeMillis()
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    shouldTimeTick = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                lastActionTime = System.currentTimeMillis()
                if (dy > 0) {
                    if (!shouldTimeTick) {
                        shouldTimeTick = true
                        timer.resumeTimer()
                    }
                } else {
                    shouldTimeTick = false
                }
            }
        })

        // The filter always returns true; its only side effect is hiding the float window when the
        // reward tips are turned off.
        timer.addInterceptFilter {
            if (!sUserHideRewardTips) {
                floatWindow.dismiss(data.title)
            }
            true
        }
    }

    internal fun alertAcquireCoinsDialog() {
        if (hasDestroy) return

    }


    /**
     * 首页在列表滚动的情况下才会记时
     */

    private fun checkShouldClick(): Boolean {
        val second = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - lastActionTime)
        // Timing continues only if the last scroll was at most timeLimit (6) seconds ago and the
        // list is moving down. For example, a last scroll 7 s ago gives 7 > 6, so the timer pauses
        // at the next check. A screen without a list is never idle.
        return (!hasList || second <= timeLimit) && shouldTimeTick
    }

    private fun initWindow() {
        if (hasDestroy) return
        val view = floatWindow.getView(data.title)
        view?.let {
            floatWindow.calculateView(data.title)
        }
    }

    private fun onTimerWindowClick() {
        val activity = ref.get() ?: return
    }

    /**
     * On error the report is retried until reportCount reaches 2: the first failure retries with
     * count 0 and moves it to 1, the second retries and moves it to 2, and the third attempt's
     * failure stops, so at most three requests go out per round.
     */
    private fun reportAward() {
        if (hasDestroy) return
        launch {
            mHomeService.taskCallback(mPosition)
                    .async()
                    .handler(object : BaseHandler<String>() {
                        override fun onNext(data: String) {
                            super.onNext(data)
                            reportCount = 0
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            if (reportCount < 2) {
                                reportAward()
                                reportCount++
                            }
                        }
                    })
        }
    }

    /**
     * Called from getAwardRules before mHasNextReward is updated, so the circle choice uses the
     * value from the previous fetch, which starts as true.
     */
    internal fun rewardAnimation(busData: AwardRulesData.BusData) {
        if (hasDestroy) return
        svgaParser = SVGAParser(ActivityManager.getInstance().context)
        val entity: String
        //圈数
        if (mHasNextReward) {
            svg?.clearsAfterStop = true
            entity = "one_circle.svga"
        } else {
            svg?.clearsAfterStop = false
            entity = "five_circle.svga"
        }
        svg?.setOnClickListener {
            alertAcquireCoinsDialog()
        }
        // Parsing finishes asynchronously; on error nothing is shown and the current views stay as
        // they are.
        svgaParser?.parse(entity, object : SVGAParser.ParseCompletion {
            @SuppressLint("SetTextI18n")
            override fun onComplete(videoItem: SVGAVideoEntity) {

                svg?.let {
                    progress?.visibility = View.GONE
                    iv_box?.visibility = View.GONE
                    ll_count?.visibility = View.GONE
                    iv_go_receive?.visibility = View.GONE

                    if (mHasNextReward) {
                        // The tip text is built from fixed ReplaceLetterUtils keys rather than
                        // from the fetched data.
                        tv_tip?.text = "+1份" + ReplaceLetterUtils.replaceText("sy_s") + ReplaceLetterUtils.replaceText("sy_y")
                    } else {
                        tv_tip?.text = "领${busData.wait_count}份 >"
                    }
                    tv_tip?.visibility = View.VISIBLE
                    svg?.setVideoItem(videoItem)
                    // Playback starts from frame 0, and the callback set below runs when it
                    // finishes.
                    svg?.stepToFrame(0, true)
                }
            }

            override fun onError() = Unit
        })
        // The callback is attached straight after the parse request is queued, so it is already in
        // place when the animation finishes.
        svg?.callback = (object : SVGACallback {
            override fun onFinished() {
                if (mHasNextReward) {
                    progress?.visibility = View.VISIBLE
                    iv_box?.visibility = View.VISIBLE
                    tv_wait_count?.text = busData.wait_count.toString()
                    tv_today_remain_count?.text = busData.wait_max_count.toString()
                    ll_count?.visibility = View.VISIBLE
                    tv_tip?.visibility = View.GONE
                    iv_go_receive?.visibility = View.VISIBLE
                    // Only the one-circle case restores the progress views, fills in the two
                    // counts and restarts timing once the animation finishes.
                    startTimer()
                } else {
                    tv_tip?.visibility = View.VISIBLE
                }
            }

            override fun onPause() = Unit
            override fun onRepeat() = Unit
            override fun onStep(frame: Int, percentage: Double) = Unit
        })
    }

    /**
     * A started timer is just resumed; a fresh one takes mFinishTime as its length and resumes
     * from the saved position only when continuous timing is on, otherwise from 0.
     */
    internal fun startTimer() {
        if (hasDestroy) return
        if (timer.isStarted) {
            timer.resumeTimer()
        } else {
            timer.setTime(mFinishTime)
            timer.setProgress(if (mIsContinuousTiming) newsTimePosition else 0f)
            timer.startTimer()
        }
    }

    override fun destroy() {
        timer.stopTimer()
        hasDestroy = true
    }

    /**
     * Waits for the rules request to finish, then applies the result and returns, updating both
     * instance state and the shared companion counters.
     */
    suspend fun getAwardRules() {
        if (hasDestroy) return
        var awardRules : AwardRulesData? = null

        // If the request fails, awardRules stays null and nothing below runs.
        awaitBlock {
            // The request parameters and their signature come from BaseParamsUtils for this
            // position.
            val data = BaseParamsUtils.getAwardRules(mPosition,"")
            mHomeService.getAwardRules1("",System.currentTimeMillis().toString(),data.UDID,data.OAID, data.V, data.Code, data.Sign, data.Power).async().handler(object : BaseHandler<AwardRulesData>(){
                override fun onNext(data: AwardRulesData) {
                    super.onNext(data)
                    awardRules = data
                }
            })
        }


        awardRules?.run {
            // When callback.checkCode returns true for the response code and message, the rest of
            // this result is skipped.
            if (callback.checkCode(code, msg)) return
            if (code == 200) {

                data.bus_data?.let { it1 ->
                    first_watch_new_award = System.currentTimeMillis()
                    mHasTodayReward = it1.has_today_reward
                    //有奖励、且nextIsFinalReward非0有奖励
                    val hasReward = it1.has_reward && it1.has_next_reward
                    if (first_watch_new_award > 0L) {
                        // When the shared counter reads 0 before this fetch increments it,
                        // now_count is forced to 9 before the animation sees the data.
                        if (mNewsShowTodayNoMoneyTimes == 0) {
                            it1.now_count = 9
                        }
                    }
                    rewardAnimation(it1)

                    // The counter moves 0, 1, 2, 3, 4, then 5 resets it to 0, so the 0 check above
                    // matches once every five fetches.
                    mNewsShowTodayNoMoneyTimes++
                    if (mNewsShowTodayNoMoneyTimes == 5) {
                        mNewsShowTodayNoMoneyTimes = 0
                    }

                    mHasNextReward = hasReward
                    mShowTimeOut = it1.show_timeout
                    mFinishTime = it1.jump_time
                    mIsContinuousTiming = it1.has_continuous_timing

                    //每日上限达到
                    if (!mHasTodayReward) {

                        if (first_watch_new_award > 0L) {
                            // With the daily limit reached, a counter value of 2 after this fetch
                            // leaves the timer stopped.
                            if (mNewsShowTodayNoMoneyTimes == 2) {

                            } else {
                                //今日上限且提示非依赖点击弹tips
                                if (it1.no_reward_window_has_refresh) {
                                    val isRewardTimeOut = it1.has_reward_timeout

                                    // Timing starts only when the server reports a reward timeout
                                    // and show_timeout is also true; either one false leaves the
                                    // timer stopped.
                                    val canClick = isRewardTimeOut && mShowTimeOut
                                    if (canClick) {
                                        startTimer()
                                    }
                                }
                            }
                        }
                        // Reaching the daily limit always clears the next-reward flag, whatever
                        // has_reward said.
                        mHasNextReward = false
                    }
                    //每日上限未达
                    else {
                        if (hasReward) {
                            val isRewardTimeOut = it1.has_reward_timeout
                            val canClick = isRewardTimeOut && mShowTimeOut
                            if (canClick) {
                                startTimer()
                            }
                        }

                    }
                    // reward_drops is stored as-is, without any check on its value.
                    amount = it1.reward_drops
                }
            }
        }
    }
    /**
     * Progress that has reached the total is saved as 0 so the next round does not resume from a
     * finished state.
     */
    override fun onTimerDestroy(progress: Float, total: Float, totalTime: Float, id: String) {
        newsTimePosition = if (progress >= total) {
            0f
        } else {
            progress
        }
    }

    /**
     * The saved position is cleared before the hasDestroy check, so even a destroyed controller
     * leaves the next round starting at 0; the award is reported only while active.
     */
    override fun onTimerEnd(total: Float, totalTime: Float, id: String) {
        newsTimePosition = 0f
        if (hasDestroy) return
        reportAward()
    }

    override fun onTimerStart(total: Float, totalTime: Float, id: String) {
        if (hasWindowInit) return

        initWindow()

        // The window is shown and refreshed only when the reward tips are on; otherwise an open
        // window is closed.
        if (sUserHideRewardTips) {
            floatWindow.show(data.title)
            floatWindow.update(data.title)
        } else {
            if (floatWindow.isShown(data.title)) {
                floatWindow.dismiss(data.title)
            }
        }


        hasWindowInit = true
    }

    override fun onTimerTick(progress: Float, total: Float, totalTime: Float, id: String) {

        // The reading check runs every 6 seconds of the round. The timer is then paused unless
        // the user scrolled recently.
        if (ITimer.getTimeFrmProgress(progress) % 6.0 == 0.0) {
            if (!checkShouldClick()) timer.pauseTimer()
        }

        // Saving on every tick keeps the stored position current, so a destroyed page can resume
        // from where it stopped.
        newsTimePosition = if (progress >= total) {
            0f
        } else {
            progress
        }
    }

    /**
     * hasDestroy is cleared inside the coroutine, and no rules request is made once the shared
     * daily flag is false.
     */
    override fun start() {

        launch {
            hasDestroy = false
            if (mHasTodayReward) {
                getAwardRules()
            }

        }
    }
}
