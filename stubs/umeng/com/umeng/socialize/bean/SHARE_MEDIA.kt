// Plain stand-in for the UMeng share SDK (com.umeng.socialize.bean): the platforms this app names.
package com.umeng.socialize.bean

enum class SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE }
