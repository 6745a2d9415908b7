/*
 * Runs a timed reward cycle for a video screen. start() fetches award rules through a signed
 * network call and stores the reward length and whether another reward follows. It then plays an
 * SVGA animation over the reward widgets; when that finishes and another reward follows, the
 * widgets come back and the injected timer starts or resumes. Timer callbacks show or dismiss the
 * float window once, persist the timer position through sp-backed properties, and may bump a
 * persisted counter at the end. destroy() stops the timer and sets a flag that makes later entry
 * points return early.
 */
package com.zaltavia.module_video.view.timerReward

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dinuscxj.progressbar.CircleProgressBar
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.async
import com.zaltavia.frame.api.await
import com.zaltavia.frame.api.signedCall
import androidx.fragment.app.Fragment
import com.zaltavia.module_common.data.CategoryData
import com.zaltavia.module_video.data.AwardRulesData
import com.zaltavia.utils.DoubleClick
import com.zaltavia.utils.ReplaceLetterUtils

import app.video.api.VideoApi

import com.zaltavia.frame.common.manager.ActivityManager
import app.common.util.ActivityUtils
import app.common.util.CoroutineUtils
import app.common.util.sp

import java.lang.ref.WeakReference

class VideoRewardControl constructor(
    val fragment: Fragment,
    var data: CategoryData.BusData,
    val callback: ITimerFloat.Callback,
    internal val floatWindow: TimerRewardFloatWindow,
    private val timer: ITimer,
) :
    IRewardControl, ITimer.Callback {

    private val mVideoService: VideoApi = RetrofitManager.getInstance()
        .getmRetrofit().create(VideoApi::class.java)

    private val ref: WeakReference<Fragment> = ActivityUtils.toWeakReference(fragment)

    /**
     * Written by every tick, destroy and end callback, and read by startTimer when continuous
     * timing is on.
     */
    private var videoTimePosition by sp("VIDEO_CACHE_TIMER_TIME", 0F)
    private val showRewardTips by sp("show_reward", true)

    /**
     * Incremented by reportAward; it wraps to 0 at Int.MAX_VALUE instead of overflowing to a
     * negative value.
     */
    private var times by sp("pop_reward_times", 0)

    private var first_watch_new_award by sp("first_watch_new_award", 0L)

    private val attacher by lazy { }

    /**
     * init sets this to true, and each award-rules response overwrites it. It chooses the
     * animation and whether the timer restarts after the animation.
     */
    internal var mHasNextReward = false
    private var hasDestroy = false

    private var mIsContinuousTiming = false

    /**
     * Values here live in the companion, so every instance shares them; start() fetches rules only
     * while mHasTodayReward is true.
     */
    companion object {
        private const val timeLimit = 6
        private const val todayNoMoneyLimitTimes = 4
        internal var mNewsShowTodayNoMoneyTimes = 0

        private var mHasTodayReward = true
    }


    override fun destroy() {
        timer.stopTimer()
        hasDestroy = true
    }

    private var svgaParser: SVGAParser? = null
    internal var ll_count: LinearLayout? = null
    internal var iv_box: ImageView? = null

    internal var svg: SVGAImageView? = null
    internal var progress: CircleProgressBar? = null
    internal var mFinishTime = 0
    internal var iv_go_receive: android.widget.ImageView? = null
    private var shouldTimeTick = false

    internal var amount = 0

    override fun start() {
        CoroutineUtils.launch {
            // Clears the destroy flag, so calling start() after destroy() makes the control active
            // again.
            hasDestroy = false
            if (mHasTodayReward) {
                getAwardRules()
            }
        }

    }

    internal var tv_tip: TextView? = null
    internal var tv_wait_count: TextView? = null
    internal var tv_today_remain_count: TextView? = null

    private var reportCount = 0
    private fun reportAward() {
        if (hasDestroy) return

        CoroutineUtils.launch {
            // Checked again inside the coroutine because destroy() may run between the launch and
            // its execution.
            if (hasDestroy) return@launch
            reportCount++
            if (times < Int.MAX_VALUE) {
                times++
            } else {
                times = 0
            }
        }
    }

    /**
     * With another reward pending, one_circle.svga plays and clears after stopping; otherwise
     * five_circle.svga keeps its last frame on screen.
     */
    internal fun rewardAnimation(busData: AwardRulesData.BusData) {
        if (hasDestroy) return
        svgaParser = SVGAParser(ActivityManager.getInstance().getContext())
        val animName: String
        if (mHasNextReward) {
            svg?.clearsAfterStop = true
            animName = "one_circle.svga"
        } else {
            svg?.clearsAfterStop = false
            animName = "five_circle.svga"
        }
        svgaParser?.decodeFromAssets(animName, object : SVGAParser.ParseCompletion {
            @SuppressLint("SetTextI18n")
            override fun onComplete(videoItem: SVGAVideoEntity) { //解析svg文件完成回调
                // Hides the progress ring, box, counters and receive button while the animation
                // plays, and shows a tip text chosen by mHasNextReward.
                svg?.let { svg ->
                    progress?.visibility = View.GONE
                    iv_box?.visibility = View.GONE
                    ll_count?.visibility = View.GONE
                    iv_go_receive?.visibility = View.GONE
                    if (mHasNextReward) {
                        tv_tip?.text = "+1份${ReplaceLetterUtils.replaceText("sy_s")}${ReplaceLetterUtils.replaceText("sy_y")}"
                    } else {
                        tv_tip?.text = "领${busData.wait_count}份"
                    }
                    tv_tip?.visibility = View.VISIBLE
                    svg.setVideoItem(videoItem)
                    svg.stepToFrame(0, true)
                }
            }

            override fun onError() {}
        })
        // The callback is set right after decoding is requested. onFinished restores the widgets
        // with wait_count and wait_max_count and then starts the timer, or else keeps only the tip
        // visible.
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
                    startTimer()
                } else {
                    tv_tip?.visibility = View.VISIBLE
                }

            }

            override fun onPause() {}
            override fun onRepeat() {}
            override fun onStep(frame: Int, percentage: Double) {}
        })
    }


    private var hasWindowInit = false

    internal fun startTimer() {
        if (hasDestroy) return
        // Resuming an already started timer keeps its current progress instead of resetting it to
        // mFinishTime.
        if (timer.isStarted()) {
            timer.resumeTimer()
            return
        }
        timer.run {
            setTime(mFinishTime)
            // For example, a stored position of 12.5 with continuous timing on resumes at 12.5;
            // with it off, the timer starts from 0.
            setProgress(if (mIsContinuousTiming) videoTimePosition else 0F)
            startTimer()
        }

    }


    /**
     * Registering here routes the onTimer callbacks of the shared timer to this instance.
     */
    init {
        mHasNextReward = true
        mIsContinuousTiming = true
        timer.registerTimerCallback(this)
    }

    private fun initWindow() {
        if (hasDestroy) return

        // The view is only measured when the float window already holds one for this title.
        if (floatWindow.getView(data.title) != null) {
            floatWindow.calculateView(data.title)
        }
    }

    suspend fun getAwardRules() {
        if (hasDestroy) return
        CoroutineUtils.runInScope {
            if (hasDestroy) return@runInScope
            // runCatching swallows network failures; a null anywhere in the chain returns without
            // touching mFinishTime, mHasNextReward or the animation.
            val awardRulesResponse = runCatching { signedCall(null, mVideoService::getAwardRules).async().await() }.getOrNull()?.data?.busData ?: return@runInScope
            mFinishTime = awardRulesResponse.reward_sec
            mHasNextReward = awardRulesResponse.has_next_reward
            rewardAnimation(awardRulesResponse)
        }

    }


    internal fun alertAcquireCoinsDialog() {
        if (hasDestroy) return
    }


    override fun onTimerStart(total: Float, totalTime: Float, id: String) {
        // hasWindowInit limits window setup to the first timer start of each instance.
        if (hasWindowInit) return
        initWindow()
        if (showRewardTips) {
            floatWindow.show(data.title)
            floatWindow.update(data.title)
        } else {
            floatWindow.dismiss(data.title)
        }
        hasWindowInit = true
    }

    override fun onTimerTick(progress: Float, total: Float, totalTime: Float, id: String) {
        // A finished run is stored as 0. For example, progress 30 with total 30 saves 0, so the
        // next start begins fresh instead of at the end.
        videoTimePosition = if (progress >= total) 0F else progress
    }

    override fun onTimerDestroy(progress: Float, total: Float, totalTime: Float, id: String) {
        videoTimePosition = if (progress >= total) 0F else progress
    }

    override fun onTimerEnd(total: Float, totalTime: Float, id: String) {
        videoTimePosition = 0F
        if (hasDestroy) return
        // A zero total or totalTime skips reporting, although the position was already reset to 0.
        if (total == 0F || totalTime == 0F) return
        // reportAward runs only when DoubleClick.isFastClick() returns true.
        if (DoubleClick.isFastClick()) reportAward()
    }
}
