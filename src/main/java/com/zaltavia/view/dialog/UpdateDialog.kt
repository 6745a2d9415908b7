/*
 * Fills the shared layout dialog with the release title, version and notes, then wires the two
 * buttons; updateType decides whether the dialog can be backed out of and whether the later button
 * shows.
 */
package com.zaltavia.view.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zaltavia.core.main.R

/** Offers a new release: "update now" opens the download url; a required update (type 1) can't be put off. */
object UpdateDialog {
    private const val REQUIRED = 1

    @JvmStatic
    fun show(
        activity: Activity, title: String, version: String, versionNumber: Int, content: String, url: String,
        updateType: Int,
    ): AlertDialog {
        // A required update makes the dialog non-cancelable, so back and outside taps leave it
        // open.
        val dialog = showLayoutDialog(activity, R.layout.start_dialog_update, updateType != REQUIRED)
        dialog.findViewById<TextView>(R.id.tv_update_title)!!.text = title
        // E.g. version "2.1" with number 21 is shown as "2.1 (21)" inside the start_version
        // string.
        dialog.findViewById<TextView>(R.id.tv_update_version)!!.text =
            activity.getString(R.string.start_version, "$version ($versionNumber)")
        dialog.findViewById<TextView>(R.id.tv_update_content)!!.text = content
        val later = dialog.findViewById<View>(R.id.btn_update_later)!!
        // GONE takes no space, so a required update shows only the update button.
        later.visibility = if (updateType == REQUIRED) View.GONE else View.VISIBLE
        later.setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.btn_update_now)!!.setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            // For a required update the dialog stays open, so returning from the download still
            // finds it blocking.
            if (updateType != REQUIRED) dialog.dismiss()
        }
        return dialog
    }
}
