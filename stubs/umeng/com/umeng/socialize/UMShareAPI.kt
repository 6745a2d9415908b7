// Plain stand-in for the UMeng share SDK (com.umeng.socialize): no sign-in service is reached. It answers as a
// phone without WeChat (onError), unless a test has put a WeChat profile in `testProfile`.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor() {

    /** Asks the platform for the signed-in user's profile (keys such as openid, unionid, name). */
    fun getPlatformInfo(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener) {
        listener.onStart(platform)
        val profile = testProfile
        main.post {
            if (profile != null) listener.onComplete(platform, ACTION_GET_PROFILE, HashMap(profile))
            else listener.onError(platform, ACTION_GET_PROFILE, notInstalled(platform))
        }
    }

    /** Finishes a sign-in or share that went through another app; none does here. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    companion object {
        const val ACTION_GET_PROFILE = 2
        private val instance = UMShareAPI()
        internal val main = Handler(Looper.getMainLooper())

        /** Test hook: the WeChat account of this phone; null (the default) means WeChat is not installed. */
        @JvmStatic
        var testProfile: Map<String, String>? = null

        @JvmStatic
        fun get(context: Context): UMShareAPI = instance

        internal fun notInstalled(platform: SHARE_MEDIA) = IllegalStateException("$platform is not installed")
    }
}
