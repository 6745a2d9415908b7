/*
 * Lazy-loaded fragment that inflates bells_fragment_home and does nothing in initData or initView.
 * Its nested LogPlayerListener implements OnPlayListener by only logging each playback callback
 * under the tag "startPlay", with the callback name as the message.
 */
package com.zaltavia.module_bells.fragment

import android.net.Uri

import app.audio.listener.OnPlayListener
import com.zaltavia.frame.common.base.LazyLoadFragment
import com.zaltavia.module_bells.R
import com.zaltavia.utils.LogUtils

class Skin4BellsFragment : LazyLoadFragment() {
    override fun getLayoutId(): Int {
        return R.layout.bells_fragment_home
    }

    override fun initData() {

    }

    override fun initView() {
    }

    class LogPlayerListener : OnPlayListener {
        override fun onStop(uri: Uri?) {
            LogUtils.e("startPlay", "onStop")
        }

        override fun onComplete(uri: Uri?) {
            LogUtils.e("startPlay", "onComplete")
        }

        override fun onStart(uri: Uri?) {
            LogUtils.e("startPlay", "onStart")
        }
    }

}
