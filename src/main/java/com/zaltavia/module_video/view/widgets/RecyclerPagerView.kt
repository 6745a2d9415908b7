package com.zaltavia.module_video.view.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that pages: each scroll snaps to one full page. When a scroll comes to rest the
 * listeners get onPageChanged(previous page, page shown); the first page (0) is shown without a
 * call, so its owner starts it itself.
 */
class RecyclerPagerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    private val listeners = ArrayList<OnPageStateChangedListener>()
    private val snapHelper = PagerSnapHelper()
    private var currentPosition = 0

    init {
        snapHelper.attachToRecyclerView(this)
        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {}

            override fun onChildViewDetachedFromWindow(view: View) {
                val position = getChildAdapterPosition(view)
                if (position != NO_POSITION) listeners.forEach { it.onPageDetachedFromWindow(position) }
            }
        })
    }

    fun addOnPageChangedListener(listener: OnPageStateChangedListener) {
        listeners.add(listener)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != SCROLL_STATE_IDLE) return
        val page = snapHelper.findSnapView(layoutManager) ?: return
        val position = getChildAdapterPosition(page)
        if (position == NO_POSITION) return
        val old = currentPosition
        currentPosition = position
        listeners.forEach { it.onPageChanged(old, position) }
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        val flung = super.fling(velocityX, velocityY)
        if (flung) listeners.forEach { it.onFlingToOtherPosition() }
        return flung
    }
}
