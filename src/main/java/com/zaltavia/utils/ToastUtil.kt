/*
 * Shows a short toast with the application context, posted to the UI thread so any thread may call
 * it.
 */
package com.zaltavia.utils

import android.widget.Toast
import com.zaltavia.frame.common.utils.MainThreadUtils

object ToastUtil {
    @JvmStatic
    fun showToast(msg: String?) {
        MainThreadUtils.runOnUiThread {
            Toast.makeText(Utils.getAppContext(), msg, Toast.LENGTH_SHORT).show()
        }
    }
}
