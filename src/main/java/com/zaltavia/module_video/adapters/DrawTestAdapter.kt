package com.zaltavia.module_video.adapters

import android.view.View
import android.widget.LinearLayout
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Pages of DrawVideoTestActivity, which keeps its watch state here. Once the screen has started
 * counting, each second counts while no swipe is pending; after [SECONDS_PER_VIDEO] seconds the
 * video is done: a swipe becomes pending, the swipe hint plays and the double prompt is offered on
 * the next page. A tap on an ad asks for the double award.
 */
class DrawTestAdapter(data: ArrayList<Any>, private val svgScroll: SVGAImageView, llDouble: LinearLayout, svgClick: SVGAImageView) :
    DrawAdAdapter(data, llDouble) {

    override fun onFirstBind() {
        isStarted = false
        isPending = false
        isShowDouble = false
        isDoubleAward = false
        disposable?.dispose()
        disposable = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .filter { isStarted && isCounting && !isPending }
            .subscribe {
                (svgScroll.parent as View).visibility = View.GONE
                seconds++
                if (seconds >= SECONDS_PER_VIDEO) {
                    seconds = 0
                    isPending = true
                    isShowDouble = !isDoubleAward
                    (svgScroll.parent as View).visibility = View.VISIBLE
                    SvgaPlayTask.SvgaLoader(SvgaPlayTask(svgScroll)).load("finger_scroll.svga")
                }
            }
    }

    override fun onAdClicked() {
        isDoubleAward = true
        isShowDouble = false
    }

    /** An SVGA animation to play in [view]. */
    class SvgaPlayTask(val view: SVGAImageView?) {
        class SvgaLoader(val outer: SvgaPlayTask) {
            fun load(assetName: String) {
                val view = outer.view ?: return
                view.callback = AnimationCallback(this)
                SVGAParser(view.context).decodeFromAssets(assetName, SvgaParseCallback(this))
            }
        }
    }

    companion object {
        const val SECONDS_PER_VIDEO = 15
        var disposable: Disposable? = null
        var secondDisposable: Disposable? = null
        var progress = 0
        var seconds = 0
        var isShowDouble = false
        var isStarted = false
        var isCounting = false
        var isPending = false
        var isDoubleAward = false
        var extraId = ""
    }
}
