package com.zaltavia.module_video.view.widgets

/** What a [RecyclerPagerView] reports about its pages. */
interface OnPageStateChangedListener {
    /** A scroll settled on [newPosition]; [oldPosition] was the page before (the same page when it settled back). */
    fun onPageChanged(oldPosition: Int, newPosition: Int)

    /** The page at [position] left the window. */
    fun onPageDetachedFromWindow(position: Int)

    /** A fling started, which may skip pages. */
    fun onFlingToOtherPosition()
}
