/*
 * Keeps at most one non-cancelable spinner dialog: show closes any earlier one before opening its
 * own, and cancel drops the reference before dismissing.
 */
package com.zaltavia.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/** One loading spinner at a time over the given activity. */
object LoadingDialog {
    private var dialog: Dialog? = null

    @JvmStatic
    fun show(context: Context) {
        // Closes a spinner still up from an earlier show, even one over another activity.
        cancel()
        dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            // Back can't close it; only cancel does.
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
    }

    @JvmStatic
    fun cancel() {
        val shown = dialog ?: return
        // Cleared first, so a second cancel, or a later show, never touches this dialog again.
        dialog = null
        val owner = shown.ownerActivity
        // Dismissing a dialog whose activity is destroyed can throw, so that case is skipped; with
        // no owner it is dismissed whenever it is showing.
        if (shown.isShowing && (owner == null || !owner.isDestroyed)) shown.dismiss()
    }
}
