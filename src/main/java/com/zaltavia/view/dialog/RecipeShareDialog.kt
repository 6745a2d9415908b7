/*
 * Opens a dialog with three buttons, each of which dismisses the dialog before running its action,
 * so a share callback runs with the sheet already closing.
 */
package com.zaltavia.view.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.zaltavia.module_caipu.R

/** The share sheet of a recipe: WeChat moments or a WeChat chat. */
object RecipeShareDialog {
    interface OnShareClickListener {
        fun onShareWeCircle()
        fun onShareWechat()
    }

    /** [type] 1: a recipe. */
    @JvmStatic
    fun show(activity: Activity, listener: OnShareClickListener, type: Int) {
        val dialog = AppCompatDialog(activity)
        dialog.setContentView(R.layout.dialog_recipe_share)
        // Pinned to the bottom edge at full width, with its height taken from the layout.
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With ?. a missing view id skips the wiring silently instead of throwing.
        fun onTap(id: Int, action: () -> Unit) = dialog.findViewById<View>(id)?.setOnClickListener {
            dialog.dismiss()
            action()
        }
        onTap(R.id.share_circle) { listener.onShareWeCircle() }
        onTap(R.id.share_wechat) { listener.onShareWechat() }
        // Cancel only dismisses.
        onTap(R.id.share_cancel) {}
        // Listeners are wired before show; findViewById already works because setContentView has
        // run.
        dialog.show()
    }
}
