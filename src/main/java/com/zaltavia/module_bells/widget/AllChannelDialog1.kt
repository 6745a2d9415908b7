package com.zaltavia.module_bells.widget

import androidx.fragment.app.FragmentActivity

/** The channel list of the classify page; a tap hands back the channel's page index. */
object AllChannelDialog1 {
    interface OnClick {
        fun onclick(position: Int)
    }

    @JvmStatic
    fun show(activity: FragmentActivity, onClick: OnClick) = AllChannelDialog.showChannels(activity) { onClick.onclick(it) }
}
