/*
 * Each listener turns a tap on one Mine-tab menu button into the MineActions call of the same
 * name. All but one pass the tapped view's context. None holds any field, so one instance can be
 * set on any button that should do that action.
 */
package com.zaltavia.module_e_commerce.ui.module_2.fragment

import android.view.View
import com.zaltavia.module_e_commerce.mine.MineActions

// The Mine tab's menu: one listener a button, each doing what MineActions does under its name.

class WithdrawClickListener : View.OnClickListener {
    /**
     * Withdraw is the one action that takes no context; the tapped view is not used at all.
     */
    override fun onClick(v: View) = MineActions.withdraw()
}

class OrderClickListener : View.OnClickListener {
    override fun onClick(v: View) = MineActions.orders(v.context)
}

class CollectClickListener : View.OnClickListener {
    override fun onClick(v: View) = MineActions.collections(v.context)
}

class AboutUsClickListener : View.OnClickListener {
    override fun onClick(v: View) = MineActions.aboutUs(v.context)
}

class PrivacyClickListener : View.OnClickListener {
    override fun onClick(v: View) = MineActions.privacy(v.context)
}

class UserAgreementClickListener : View.OnClickListener {
    override fun onClick(v: View) = MineActions.userAgreement(v.context)
}

class WriteOffClickListener : View.OnClickListener {
    override fun onClick(v: View) = MineActions.writeOff(v.context)
}

class FeedbackClickListener : View.OnClickListener {
    override fun onClick(v: View) = MineActions.feedback(v.context)
}

class ContactUsClickListener : View.OnClickListener {
    override fun onClick(v: View) = MineActions.contactUs(v.context)
}

class UpdateClickListener : View.OnClickListener {
    /**
     * The view is used only for its context, so any button in the same screen can carry this
     * listener.
     */
    override fun onClick(v: View) = MineActions.checkUpdate(v.context)
}

class LogoutClickListener : View.OnClickListener {
    override fun onClick(v: View) = MineActions.signOut(v.context)
}

class RecommendSettingClickListener : View.OnClickListener {
    override fun onClick(v: View) = MineActions.recommendSetting(v.context)
}
