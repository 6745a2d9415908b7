/*
 * Needs the write-settings grant first: without it, setRing sends the user to the settings screen
 * and returns, so the caller must call it again afterwards. Once granted, it describes the file in
 * ContentValues and inserts a media row. On Android 10 and later it also copies the bytes in.
 * Finally it points the default tone of the chosen type at the new URI. The type decides the IS_
 * flags, the folder and the toast, and any type other than notification or alarm is treated as a
 * call ring for the folder and the toast.
 */
package com.zaltavia.utils

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import java.io.File

/**
 * Sets a downloaded ring as the phone's call (1), notification/SMS (2) or alarm (4) tone, the RingtoneManager
 * types: the file goes into the media store as that kind of sound, which then becomes the default.
 * Android asks the user once to let the app change system settings.
 */
object RingUtils {
    @JvmStatic
    fun setRing(activity: Activity?, type: Int, path: String) {
        val context = activity ?: Utils.getAppContext()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            ToastUtil.showToast("请允许修改系统设置后再设置铃声")
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.packageName))
            // Starting an activity from the application context needs a new task.
            if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return
        }
        val file = File(path)
        // From Android 10 the media store owns the file: the row gets a relative folder and the
        // bytes are copied in. Before that, the row points at the existing file by its path.
        val scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.TITLE, file.nameWithoutExtension)
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg")
            put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE)
            put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION)
            put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM)
            if (scoped) put(MediaStore.MediaColumns.RELATIVE_PATH, folder(type)) else put(MediaStore.MediaColumns.DATA, file.absolutePath)
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(
            if (scoped) MediaStore.Audio.Media.EXTERNAL_CONTENT_URI else MediaStore.Audio.Media.getContentUriForPath(file.absolutePath)!!,
            values
        )
        // A null URI means the insert failed; the default tone is left unchanged.
        if (uri == null) {
            ToastUtil.showToast("铃声设置失败")
            return
        }
        // use closes both streams, even when copying throws.
        if (scoped) resolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
        // type goes straight to RingtoneManager, so it must be one of its TYPE_ values.
        RingtoneManager.setActualDefaultRingtoneUri(context, type, uri)
        ToastUtil.showToast(
            when (type) {
                RingtoneManager.TYPE_NOTIFICATION -> "短信铃声设置成功"
                RingtoneManager.TYPE_ALARM -> "闹钟铃声设置成功"
                else -> "来电铃声设置成功"
            }
        )
    }

    /**
     * The standard public folder for each tone type, used only as RELATIVE_PATH on Android 10 and
     * later.
     */
    private fun folder(type: Int): String = when (type) {
        RingtoneManager.TYPE_NOTIFICATION -> Environment.DIRECTORY_NOTIFICATIONS
        RingtoneManager.TYPE_ALARM -> Environment.DIRECTORY_ALARMS
        else -> Environment.DIRECTORY_RINGTONES
    }
}
