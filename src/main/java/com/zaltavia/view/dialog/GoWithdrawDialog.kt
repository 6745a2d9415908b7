/*
 * Puts the withdraw layout in the shared layout dialog and wires its close and go buttons; the
 * dialog is already showing when it is returned.
 */
package com.zaltavia.view.dialog

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zaltavia.core.main.R

/** Tells the user money can be withdrawn; "go withdraw" hands on to [Callback]. */
object GoWithdrawDialog {
    fun interface Callback {
        fun goWithdraw()
    }

    @JvmStatic
    fun show(activity: Activity, callback: Callback): AlertDialog {
        val dialog = showLayoutDialog(activity, R.layout.start_dialog_go_withdraw)
        // The !! throws NullPointerException if the layout lacks this id.
        dialog.findViewById<View>(R.id.btn_go_withdraw_close)!!.setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.btn_go_withdraw)!!.setOnClickListener {
            // Dismissed first, so the callback runs with the dialog already closing.
            dialog.dismiss()
            callback.goWithdraw()
        }
        // The caller gets the showing dialog and may dismiss it itself.
        return dialog
    }
}
