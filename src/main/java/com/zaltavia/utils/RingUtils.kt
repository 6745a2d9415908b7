package com.zaltavia.utils

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import java.io.File

/**
 * Sets a downloaded ring as the phone's call (1), notification/SMS (2) or alarm (4) tone,
 * the RingtoneManager types. Android asks the user once to let the app change system settings.
 */
object RingUtils {
    @JvmStatic
    fun setRing(activity: Activity?, type: Int, path: String) {
        val context = activity ?: Utils.getAppContext()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            ToastUtil.showToast("请允许修改系统设置后再设置铃声")
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.packageName))
            if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return
        }
        val file = File(path)
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
            put(MediaStore.MediaColumns.TITLE, file.nameWithoutExtension)
            put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg")
            put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE)
            put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION)
            put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM)
            put(MediaStore.Audio.AudioColumns.IS_MUSIC, false)
        }
        val uri = context.contentResolver.insert(MediaStore.Audio.Media.getContentUriForPath(file.absolutePath)!!, values)
            ?: Uri.fromFile(file)
        RingtoneManager.setActualDefaultRingtoneUri(context, type, uri)
        ToastUtil.showToast(
            when (type) {
                RingtoneManager.TYPE_NOTIFICATION -> "短信铃声设置成功"
                RingtoneManager.TYPE_ALARM -> "闹钟铃声设置成功"
                else -> "来电铃声设置成功"
            }
        )
    }

    @JvmStatic
    fun setRingtone(activity: Activity?, type: Int, path: String) = setRing(activity, type, path)

    @JvmStatic
    fun setMyRingtone(activity: Activity?, type: Int, path: String) = setRing(activity, type, path)
}
