/*
 * A non-cancelable, transparent-window dialog: show inflates coin_reward_dialog, writes the coin
 * count, shows the dialog, and only then, if showAd is set, passes the four ad containers to the
 * callback. Only the OK button closes it, and it calls complete after dismissing.
 */
package lib.common.helper.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import android.widget.TextView
import com.zaltavia.module_bells.R

/** Tells the user how many coins a reward paid; with showAd the caller fills the ad slots below the text. */
class CoinRewardDialog private constructor(context: Context) : Dialog(context) {
    interface Callback {
        fun complete()

        /**
         * Two separate slots, a plain pair and a _csj pair; which of them to fill is up to the
         * callback.
         */
        fun showNativeExpress(flLayout: FrameLayout, flContainer: FrameLayout, flLayoutCsj: FrameLayout, flContainerCsj: FrameLayout)
    }

    companion object {
        @JvmStatic
        fun show(context: Context, coin: Int, showAd: Boolean, callback: Callback) {
            val dialog = CoinRewardDialog(context)
            dialog.setContentView(R.layout.coin_reward_dialog)
            // Back and outside taps do nothing, so OK is the only way out.
            dialog.setCancelable(false)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // E.g. coin 50 gives "恭喜获得50金币".
            dialog.findViewById<TextView>(R.id.coin_reward_text).text = "恭喜获得${coin}金币"
            dialog.findViewById<TextView>(R.id.coin_reward_ok).setOnClickListener {
                dialog.dismiss()
                callback.complete()
            }
            // Shown before the ad callback, so the containers are already in a showing window when
            // the caller fills them.
            dialog.show()
            // Without showAd the ad containers stay as the layout defines them.
            if (showAd) {
                callback.showNativeExpress(
                    dialog.findViewById(R.id.coin_reward_fl_layout),
                    dialog.findViewById(R.id.coin_reward_fl_container),
                    dialog.findViewById(R.id.coin_reward_fl_layout_csj),
                    dialog.findViewById(R.id.coin_reward_fl_container_csj)
                )
            }
        }
    }
}
