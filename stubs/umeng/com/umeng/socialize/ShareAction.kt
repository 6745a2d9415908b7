// Plain stand-in for the UMeng share SDK (com.umeng.socialize): no share service is reached and the content goes
// nowhere. A share fails as on a phone without WeChat, unless a test has set `UMShareAPI.testProfile` (WeChat
// present); then it succeeds.
package com.umeng.socialize

import android.app.Activity
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareAction(activity: Activity) {
    private var platform = SHARE_MEDIA.WEIXIN
    private var listener: UMShareListener? = null

    fun setPlatform(platform: SHARE_MEDIA) = apply { this.platform = platform }
    fun withText(text: String?) = this
    fun setCallback(listener: UMShareListener?) = apply { this.listener = listener }

    fun share() {
        val l = listener
        val p = platform
        l?.onStart(p)
        val installed = UMShareAPI.testProfile != null
        UMShareAPI.main.post {
            if (installed) l?.onResult(p) else l?.onError(p, UMShareAPI.notInstalled(p))
        }
    }
}
