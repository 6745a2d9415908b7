/*
 * Shows a non-cancelable dialog with the prize amount and two buttons, each of which dismisses the
 * dialog first. Taking the prize reports no doubling at once. Doubling starts a reward video and
 * reports doubling only when the video closes; if the video fails, a toast appears and no doubling
 * is reported. Every result passes "0" as the ecpm.
 */
package app.core.turntable.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import app.core.ad.loader.RewardVideoAdLoader
import app.core.config.ad.ids.AdIdConfig
import com.zaltavia.game_turntable.R
import com.zaltavia.utils.ToastUtil

/** The prize just won: take it, or watch a reward video to double it. */
object AwardDialog {
    interface OnResultListener {
        /** [multiple]: the prize is doubled; [ecpm]: the eCPM of the video watched ("0" when none is reported). */
        fun onResult(multiple: Boolean, ecpm: String)
    }

    @JvmStatic
    fun show(context: Context, amount: String, listener: OnResultListener) {
        val dialog = Dialog(context, R.style.TurntableDialog)
        dialog.setContentView(R.layout.turntable_dialog_award)
        // Back and outside taps cannot close the dialog, so the user must pick a button and a
        // result is always reported.
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.tv_award_amount).text = context.getString(R.string.turntable_award_amount, amount)
        dialog.findViewById<TextView>(R.id.btn_award_get).setOnClickListener {
            dialog.dismiss()
            listener.onResult(false, "0")
        }
        dialog.findViewById<TextView>(R.id.btn_award_double).setOnClickListener {
            dialog.dismiss()
            RewardVideoAdLoader().load(context, AdIdConfig.getRewardVideoAdId(), object : RewardVideoAdLoader.OnRewardAdListener {
                // Any close of the video grants the doubling, whether or not it played to the end.
                override fun onCloseAd() = listener.onResult(true, "0")

                override fun onAdShow() {}

                override fun onFail() {
                    ToastUtil.showToast(context.getString(R.string.turntable_try_later))
                    listener.onResult(false, "0")
                }
            })
        }
        dialog.show()
    }
}
