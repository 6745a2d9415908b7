package com.zaltavia.module_bells.widget

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

/** Lists every ring channel of the bells home; a tap hands back the channel's page index. */
object AllChannelDialog {
    interface OnClick {
        fun onclick(position: Int)
    }

    /** The channels, in the order of the home pages. */
    internal val channels = arrayOf("精选", "热歌", "DJ神曲", "经典老歌", "来电铃声")

    @JvmStatic
    fun show(activity: FragmentActivity, onClick: OnClick) = showChannels(activity) { onClick.onclick(it) }

    internal fun showChannels(activity: FragmentActivity, pick: (Int) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("全部频道")
            .setItems(channels) { dialog, which ->
                dialog.dismiss()
                pick(which)
            }
            .show()
    }
}
