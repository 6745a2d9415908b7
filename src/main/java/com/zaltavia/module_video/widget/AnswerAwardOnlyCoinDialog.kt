package com.zaltavia.module_video.widget

import android.app.Activity
import com.zaltavia.frame.api.bean.AnswerAwardData

/** The answer-award dialog with the coins granted only; [show]'s block runs when it closes. */
object AnswerAwardOnlyCoinDialog {
    @JvmStatic
    fun show(activity: Activity, type: Int, data: AnswerAwardData, onClose: () -> Unit) =
        AnswerAwardMoneyAndCoinDialog.showAward(activity, data, false, onClose)
}
