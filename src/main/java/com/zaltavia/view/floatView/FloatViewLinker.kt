/*
 * Each FloatViewLinker object keeps one float ImageView per activity, made on the first lookup and
 * added at once to that activity's content view at a fixed side and height. The enabled flag is
 * shared by all of an object's views, while the bound activity class and linked fragment belong to
 * each Linker. Every change to these, and every global layout of the content, reruns refresh to
 * work out visibility again. The seven objects at the end are separate linkers at fixed positions.
 */
package com.zaltavia.view.floatView

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zaltavia.module_caipu.R
import com.zaltavia.utils.DensityUtils
import com.zaltavia.utils.picture.GlideEngine
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * A float button at one place of a screen ([gravity] side, [top] share of the height down), one per activity.
 * It shows while enabled, on the activity class it is bound to and, when linked, while the linked page is
 * visible; a tap runs its action.
 */
open class FloatViewLinker(private val gravity: Int, private val top: Float) {
    /**
     * Shared by every Linker of this object; it is off until setEnable(true), so nothing shows at
     * first.
     */
    private var enabled = false
    /**
     * Keyed by activity, so each activity gets its own view and state.
     */
    private val linkers = WeakHashMap<FragmentActivity, Linker>()

    fun setEnable(enable: Boolean) {
        enabled = enable
        // Pushes the new flag to the views of all activities still in the map.
        linkers.values.forEach { it.refresh() }
    }

    /**
     * The first get for an activity creates the Linker, which adds its view to the screen at once;
     * later calls return the same one.
     */
    operator fun get(activity: FragmentActivity): Linker = linkers.getOrPut(activity) { Linker(activity) }

    inner class Linker(activity: FragmentActivity) {
        private var bound: Class<*>? = null
        /**
         * With no link, or once the fragment is collected, get() yields null, which counts as
         * visible in refresh.
         */
        private var page: WeakReference<Fragment>? = null
        /**
         * Shows the placeholder until setBackground loads a picture.
         */
        val view = ImageView(activity).apply { setImageResource(R.drawable.float_view_placeholder) }

        init {
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            // A 64 dp square, converted to pixels.
            val size = DensityUtils.dp2px(64f)
            // gravity or TOP, e.g. START or TOP, puts the view at the start edge, measured down
            // from the top.
            content.addView(view, FrameLayout.LayoutParams(size, size, gravity or Gravity.TOP).apply {
                // The offset is a share of the full screen height, e.g. 0.25 on a 2000 px screen
                // gives 500 px.
                topMargin = (activity.resources.displayMetrics.heightPixels * top).toInt()
            })
            // Every layout pass of the content rechecks visibility, so a fragment shown or hidden
            // later is picked up without a call.
            content.viewTreeObserver.addOnGlobalLayoutListener { refresh() }
            refresh()
        }

        fun bind(activityClass: Class<*>) {
            // Compared by exact class with the view's context, e.g. binding
            // MainActivity::class.java shows the view only in a MainActivity itself, not in a
            // subclass.
            bound = activityClass
            refresh()
        }

        fun link(fragment: Fragment) {
            page = WeakReference(fragment)
            refresh()
        }

        fun setBackground(url: String) {
            // Loads the url through GlideEngine into the float view, replacing the placeholder.
            GlideEngine.createGlideEngine().loadImage(view.context, url, view)
        }

        fun setButtonAction(action: () -> Unit) {
            // Replaces any earlier action.
            view.setOnClickListener { action() }
        }

        internal fun refresh() {
            // Shown only when all three hold: the object is enabled, the bound class equals the
            // activity's class, and the linked fragment is visible or absent.
            val shown = enabled && bound == view.context.javaClass && page?.get()?.isVisible != false
            val visibility = if (shown) View.VISIBLE else View.GONE
            // A change of visibility triggers another layout, which reruns refresh once, finds
            // nothing to change, and stops.
            if (view.visibility != visibility) view.visibility = visibility
        }
    }
}

/**
 * Each object below is its own linker with its own flag and per-activity views; this one sits at
 * the start edge, a quarter of the height down.
 */
object HomeFragmentFloatViewLinkerLeft1 : FloatViewLinker(Gravity.START, 0.25f)

object HomeFragmentFloatViewLinkerLeft2 : FloatViewLinker(Gravity.START, 0.40f)

object HomeFragmentFloatViewLinkerLeft3 : FloatViewLinker(Gravity.START, 0.55f)

object HomeFragmentFloatViewLinkerRight1 : FloatViewLinker(Gravity.END, 0.25f)

object HomeFragmentFloatViewLinkerRight2 : FloatViewLinker(Gravity.END, 0.40f)

/**
 * Same place as the 0.40 start linker of the home screen but a separate object, so its flag and
 * views are independent.
 */
object MenuDetailActivityFloatViewLinkerLeft1 : FloatViewLinker(Gravity.START, 0.40f)

object VideoFragmentFloatViewLinkerLeft1 : FloatViewLinker(Gravity.START, 0.30f)
