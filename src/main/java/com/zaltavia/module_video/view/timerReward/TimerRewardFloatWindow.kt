/*
 * Holds one inflated float view that is added to and removed from the activity's content frame,
 * and also serves as a timer callback. Starts and ticks set the ring's max and progress in
 * milliseconds, and each round end adds one to rounds. The widget fields are public so a reward
 * control can drive them directly, and rounds is read and lowered by whoever claims the coins.
 * show attaches the view at most once, and dismiss detaches it.
 */
package com.zaltavia.module_video.view.timerReward

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dinuscxj.progressbar.CircleProgressBar
import com.opensource.svgaplayer.SVGAImageView
import com.zaltavia.module_video.R
import com.zaltavia.utils.DensityUtils
import java.lang.ref.WeakReference

/**
 * The reward timer's float window over the activity's content: a ring that fills as the round counts, the
 * rounds counted today, a tip and the reward animation. It counts the rounds finished since the last claim.
 */
class TimerRewardFloatWindow(activity: Activity) : ITimerFloat, ITimer.Callback {
    /**
     * Weak, so the window does not keep a destroyed activity alive; show adds nothing once it is
     * cleared.
     */
    private val ref = WeakReference(activity)
    /**
     * Inflated with no parent, so it has no layout params until calculateView sets them.
     */
    private val root: View = LayoutInflater.from(activity).inflate(R.layout.timer_reward_float_window, null)
    /**
     * loops = 1 plays the reward animation once per start.
     */
    val svg: SVGAImageView = root.findViewById<SVGAImageView>(R.id.timer_svg).apply { loops = 1 }
    val progress: CircleProgressBar = root.findViewById(R.id.timer_progress)
    val ivBox: ImageView = root.findViewById(R.id.timer_iv_box)
    val llCount: LinearLayout = root.findViewById(R.id.timer_ll_count)
    val ivGoReceive: ImageView = root.findViewById(R.id.timer_iv_go_receive)
    val tvTip: TextView = root.findViewById(R.id.timer_tv_tip)
    val tvWaitCount: TextView = root.findViewById(R.id.timer_tv_wait_count)
    val tvTodayRemainCount: TextView = root.findViewById(R.id.timer_tv_today_remain_count)
    /**
     * Finished rounds not yet claimed; this class only ever raises it.
     */
    var rounds = 0
    private var title: String? = null

    fun setOnClickListener(listener: View.OnClickListener) = root.setOnClickListener(listener)

    override fun getView(title: String?): View {
        this.title = title
        return root
    }

    /** Places the window at the bottom right, above the page's bottom bar. */
    override fun calculateView(title: String?) {
        // A 72 dp square, 12 dp from the end edge and 140 dp from the bottom; at density 3 that is
        // 216 px square with margins of 36 and 420 px.
        root.layoutParams = FrameLayout.LayoutParams(DensityUtils.dp2px(72f), DensityUtils.dp2px(72f), Gravity.BOTTOM or Gravity.END)
            .apply { setMargins(0, 0, DensityUtils.dp2px(12f), DensityUtils.dp2px(140f)) }
    }

    override fun show(title: String?) {
        this.title = title
        // Already attached: adding it again would throw, since a view can have only one parent.
        if (root.parent != null) return
        // Params set earlier are kept, so calculateView runs only on the first show.
        if (root.layoutParams == null) calculateView(title)
        ref.get()?.findViewById<ViewGroup>(android.R.id.content)?.addView(root)
    }

    override fun update(title: String?) {
        this.title = title
        // Only raises the view above its siblings; it does not attach it if it is not shown.
        root.bringToFront()
    }

    override fun dismiss(title: String?) {
        (root.parent as? ViewGroup)?.removeView(root)
    }

    /**
     * True only when attached and the last title passed to getView, show or update matches.
     */
    override fun isShown(title: String?) = root.parent != null && this.title == title

    override fun onTimerStart(total: Float, totalTime: Float, id: String) {
        progress.max = total.toInt()
    }

    override fun onTimerTick(progress: Float, total: Float, totalTime: Float, id: String) {
        // max is set again on each tick, so a total changed by setTime between rounds is taken up.
        this.progress.max = total.toInt()
        this.progress.progress = progress.toInt()
    }

    override fun onTimerEnd(total: Float, totalTime: Float, id: String) {
        rounds++
    }

    override fun onTimerDestroy(progress: Float, total: Float, totalTime: Float, id: String) {}
}
