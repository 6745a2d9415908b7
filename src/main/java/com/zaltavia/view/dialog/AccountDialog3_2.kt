package com.zaltavia.view.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.FrameLayout
import android.widget.TextView
import com.zaltavia.core.main.R

/** The coin-award dialog: the coins granted, a button that takes them, and a native ad slot below. */
object AccountDialog3_2 {
    interface AccountDialog3_2Listener {
        /** The user took the award (the dialog is closed). */
        fun complete()

        /** The ad slot is ready: a GDT layout with its container, and a CSJ layout with its container. */
        fun showNativeExpress(fl_layout: FrameLayout, fl_container: FrameLayout, fl_layout_csj: FrameLayout, fl_container_csj: FrameLayout)
    }

    /** Shows [coin] coins of an award of kind [type] (1: watch-to-earn) over [activity]. */
    @JvmStatic
    fun show(activity: Activity, type: Int, coin: Int, listener: AccountDialog3_2Listener) {
        if (activity.isFinishing) return
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.dialog_account3_2)
        dialog.findViewById<TextView>(R.id.tv_award_coin).text = activity.getString(R.string.drawvideo_award_coin, coin)
        dialog.findViewById<TextView>(R.id.tv_award_ok).setOnClickListener {
            dialog.dismiss()
            listener.complete()
        }
        dialog.show()
        listener.showNativeExpress(
            dialog.findViewById(R.id.fl_layout), dialog.findViewById(R.id.fl_container),
            dialog.findViewById(R.id.fl_layout_csj), dialog.findViewById(R.id.fl_container_csj)
        )
    }
}
