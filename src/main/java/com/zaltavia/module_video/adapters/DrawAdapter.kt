package com.zaltavia.module_video.adapters

import android.widget.LinearLayout
import android.widget.TextView
import com.dinuscxj.progressbar.CircleProgressBar
import com.opensource.svgaplayer.SVGAImageView
import com.zaltavia.module_video.DrawVideoActivity

/** Pages of DrawVideoActivity. A tap on an ad lets the round's award be claimed as soon as it completes. */
class DrawAdapter(data: MutableList<Any>, llScroll: LinearLayout, svgScroll: SVGAImageView, llDouble1: LinearLayout) :
    DrawAdAdapter(data, llDouble1) {

    fun setProgressViews(progress: CircleProgressBar, tvCurrentNum: TextView, tvTips: TextView) = bindTips(progress, tvTips)

    override fun onAdClicked() {
        DrawVideoActivity.currentAwardTaskRunning = true
        DrawVideoActivity.canTimeReward = true
    }
}
