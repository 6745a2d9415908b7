/*
 * Swaps the play icon inside one given view as AudioPlayer reports start, stop and completion,
 * which is how the header button reflects its playback.
 */
package com.zaltavia.module_bells.fragment

import android.net.Uri
import android.view.View
import app.audio.listener.OnPlayListener
import com.zaltavia.module_bells.R
import com.zaltavia.utils.LogUtils
import com.zaltavia.view.MyImageView

/**
 * Each callback looks up img_play inside the held view and leaves the view unchanged when no such
 * child exists.
 */
class PlayStateListener(val view: View) : OnPlayListener {
    override fun onStop(uri: Uri?) {
        LogUtils.e("startPlay", "onStop")
        val img_play_tb = view.findViewById<MyImageView>(R.id.img_play)
        if (img_play_tb != null) {
            img_play_tb.setImageResource(R.mipmap.bells_icon_pause_on)
        }

    }

    override fun onComplete(uri: Uri?) {
        LogUtils.e("startPlay", "onComplete")
        val img_play_tb = view.findViewById<MyImageView>(R.id.img_play)
        if (img_play_tb != null) {
            img_play_tb.setImageResource(R.mipmap.bells_icon_pause_on)
        }
    }

    /**
     * Start shows a different icon from stop and completion, which both set the same one.
     */
    override fun onStart(uri: Uri?) {
        LogUtils.e("startPlay", "onStart")
        val img_play_tb = view.findViewById<MyImageView>(R.id.img_play)
        if (img_play_tb != null) {
            img_play_tb.setImageResource(R.mipmap.bells_icon_pause)
        }
    }
}
