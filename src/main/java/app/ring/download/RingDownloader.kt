package app.ring.download

import android.content.Context
import android.graphics.Color
import android.view.Gravity

import app.base.core.manager.ActivityManager
import app.ring.utils.RingPlayer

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
        if (!isInside(dir ?: File(""), mFile)) {
            return
        }
        if (!mFile.exists()) {
            mFile.createNewFile()
            f.w.a.b_2.h(url)
                    .F(DownloadCallback(type, mFile,dir, dir.toString(), mFile.name))
        } else {
            RingPlayer.setRing(ActivityManager.getInstance().currentActivity(), type, mFile.absolutePath)
        }
    }

    private fun isInside(base: File, file: File): Boolean {
        val basePath = base.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }

    fun showSettingDialog(context: Context, bellsData: BellsData) {
        val url = "http://cdnringbd.shoujiduoduo.com/" + bellsData.mp3Url
        val name = bellsData.name
        l.a.a.d_2.b(context)
                .s0(R.layout.bells2_dialog_setting)
                .o0(true)
                .e0(0.05f)
                .Z(DialogLayer.g_2.BOTTOM)
                .B0(Gravity.BOTTOM)
                .h0(Color.parseColor("#33000000"))
                .g(true)
                .e(SettingDialogListener(this, url, name))
                .K()
    }

    class DownloadCallback(
        private val type: Int,
        private val mFile: File,
        private val dir: File?,
        path: String,
        fileName: String
    ) : f.w.a.f.d_2(path, fileName) {
        override fun c(file: f.w.a.m.f_2<File>?) {
            RingPlayer.setRing(ActivityManager.getInstance().currentActivity(), type, mFile.absolutePath)
        }
    }
}
