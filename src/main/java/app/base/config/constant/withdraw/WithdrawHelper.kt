/*
 * Inflates the withdraw dialog, fills in the first-group withdraw amount and wires its two
 * buttons. Each button dismisses the dialog first, then either routes to the withdraw activity or
 * exits the app through the activity manager.
 */
package app.base.config.constant.withdraw

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import app.core.base.common.router.ArouterNavigator
import com.zaltavia.core.main.R
import com.zaltavia.frame.api.bean.IndexV3Data
import com.zaltavia.frame.common.manager.ActivityManager
import com.zaltavia.view.dialog.showLayoutDialog

/** The dialog shown instead of leaving while money waits to be withdrawn: go withdraw, or leave the app. */
object WithdrawHelper {
    /**
     * Keeps the latest shown dialog even after it is dismissed; only show assigns it, and each
     * call replaces the previous reference.
     */
    var dialog: Dialog? = null
        private set

    fun show(activity: Activity, data: IndexV3Data) {
        val shown = showLayoutDialog(activity, R.layout.start_dialog_withdraw)
        dialog = shown
        shown.findViewById<TextView>(R.id.tv_withdraw_amount)!!.text =
            activity.getString(R.string.start_withdraw_tips, data.firstGroupWithdrawAmount)
        shown.findViewById<View>(R.id.btn_withdraw_go)!!.setOnClickListener {
            shown.dismiss()
            ArouterNavigator.navigate("/moduleWithdraw/WithdrawActivity")
        }
        shown.findViewById<View>(R.id.btn_withdraw_exit)!!.setOnClickListener {
            shown.dismiss()
            ActivityManager.getInstance().exitApp(activity)
        }
    }
}
