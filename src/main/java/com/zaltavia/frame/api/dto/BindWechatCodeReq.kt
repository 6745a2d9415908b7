package com.zaltavia.frame.api.dto

/** Body of bindWxCode: the WeChat profile of the account to bind to this user (sex 1 male, 2 otherwise). */
class BindWechatCodeReq(val openid: String?, val nickname: String?, val headimgurl: String?, val sex: Int, val unionid: String?)
