// Small working replacement of the SlidingScaleTabLayout of FlycoTabLayout forks (com.flyco.tablayout): a
// scrolling row of title tabs bound to a ViewPager; the selected title is larger and bold.
package com.flyco.tablayout

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

class SlidingScaleTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    private val tabs = LinearLayout(context)
    private var pager: ViewPager? = null
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = select(position)
    }

    init {
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        addView(tabs, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    /** Makes one tab per title; tapping a tab turns the pager, turning the pager selects the tab. */
    fun setViewPager(viewPager: ViewPager, titles: Array<String>?) {
        pager?.removeOnPageChangeListener(pageListener)
        pager = viewPager
        tabs.removeAllViews()
        val padding = (12 * resources.displayMetrics.density).toInt()
        // Null or empty titles just leave the row empty here, and the title count is never checked
        // against the pager's pages; FlycoTabLayout's setViewPager throws IllegalStateException
        // for null or empty titles or a count unlike the adapter's.
        titles.orEmpty().forEachIndexed { index, title ->
            val tab = TextView(context)
            tab.text = title
            tab.gravity = Gravity.CENTER
            tab.setPadding(padding, 0, padding, 0)
            tab.setOnClickListener { viewPager.currentItem = index }
            tabs.addView(tab, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        viewPager.addOnPageChangeListener(pageListener)
        select(viewPager.currentItem)
    }

    fun getTitleView(position: Int): TextView = tabs.getChildAt(position) as TextView

    private fun select(position: Int) {
        for (i in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(i) as TextView
            val selected = i == position
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selected) 18f else 14f)
            tab.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            tab.setTextColor(if (selected) Color.BLACK else Color.GRAY)
        }
        tabs.getChildAt(position)?.let { tab -> post { smoothScrollTo(tab.left - (width - tab.width) / 2, 0) } }
    }
}
