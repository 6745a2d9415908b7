package com.zaltavia.module_video

import com.baidu.mobads.sdk.api.FeedPortraitVideoView
import com.baidu.mobads.sdk.api.NativeResponse
import com.baidu.mobads.sdk.api.XAdNativeResponse

/** Plays a Baidu portrait-video ad in its view (every loaded Baidu ad is an XAdNativeResponse). */
class NativeResponseRunnable(private val view: FeedPortraitVideoView, private val ad: NativeResponse) : Runnable {
    override fun run() {
        view.setAdData(ad as XAdNativeResponse)
        view.play()
    }
}
