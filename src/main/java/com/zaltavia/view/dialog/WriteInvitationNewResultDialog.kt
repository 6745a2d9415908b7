/*
 * Shows the shared layout dialog with the reward amount placed in start_invitation_reward and an
 * OK button that only closes it.
 */
package com.zaltavia.view.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zaltavia.core.main.R

/** The reward for binding an invitation code. */
object WriteInvitationNewResultDialog {
    fun show(activity: Activity, amount: String): AlertDialog {
        val dialog = showLayoutDialog(activity, R.layout.start_dialog_invitation_result)
        // amount goes into the string as given, with no number formatting.
        dialog.findViewById<TextView>(R.id.tv_invitation_amount)!!.text = activity.getString(R.string.start_invitation_reward, amount)
        dialog.findViewById<View>(R.id.btn_invitation_ok)!!.setOnClickListener { dialog.dismiss() }
        return dialog
    }
}
