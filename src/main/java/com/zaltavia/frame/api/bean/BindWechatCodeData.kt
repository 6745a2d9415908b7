package com.zaltavia.frame.api.bean

/** Reply of bindWxCode: [reload] when the phone's account changed and the app must sign in again. */
class BindWechatCodeData {
    var reload: Boolean = false
}
