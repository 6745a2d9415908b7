package com.zaltavia.module_video.adapters

import android.widget.LinearLayout
import android.widget.TextView
import com.dinuscxj.progressbar.CircleProgressBar
import com.opensource.svgaplayer.SVGAImageView
import com.zaltavia.module_video.DrawVideoAnswerWelfareActivity

/** Pages of DrawVideoAnswerWelfareActivity. A tap on an ad lets the round's award be claimed as soon as it completes. */
class DrawAnswerWelfareAdapter(data: MutableList<Any>, llScroll: LinearLayout, svgScroll: SVGAImageView, llDouble1: LinearLayout) :
    DrawAdAdapter(data, llDouble1) {

    fun bindFloatViews(progress: CircleProgressBar, tvCurrentNum: TextView, tvTips: TextView) = bindTips(progress, tvTips)

    override fun onAdClicked() {
        DrawVideoAnswerWelfareActivity.rewardPending = true
        DrawVideoAnswerWelfareActivity.countingDown = true
    }
}
