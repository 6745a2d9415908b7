/*
 * Builds a plain Dialog from the award layout and fills the money and coin texts from
 * AnswerAwardData. The caller's block runs on any dismissal, by the OK button or otherwise. The
 * coin-only dialog reuses showAward with the money line hidden.
 */
package com.zaltavia.module_video.widget

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.zaltavia.frame.api.bean.AnswerAwardData
import com.zaltavia.module_video.R

/** The answer-award dialog with the money and the coins granted; [show]'s block runs when it closes. */
object AnswerAwardMoneyAndCoinDialog {
    @JvmStatic
    fun show(activity: Activity, type: Int, data: AnswerAwardData, onClose: () -> Unit) = showAward(activity, data, true, onClose)

    internal fun showAward(activity: Activity, data: AnswerAwardData, withMoney: Boolean, onClose: () -> Unit) {
        // A finishing activity cannot show the dialog, so it returns early and onClose is then
        // never called.
        if (activity.isFinishing) return
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.video_dialog_answer_award)
        val money = dialog.findViewById<TextView>(R.id.tv_award_money)
        money.visibility = if (withMoney) View.VISIBLE else View.GONE
        money.text = activity.getString(R.string.drawvideo_award_money, data.money)
        dialog.findViewById<TextView>(R.id.tv_award_coin).text = activity.getString(R.string.drawvideo_award_coin, data.coin)
        dialog.findViewById<TextView>(R.id.tv_award_ok).setOnClickListener { dialog.dismiss() }
        // Tied to dismissal rather than to the button, so closing with back also runs onClose.
        dialog.setOnDismissListener { onClose() }
        dialog.show()
    }
}
