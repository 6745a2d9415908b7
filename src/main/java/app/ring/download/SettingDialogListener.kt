/*
 * Maps the ringtone, SMS and alarm buttons to RingtoneManager tone types. Each of these buttons
 * dismisses the layer and then downloads the ring as that type; cancel only dismisses.
 */
package app.ring.download

import android.media.RingtoneManager
import android.view.View
import com.zaltavia.module_bells.R
import per.goweii.anylayer.Layer

/** Binds the ring setting dialog: each button downloads the ring and sets it as that kind of tone. */
class SettingDialogListener(private val downloader: RingDownloader, private val url: String, private val name: String) :
    Layer.DataBinder {
    override fun bindData(layer: Layer) {
        val types = mapOf(
            R.id.bells2_setting_ring to RingtoneManager.TYPE_RINGTONE,
            R.id.bells2_setting_sms to RingtoneManager.TYPE_NOTIFICATION,
            R.id.bells2_setting_alarm to RingtoneManager.TYPE_ALARM
        )
        for ((id, type) in types) {
            // The !! makes all four ids required in the layer's layout; a missing one throws while
            // binding.
            layer.getView<View>(id)!!.setOnClickListener {
                layer.dismiss()
                downloader.downloadRing(type, url, name)
            }
        }
        layer.getView<View>(R.id.bells2_setting_cancel)!!.setOnClickListener { layer.dismiss() }
    }
}
