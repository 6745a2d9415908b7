/*
 * Shows the shared layout dialog with a code field; the bind button hands on the trimmed text and
 * leaves the dialog open.
 */
package com.zaltavia.view.dialog

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.zaltavia.core.main.R

/** Asks for an invitation code and hands it on to bind. */
object WriteInvitationNewDialog {
    interface BindingInvitation {
        fun binding(invitationCode: String)
    }

    fun show(activity: Activity, listener: BindingInvitation): AlertDialog {
        val dialog = showLayoutDialog(activity, R.layout.start_dialog_invitation)
        val code = dialog.findViewById<EditText>(R.id.et_invitation_code)!!
        dialog.findViewById<View>(R.id.btn_invitation_bind)!!.setOnClickListener {
            val text = code.text.toString().trim()
            // Empty or whitespace-only input is ignored, and e.g. "  AB12 " is bound as "AB12".
            if (text.isNotEmpty()) listener.binding(text)
        }
        // Still showing; the caller closes it.
        return dialog
    }
}
