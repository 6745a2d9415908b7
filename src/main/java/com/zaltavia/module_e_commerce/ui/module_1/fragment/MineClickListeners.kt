package com.zaltavia.module_e_commerce.ui.module_1.fragment

import android.view.View
import com.zaltavia.module_e_commerce.ui.module_2.fragment.AboutUsClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.CollectClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.ContactUsClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.FeedbackClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.LogoutClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.OrderClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.PrivacyClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.RecommendSettingClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.UpdateClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.UserAgreementClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.WithdrawClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.WriteOffClickListener

// Skin 1's names for the Mine tab's menu listeners: one shared instance each of skin 2's listeners.

object withdrawClickListener {
    val instance: View.OnClickListener = WithdrawClickListener()
}

object orderClickListener {
    val instance: View.OnClickListener = OrderClickListener()
}

object collectClickListener {
    val instance: View.OnClickListener = CollectClickListener()
}

object aboutUsClickListener {
    val instance: View.OnClickListener = AboutUsClickListener()
}

object privacyClickListener {
    val instance: View.OnClickListener = PrivacyClickListener()
}

object userAgreementClickListener {
    val instance: View.OnClickListener = UserAgreementClickListener()
}

object writeOffClickListener {
    val instance: View.OnClickListener = WriteOffClickListener()
}

object feedbackClickListener {
    val instance: View.OnClickListener = FeedbackClickListener()
}

object contactUsClickListener {
    val instance: View.OnClickListener = ContactUsClickListener()
}

object updateClickListener {
    val instance: View.OnClickListener = UpdateClickListener()
}

object logoutClickListener {
    val instance: View.OnClickListener = LogoutClickListener()
}

object recommendSettingClickListener {
    val instance: View.OnClickListener = RecommendSettingClickListener()
}
