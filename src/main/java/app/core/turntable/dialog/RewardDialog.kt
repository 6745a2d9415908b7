/*
 * Shows a non-cancelable dialog with the reward, formatted through the wheel's award-amount
 * string. Its only button dismisses the dialog and then calls close, so the caller learns exactly
 * when the user leaves it.
 */
package app.core.turntable.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.zaltavia.game_turntable.R

/** The prize paid into the balance. */
object RewardDialog {
    interface OnCloseListener {
        fun close()
    }

    @JvmStatic
    fun show(context: Context, reward: String, listener: OnCloseListener) {
        val dialog = Dialog(context, R.style.TurntableDialog)
        dialog.setContentView(R.layout.turntable_dialog_reward)
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.tv_reward_amount).text = context.getString(R.string.turntable_award_amount, reward)
        dialog.findViewById<TextView>(R.id.btn_reward_close).setOnClickListener {
            dialog.dismiss()
            listener.close()
        }
        dialog.show()
    }
}
