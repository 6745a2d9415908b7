/*
 * Scales the header view given to setZoomView while a downward drag starts at the top of the list,
 * and animates it back to full size on release; all other touches go to normal scrolling.
 */
package com.zaltavia.module_caipu.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/** A list whose header picture grows while the list, already at its top, is pulled further down. */
class ZoomRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private var zoomView: View? = null
    private var manager: StaggeredGridLayoutManager? = null
    /**
     * -1 marks that no press was recorded, so moves that come before an ACTION_DOWN never scale.
     */
    private var downY = -1f

    fun setZoomView(view: View?, manager: StaggeredGridLayoutManager) {
        zoomView = view
        this.manager = manager
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        val view = zoomView
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = e.y
            MotionEvent.ACTION_MOVE -> if (view != null && atTop() && downY >= 0 && e.y > downY) {
                // The drag divided by the list height is added to 1: a 200 px pull on a 1000 px
                // list gives 1.2. The coerceAtLeast(1) keeps a list that has no height yet from
                // dividing by zero.
                val scale = 1f + (e.y - downY) / height.coerceAtLeast(1)
                view.pivotY = 0f
                view.pivotX = view.width / 2f
                view.scaleX = scale
                view.scaleY = scale
                // Consuming the move keeps the list from scrolling while the header grows.
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                view?.animate()?.scaleX(1f)?.scaleY(1f)?.start()
                downY = -1f
            }
        }
        return super.onTouchEvent(e)
    }

    /**
     * Checks the first span's first fully visible position; with no manager set, this is false.
     */
    private fun atTop() = manager?.findFirstCompletelyVisibleItemPositions(null)?.firstOrNull() == 0
}
