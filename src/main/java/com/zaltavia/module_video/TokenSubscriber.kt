/*
 * Turns the award-token reply into an award claim. On success, it swaps DrawVideoTestActivity's
 * double prompt and click hint for the coin overlay and the swipe animation. onNext derives a
 * claim token from the server token and calls getWelfareAdAward with it. The callback touches
 * views only while the activity is not finishing.
 */
package com.zaltavia.module_video

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.opensource.svgaplayer.SVGAImageView
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.bean.SkinTokenData
import com.zaltavia.frame.api.callApi
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.frame.api.dto.WelfareNewAwardReq
import com.zaltavia.frame.common.observer.ApiObserver
import com.zaltavia.module_video.adapters.DrawTestAdapter
import com.zaltavia.utils.ToastUtil
import com.zaltavia.utils.coder.MD5Coder

/**
 * DrawVideoTestActivity's single award: with the award token it claims the award, then shows the
 * coins won over the page, hides the double prompt and plays the swipe hint.
 */
class TokenSubscriber(
    private val activity: DrawVideoTestActivity,
    private val ivBg: ImageView,
    private val flCoin: FrameLayout,
    private val tvCoinNum: TextView,
    svgAward: SVGAImageView,
    private val svgScroll: SVGAImageView,
    private val llDouble: LinearLayout,
    private val svgClick: SVGAImageView,
) : ApiObserver<RespDTO<SkinTokenData>>() {

    override fun onNext(t: RespDTO<SkinTokenData>) {
        // The claim token is the SHA-256 string of characters 10 to 39 of the SHA-256 string of
        // the server token, cut to characters 10 to 49. Each digest must be at least 50 characters
        // long, or substring throws.
        val token = MD5Coder.getSHA256StrJava(MD5Coder.getSHA256StrJava(t.data.busData.token).substring(10, 40)).substring(10, 50)
        callApi(WelfareNewAwardReq("5", "1", "", token, 0, 1), RetrofitManager.getInstance().getCommonService()::getWelfareAdAward) { award ->
            if (activity.isFinishing) return@callApi
            // On coin_status -3 only the toast shows, and the prompt, hint and overlay stay as
            // they were.
            if (award.busData.coin_status == -3) {
                ToastUtil.showToast("今日已抢完，请明日再来")
                return@callApi
            }
            llDouble.visibility = View.GONE
            svgClick.visibility = View.GONE
            ivBg.visibility = View.VISIBLE
            flCoin.visibility = View.VISIBLE
            // Shows the coins with a plus sign, e.g. coin 30 gives "+30".
            tvCoinNum.text = "+${award.busData.coin}"
            // Plays the same finger_scroll animation that DrawTestAdapter plays when a video's
            // time is up.
            DrawTestAdapter.SvgaPlayTask.SvgaLoader(DrawTestAdapter.SvgaPlayTask(svgScroll)).load("finger_scroll.svga")
        }
    }
}
