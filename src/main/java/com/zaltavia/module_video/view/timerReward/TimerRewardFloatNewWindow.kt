package com.zaltavia.module_video.view.timerReward

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.video.api.VideoApi
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.callApi
import com.zaltavia.module_caipu.data.FoodDataDetailData
import com.zaltavia.module_caipu.view.timerReward.NewsRewardControl
import com.zaltavia.module_common.data.CategoryData
import com.zaltavia.utils.ToastUtil
import com.zaltavia.utils.sp.SPUtils
import java.util.WeakHashMap

/**
 * The reward float window of a screen: one timer, window and reward control per activity, for the item (keyed
 * by title) being read or watched. A recipe screen gets the reading reward (NewsRewardControl: counts while the
 * list scrolls, rounds are reported to the server); a video page the watching reward (VideoRewardControl:
 * counts while the video plays, a tap on the window claims the finished rounds' coins).
 */
object TimerRewardFloatNewWindow {
    private class Host(val title: String?, val window: TimerRewardFloatWindow, val timer: RewardTimer, val control: IRewardControl)

    private val hosts = WeakHashMap<Activity, Host>()
    private val checkCode = ITimerFloat.Callback { code, msg -> (code != 200).also { if (it) ToastUtil.showToast(msg) } }
    private val videoApi: VideoApi by lazy { RetrofitManager.getInstance().getmRetrofit().create(VideoApi::class.java) }

    /** Starts the reading reward of a recipe (once per recipe and screen). */
    fun attach(activity: FragmentActivity, data: FoodDataDetailData.BusData) {
        if (hosts[activity]?.title == data.title) return
        open(activity, data.title) { window, timer ->
            NewsRewardControl(activity, data, checkCode, window, timer).apply {
                svg = window.svg
                progress = window.progress
                iv_box = window.ivBox
                ll_count = window.llCount
                iv_go_receive = window.ivGoReceive
                tv_tip = window.tvTip
                tv_wait_count = window.tvWaitCount
                tv_today_remain_count = window.tvTodayRemainCount
            }
        }
    }

    /** The reading reward for a recipe given by its list item. */
    fun attach(activity: FragmentActivity, data: CategoryData.BusData) =
        attach(activity, FoodDataDetailData.BusData(id = data.id, title = data.title))

    /** Starts the watching reward of a video page, or resumes it when the page comes back. */
    fun attach(fragment: Fragment, data: CategoryData.BusData) {
        val activity = fragment.activity ?: return
        hosts[activity]?.takeIf { it.title == data.title }?.run {
            if (!timer.isStarted) return control.start()
            if (SPUtils.getInstance().get("show_reward", true)) window.show(title)
            return timer.resumeTimer()
        }
        val host = open(activity, data.title) { window, timer ->
            VideoRewardControl(fragment, data, checkCode, window, timer).apply {
                svg = window.svg
                progress = window.progress
                iv_box = window.ivBox
                ll_count = window.llCount
                iv_go_receive = window.ivGoReceive
                tv_tip = window.tvTip
                tv_wait_count = window.tvWaitCount
                tv_today_remain_count = window.tvTodayRemainCount
            }
        }
        host.window.setOnClickListener { claim(host.window) }
    }

    /** Pauses the watching reward of the page being left and hides its window. */
    fun dispatch(data: CategoryData.BusData) {
        hosts.values.filter { it.title == data.title }.forEach {
            it.timer.pauseTimer()
            it.window.dismiss(it.title)
        }
    }

    private fun open(activity: FragmentActivity, title: String?, control: (TimerRewardFloatWindow, RewardTimer) -> IRewardControl): Host {
        val observed = hosts.containsKey(activity)
        close(activity)
        val window = TimerRewardFloatWindow(activity)
        val timer = RewardTimer(title.orEmpty())
        timer.registerTimerCallback(window)
        val host = Host(title, window, timer, control(window, timer))
        hosts[activity] = host
        if (!observed) {
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) close(activity)
            })
        }
        host.control.start()
        return host
    }

    /**
     * Takes the screen's window away and destroys its control once the main thread's pending work has run: a
     * control's start clears its destroyed flag when its coroutine begins, which must not come after destroy.
     */
    private fun close(activity: Activity) {
        hosts.remove(activity)?.run {
            window.dismiss(title)
            Handler(Looper.getMainLooper()).post { control.destroy() }
        }
    }

    /** Claims the coins of a finished watching round. */
    private fun claim(window: TimerRewardFloatWindow) {
        if (window.rounds == 0) return
        callApi(null, videoApi::receiveCoins) {
            window.rounds--
            ToastUtil.showToast("+${it.busData.coin}金币")
        }
    }
}
