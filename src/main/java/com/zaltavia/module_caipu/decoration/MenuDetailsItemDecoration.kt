package com.zaltavia.module_caipu.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The related-recipes grid's gaps; the header above it (position 0) gets none. */
class MenuDetailsItemDecoration(spanCount: Int, spacing: Int) : HomeItemDecoration(spanCount, spacing) {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) return
        super.getItemOffsets(outRect, view, parent, state)
    }
}
