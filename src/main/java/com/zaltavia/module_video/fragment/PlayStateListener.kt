/*
 * Drives one feed item's cover, loading spinner and ad containers from player callbacks, and keeps
 * the ad objects in fields of the owning VideoMainListFragment. Pause, completion and first frame
 * each release any existing ad of their kind before building and showing a new one, so the
 * fragment holds at most one ad of each kind. Preparing shows the spinner, and the first frame
 * hides it and starts a 10-second repeating timer that reshows the first-frame ad. Completion and
 * stopPlayer cancel that timer. The fragment's process-wide playing flag is cleared on pause and
 * set on every duration update.
 */
package com.zaltavia.module_video.fragment

import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import com.zaltavia.utils.RxTimerUtil
import ext.app.common.ad.EndAd
import ext.app.common.ad.FirstFrameAd
import ext.app.common.ad.StopAd
import ext.player.core.control.PlayerListener

/**
 * 播放监听
 */
internal class PlayStateListener(
    private val fragment: VideoMainListFragment,
    private val cover: View,
    private val loadingProgress: View,
    private val playContainer: FrameLayout,
    private val stopContainer: FrameLayout,
    private val endContainer: FrameLayout,
    private val boxEndContainer: FrameLayout
) : PlayerListener() {
    /**
     * Marks playback stopped and shows a fresh pause ad in stopContainer. The outer
     * playStopContainer is shown only when either ad source reports success, and hidden on fail.
     */
    override fun onPause() {
        super.onPause()
        VideoMainListFragment.setPlaying(false)
        if (fragment.stopAd != null) {
            fragment.stopAd?.release()
            fragment.stopAd = null
        }
        // Needs the fragment to be attached, because activity!! throws when it is not.
        fragment.stopAd = StopAd(fragment.activity!!, stopContainer)
        fragment.stopAd?.show()
        fragment.stopAd?.setCloseListener { }
        fragment.stopAd?.setListener(object : StopAd.Listener {
            override fun onGdtSuccess() {
                fragment.playStopContainer?.visibility = View.VISIBLE
            }

            override fun onCsjSuccess() {
                fragment.playStopContainer?.visibility = View.VISIBLE
            }

            override fun fail() {
                fragment.playStopContainer?.visibility = View.GONE
            }
        })
    }

    /**
     * Shows the cover again and replaces the end ad. boxEndContainer visibility follows the ad
     * listener's result.
     */
    override fun onCompletion() {
        super.onCompletion()

        // Cancelled here so the first-frame reshow loop does not keep running after the video
        // ends.
        RxTimerUtil.cancel()
        cover.visibility = View.VISIBLE
        if (fragment.endAd != null) {
            fragment.endAd?.release()
            fragment.endAd = null
        }
        fragment.endAd = EndAd(fragment.activity!!, endContainer)
        fragment.endAd?.show()
        fragment.endAd?.setCloseListener { }

        fragment.endAd?.setListener(object : EndAd.Listener {
            override fun onGdtSuccess() {
                boxEndContainer.visibility = View.VISIBLE
            }

            override fun onCsjSuccess() {
                boxEndContainer.visibility = View.VISIBLE
            }

            override fun fail() {
                boxEndContainer.visibility = View.GONE
            }
        })
    }

    /**
     * The flag turns true only once the player reports a position, not when playback is requested.
     */
    override fun updatePlayDuration(currentPosition: Long, duration: Long) {
        super.updatePlayDuration(currentPosition, duration)
        VideoMainListFragment.setPlaying(true)
    }

    /**
     * The cover stays hidden and the spinner visible until onFirstFrameStart hides both.
     */
    override fun startPrepare(uri: Uri?) {
        super.startPrepare(uri)
        cover.visibility = View.GONE
        loadingProgress.visibility = View.VISIBLE
    }

    override fun onFirstFrameStart() {
        super.onFirstFrameStart()
        fragment.playStopContainer?.visibility = View.GONE
        cover.visibility = View.GONE
        loadingProgress.visibility = View.GONE
        if (fragment.firstFrameAd != null) {
            fragment.firstFrameAd?.release()
            fragment.firstFrameAd = null
        }
        fragment.firstFrameAd = FirstFrameAd(fragment.activity!!, playContainer)

        fragment.firstFrameAd?.show()
        fragment.firstFrameAd?.setCloseListener { }
        // Captured by both the timer callback and the listener. It stays false until onCsjSuccess,
        // so ticks before that do nothing, and a Gdt success never enables the reshow. For
        // example, a Csj success at 3 s means the first reshow happens on the 10 s tick.
        var csj = false
        // 每10秒在广告加载成功后重新展示
        RxTimerUtil.interval((10 * 1000).toLong(), object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                if (csj) {
                    val ad = fragment.firstFrameAd
                    // The ad is read from the fragment on every tick, so a later replacement is
                    // the one shown, and a null field skips the tick.
                    if (ad != null) {
                        ad.setReady(true)
                        ad.show()
                    }
                }
            }
        })
        fragment.firstFrameAd?.setListener(object : FirstFrameAd.Listener {
            override fun onGdtSuccess() {}
            override fun onCsjSuccess() {
                csj = true
            }

            override fun fail() {
                playContainer.visibility = View.GONE
            }
        })
    }


    /**
     * Releases all three ads but leaves the fragment fields non-null. It then puts the row back in
     * its pre-play state: cover visible, and spinner and every ad container hidden.
     */
    override fun stopPlayer(playComplete: Boolean) {
        super.stopPlayer(playComplete)
        RxTimerUtil.cancel()
        fragment.firstFrameAd?.release()
        fragment.stopAd?.release()
        fragment.endAd?.release()
        playContainer.visibility = View.GONE
        fragment.playStopContainer?.visibility = View.GONE
        boxEndContainer.visibility = View.GONE
        loadingProgress.visibility = View.GONE
        cover.visibility = View.VISIBLE
    }

}
