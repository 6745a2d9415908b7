package com.zaltavia.share

import android.app.Activity
import android.graphics.Bitmap
import android.widget.Toast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Shares links to WeChat and signs in with WeChat, both through UMeng. The share's outcome is told in a toast;
 * the thumbnail (a Bitmap or an image URL) is not sent: the content goes as text.
 */
object ShareUtils {

    fun share(activity: Activity?, title: String, text: String, url: String, thumb: Bitmap?, platform: SHARE_MEDIA) =
        share(activity, title, text, url, platform)

    fun share(activity: Activity?, title: String, text: String, url: String, imageUrl: String?, platform: SHARE_MEDIA) =
        share(activity, title, text, url, platform)

    private fun share(activity: Activity?, title: String, text: String, url: String, platform: SHARE_MEDIA) {
        if (activity == null || activity.isFinishing) return
        ShareAction(activity).setPlatform(platform).withText("$title\n$text\n$url")
            .setCallback(object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA) {}
                override fun onResult(platform: SHARE_MEDIA) = toast(activity, "分享成功")
                override fun onError(platform: SHARE_MEDIA, t: Throwable) = toast(activity, "分享失败：未安装微信")
                override fun onCancel(platform: SHARE_MEDIA) = toast(activity, "分享已取消")
            }).share()
    }

    /** Signs in with [platform]; [listener] gets the user's profile (openid, unionid, name, gender...). */
    fun authorize(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener) =
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, listener)

    private fun toast(activity: Activity, message: String) =
        Toast.makeText(activity.applicationContext, message, Toast.LENGTH_SHORT).show()
}
