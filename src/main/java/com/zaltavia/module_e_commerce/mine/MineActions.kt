/*
 * Each function handles one Mine menu button. Some only navigate or show a toast; others open an
 * AlertDialog whose buttons call the common service through callApi. writeOff and checkUpdate act
 * on the backend's reply. signOut ends a session: it overwrites the token, opens the start route
 * and finishes the calling activity. The recommendation switch is stored in SPUtils under
 * KEY_RECOMMEND.
 */
package com.zaltavia.module_e_commerce.mine

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import app.core.base.common.router.ArouterNavigator
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.callApi
import com.zaltavia.frame.api.dto.FeedbackReq
import com.zaltavia.frame.api.http.TokenManager
import com.zaltavia.module_e_commerce.R
import com.zaltavia.utils.ActivityUtil
import com.zaltavia.utils.AppInfoUtils
import com.zaltavia.utils.CopyUtils
import com.zaltavia.utils.ToastUtil
import com.zaltavia.utils.sp.SPUtils
import com.zaltavia.view.dialog.UpdateDialog

/** What the Mine tab's menu buttons do. */
object MineActions {
    const val ROUTE_WITHDRAW = "/moduleWithdraw/WithdrawActivity"
    const val ROUTE_START = "/zaltavia/LucencyActivity"
    /**
     * recommendSetting reads this key and uses true as the default when the key has never been
     * written.
     */
    const val KEY_RECOMMEND = "key_recommend_switch"

    fun withdraw() = ArouterNavigator.navigate(ROUTE_WITHDRAW)

    /**
     * Orders, like collections below, opens no screen; each button only shows a fixed toast.
     */
    fun orders(context: Context) = ToastUtil.showToast(context.getString(R.string.e_commerce_no_order))

    fun collections(context: Context) = ToastUtil.showToast(context.getString(R.string.e_commerce_no_collect))

    fun aboutUs(context: Context) {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // versionCode is deprecated but is used when versionName is null, shown as its number, for
        // example "37".
        @Suppress("DEPRECATION")
        val version = info.versionName ?: info.versionCode.toString()
        AlertDialog.Builder(context)
            .setTitle(R.string.e_commerce_about_us)
            .setMessage(context.getString(R.string.e_commerce_about_text, context.getString(R.string.app_name), version))
            .setPositiveButton(R.string.e_commerce_ok, null)
            .show()
    }

    fun privacy(context: Context) = document(context, R.string.e_commerce_privacy, R.string.e_commerce_privacy_text)

    fun userAgreement(context: Context) = document(context, R.string.e_commerce_agreement, R.string.e_commerce_agreement_text)

    /**
     * Shared by privacy and userAgreement: a title and a fixed text resource with one OK button.
     */
    private fun document(context: Context, title: Int, text: Int) {
        AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton(R.string.e_commerce_ok, null).show()
    }

    /** After a confirmation, deletes the account on the backend and signs out. */
    fun writeOff(context: Context) {
        // Nothing is sent unless the user confirms; signOut runs inside callApi's callback, so the
        // session ends only after the backend answers.
        AlertDialog.Builder(context)
            .setTitle(R.string.e_commerce_write_off)
            .setMessage(R.string.e_commerce_write_off_confirm)
            .setNegativeButton(R.string.e_commerce_cancel, null)
            .setPositiveButton(R.string.e_commerce_write_off) { _, _ ->
                callApi(null, RetrofitManager.getInstance().getCommonService()::writeOff) { signOut(context) }
            }
            .show()
    }

    fun feedback(context: Context) {
        val input = EditText(context)
        input.setHint(R.string.e_commerce_feedback_hint)
        AlertDialog.Builder(context)
            .setTitle(R.string.e_commerce_feedback)
            .setView(input)
            .setNegativeButton(R.string.e_commerce_cancel, null)
            .setPositiveButton(R.string.e_commerce_submit) { _, _ ->
                val text = input.text.toString().trim()
                // The text is trimmed first, so input made only of spaces also gets the empty
                // toast and sends nothing.
                if (text.isEmpty()) {
                    ToastUtil.showToast(context.getString(R.string.e_commerce_feedback_empty))
                } else {
                    // The thanks toast waits for the reply to the feedback call.
                    callApi(FeedbackReq(text), RetrofitManager.getInstance().getCommonService()::feedback) {
                        ToastUtil.showToast(context.getString(R.string.e_commerce_feedback_done))
                    }
                }
            }
            .show()
    }

    fun contactUs(context: Context) {
        // The same string fills the message and is what the copy button puts on the clipboard.
        val contact = context.getString(R.string.e_commerce_contact_address)
        AlertDialog.Builder(context)
            .setTitle(R.string.e_commerce_contact_us)
            .setMessage(context.getString(R.string.e_commerce_contact_text, contact))
            .setNegativeButton(R.string.e_commerce_cancel, null)
            .setPositiveButton(R.string.e_commerce_copy) { _, _ ->
                CopyUtils.copyText(contact)
                ToastUtil.showToast(context.getString(R.string.e_commerce_copied))
            }
            .show()
    }

    /** Asks the backend for the latest release: offers it when it is newer than this app, else says so. */
    fun checkUpdate(context: Context) {
        callApi(null, RetrofitManager.getInstance().getCommonService()::checkVersion) { release ->
            val activity = ActivityUtil.activityOf(context)
            // The update is offered only when the backend's version_number is greater than the
            // installed version code and the context resolves to an activity. With 12 against 12,
            // or with no activity, the latest-version toast shows instead.
            if (release.busData.version_number > AppInfoUtils.getVersionCode() && activity != null) {
                release.busData.run {
                    // apk_url is appended to a fixed prefix to form the download link, and
                    // update_type is passed to the dialog unchanged.
                    UpdateDialog.show(activity, context.getString(R.string.e_commerce_new_version), version, version_number, content,
                        "https://upload.example/$apk_url", update_type)
                }
            } else {
                ToastUtil.showToast(context.getString(R.string.e_commerce_latest))
            }
        }
    }

    /** Turns personalised recommendations on or off (on until the user turns them off). */
    fun recommendSetting(context: Context) {
        val on = SPUtils.getInstance().get(KEY_RECOMMEND, true)
        // Each toggle writes the flag at once; OK only closes the dialog.
        AlertDialog.Builder(context)
            .setTitle(R.string.e_commerce_recommend_setting)
            .setMultiChoiceItems(arrayOf(context.getString(R.string.e_commerce_recommend_item)), booleanArrayOf(on)) { _, _, checked ->
                SPUtils.getInstance().put(KEY_RECOMMEND, checked)
            }
            .setPositiveButton(R.string.e_commerce_ok, null)
            .show()
    }

    /** Forgets the token and starts the app again from its launcher, which signs in anew. */
    fun signOut(context: Context) {
        TokenManager.saveToken("")
        // The start route is opened before finish, so the calling screen closes behind it.
        ArouterNavigator.navigate(ROUTE_START)
        // A context that is not an activity finishes nothing, but the navigation above has already
        // happened.
        ActivityUtil.activityOf(context)?.finish()
    }
}
