/*
 * Fills the shared layout dialog with the inviter's avatar, loaded by Glide, and name, and hands
 * the two button choices on to the listener.
 */
package com.zaltavia.view.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.zaltavia.core.main.R

/** Shows who owns the invitation code found on the clipboard: bind to them, or type another code. */
object WriteAutoInvitationNewDialog {
    interface BindingInvitation {
        fun binding(invitationCode: String)
        fun myBind()
    }

    fun show(activity: Activity, inviteCode: String, headimgurl: String, name: String, listener: BindingInvitation): AlertDialog {
        val dialog = showLayoutDialog(activity, R.layout.start_dialog_auto_invitation)
        // The url goes to Glide as given, unlike GlideEngine, which passes it through
        // RetrofitManager first.
        Glide.with(activity).load(headimgurl).into(dialog.findViewById<ImageView>(R.id.iv_inviter_head)!!)
        dialog.findViewById<TextView>(R.id.tv_inviter_name)!!.text = activity.getString(R.string.start_inviter, name)
        // Binding doesn't dismiss; closing the dialog after a bind is left to whoever holds the
        // returned dialog.
        dialog.findViewById<View>(R.id.btn_invitation_bind)!!.setOnClickListener { listener.binding(inviteCode) }
        // Choosing another code closes this dialog before myBind runs.
        dialog.findViewById<View>(R.id.btn_invitation_other)!!.setOnClickListener {
            dialog.dismiss()
            listener.myBind()
        }
        return dialog
    }
}
