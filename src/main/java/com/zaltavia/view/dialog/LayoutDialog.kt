package com.zaltavia.view.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AlertDialog

/** Shows an AlertDialog holding [layout] on a clear window (the layout draws its own panel). */
internal fun showLayoutDialog(activity: Activity, layout: Int, cancelable: Boolean = true): AlertDialog =
    AlertDialog.Builder(activity).setView(layout).setCancelable(cancelable).create().apply {
        show()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
