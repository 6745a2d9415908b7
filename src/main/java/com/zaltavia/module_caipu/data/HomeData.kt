package com.zaltavia.module_caipu.data

/** The user's avatar, cash balance (yuan) and coins, shown on the cookbook home. */
class UserInfo(var headimgurl: String? = null, var balance: Double = 0.0, var coin_balance: Int = 0)

/** A notice of the cookbook home (the alert after the update check, the sheet of a new day). */
class HomeNotice(var title: String? = null, var content: String? = null)
