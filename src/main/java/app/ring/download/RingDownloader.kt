/*
 * Stores ringtone audio in the app's external "Rings" folder and passes the stored file to
 * RingUtils.setRing with a type code. downloadRing checks that the target stays inside that
 * folder. It then either applies an existing file at once or starts an OkGo GET into a temporary
 * file, which DownloadCallback renames to the final name and applies on success. showSettingDialog
 * opens a bottom dialog whose SettingDialogListener holds this downloader, a URL built from the
 * BellsData and its name.
 */
package app.ring.download

import android.content.Context
import android.graphics.Color
import android.view.Gravity

import com.zaltavia.frame.common.manager.ActivityManager
import com.zaltavia.utils.RingUtils

import com.zaltavia.module_bells.R
import com.zaltavia.module_bells.data.BellsData
import com.zaltavia.utils.Utils

import java.io.File

import per.goweii.anylayer.DialogLayer

class RingDownloader {
    // Downloads the ring into the "Rings" folder unless it is already there, then applies it
    fun downloadRing(type: Int, url: String, filename: String) {
        val dir: File? = Utils.getAppContext().getExternalFilesDir("Rings")
        val mFile = File(dir, "$filename.mp3")
        // A filename such as "../x" resolves outside the folder, so the method returns without
        // downloading or applying anything.
        if (!isInside(dir ?: File(""), mFile)) {
            return
        }
        if (!mFile.exists()) {
            // The temp file only reserves a unique name in the folder. Because the download is
            // written under that name, an unfinished transfer does not appear at the final path
            // that the exists check depends on.
            val part = File.createTempFile(mFile.name, null, dir)
            com.lzy.okgo.OkGo.get<File>(url)
                    .execute(DownloadCallback(type, mFile,dir, dir.toString(), part.name))
        } else {
            RingUtils.setRing(ActivityManager.getInstance().currentActivity(), type, mFile.absolutePath)
        }
    }

    private fun isInside(base: File, file: File): Boolean {
        val basePath = base.canonicalPath
        // Ending the prefix with a separator stops a sibling path such as ".../Rings2/a.mp3" from
        // matching the base ".../Rings".
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }

    fun showSettingDialog(context: Context, bellsData: BellsData) {
        val url = "http://cdnringbd.shoujiduoduo.com/" + bellsData.mp3Url
        val name = bellsData.name
        per.goweii.anylayer.AnyLayer.dialog(context)
                .contentView(R.layout.bells2_dialog_setting)
                .avoidStatusBar(true)
                .backgroundBlurPercent(0.05f)
                .animStyle(DialogLayer.AnimStyle.BOTTOM)
                .gravity(Gravity.BOTTOM)
                .backgroundColorInt(Color.parseColor("#33000000"))
                .cancelableOnTouchOutside(true)
                .bindData(SettingDialogListener(this, url, name))
                .show()
    }

    class DownloadCallback(
        private val type: Int,
        private val mFile: File,
        private val dir: File?,
        path: String,
        fileName: String
    ) : com.lzy.okgo.callback.FileCallback(path, fileName) {
        /**
         * Moving the finished temp file onto the final name makes later downloadRing calls for the
         * same filename take the exists branch.
         */
        override fun onSuccess(file: com.lzy.okgo.model.Response<File>?) {
            file?.body()?.renameTo(mFile)
            RingUtils.setRing(ActivityManager.getInstance().currentActivity(), type, mFile.absolutePath)
        }
    }
}
