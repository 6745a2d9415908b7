/*
 * Test screen without a toolbar that plays a stream once its cover is clicked: the cover is
 * hidden, the stream path is set on the video view, and the single controller is attached to that
 * view, started, then played. The controller is released before the base class's own teardown
 * runs.
 */
package com.zaltavia.module_video

import android.view.View
import com.zaltavia.frame.common.mvvm.BaseActivity
import kotlinx.android.synthetic.main.video_activity_test_main.*
import ext.player.core.control.PlayerController

class VideoTestMainActivity : BaseActivity() {
	private val player = PlayerController()

	override fun getLayoutId() = R.layout.video_activity_test_main

	override fun enableToolbar(): Boolean = false

	override fun initView() {

	}

	override fun initData() {

	}

	override fun onClick(v: View?) {
		super.onClick(v)
		if (v == video_cover_layout) {
			video_cover_layout.visibility = View.GONE
			ijkVideoView.setVideoPath("http://203.0.113.10:2025/ali_610b7574453eaf161d9b45c2a05a64ec1dfe3c3a.m3u8?vkey=S09mPXNJZlh3SzBNdkpESmdUVFp0SWYxZ0pSRjFKUklpVU83eVpQVHdKU0hzV0hWZ0ltSXVUUzlwSFBJdUpPQjZKT2dpSUE0QVR3VUlGZmZ1V1hNdUpEZ3RId1IwVWZJeUpSRjVKT01vSUJBaVpQRDFKPT12V0hGYw%3D%3D")
			player.attachView(ijkVideoView)
			player.start()
			player.play()
		}
	}

	override fun onDestroy() {
		player.release()
		super.onDestroy()
	}
}
