// Small working replacement of XBanner (com.stx.xhb.androidx): a ViewPager banner that inflates one page per
// item, lets the app fill each page, and turns the pages by itself while shown.
package com.stx.xhb.androidx

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.stx.xhb.androidx.entity.BaseBannerInfo

class XBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Fills the inflated page [view] of item [model] at [position]. */
    fun interface XBannerAdapter {
        fun loadBanner(banner: XBanner, model: Any, view: View, position: Int)
    }

    private val pager = ViewPager(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val pages = HashMap<Int, View>()
    private var data: List<BaseBannerInfo> = emptyList()
    @LayoutRes private var layoutResId = 0
    private var adapter: XBannerAdapter? = null
    private val turnPage = object : Runnable {
        override fun run() {
            // Turns one page each interval and wraps from the last page back to page 0 with a
            // visible scroll, unlike XBanner, which loops on without end; one item never turns.
            if (data.size > 1) pager.setCurrentItem((pager.currentItem + 1) % data.size, true)
            mainHandler.postDelayed(this, AUTO_PLAY_INTERVAL)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = data.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun getItemPosition(obj: Any) = POSITION_NONE

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = LayoutInflater.from(context).inflate(layoutResId, container, false)
                container.addView(page)
                pages[position] = page
                adapter?.loadBanner(this@XBanner, data[position], page, position)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
                if (pages[position] === obj) pages.remove(position)
            }
        }
    }

    fun setBannerData(@LayoutRes layoutResId: Int, models: List<BaseBannerInfo>) {
        this.layoutResId = layoutResId
        data = ArrayList(models)
        pages.clear()
        pager.adapter?.notifyDataSetChanged()
        pager.setCurrentItem(0, false)
        restartAutoPlay()
    }

    /** Sets the page filler; pages already shown are filled at once. */
    fun loadImage(adapter: XBannerAdapter) {
        this.adapter = adapter
        pages.forEach { (position, page) -> if (position < data.size) adapter.loadBanner(this, data[position], page, position) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restartAutoPlay()
    }

    override fun onDetachedFromWindow() {
        mainHandler.removeCallbacks(turnPage)
        super.onDetachedFromWindow()
    }

    private fun restartAutoPlay() {
        mainHandler.removeCallbacks(turnPage)
        if (isAttachedToWindow && data.size > 1) mainHandler.postDelayed(turnPage, AUTO_PLAY_INTERVAL)
    }

    private companion object {
        /**
         * The interval is fixed here, unlike XBanner, whose interval can be set (its AutoPlayTime
         * attribute); no indicator points are drawn either.
         */
        const val AUTO_PLAY_INTERVAL = 5000L
    }
}
