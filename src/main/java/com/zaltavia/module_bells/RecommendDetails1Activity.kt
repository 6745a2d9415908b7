/*
 * Shows rings read from a bundled asset list, plays a tapped ring, and sets a ring as ringtone,
 * alarm or notification sound. `initView` attaches the shared adapter and picks a banner.
 * `initData` fills the adapter from a background thread. `initListener` wires row taps to a
 * play/stop toggle that tracks one playing row in `playingPosition`, and wires child buttons to
 * liking or `setRingtone`. `onStop` clears the playing row and stops the shared player.
 */
package com.zaltavia.module_bells

import android.media.RingtoneManager
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.zaltavia.frame.common.mvvm.BaseActivity
import com.zaltavia.module_bells.adapter.BellsHomeJx1Adapter
import com.zaltavia.module_bells.data.BellsData
import com.zaltavia.utils.GsonUtil
import com.zaltavia.utils.LogUtils
import com.zaltavia.utils.ResUtils
import com.zaltavia.utils.Utils

import com.zaltavia.frame.common.event.EventMessage
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import app.audio.listener.OnPlayListener

import java.io.File

import org.greenrobot.eventbus.EventBus

import kotlinx.android.synthetic.main.activity_bells_details1.*

class RecommendDetails1Activity : BaseActivity(){

    // The intent extra "obj" picks the banner, where indexes 0 to 3 match these four images and a
    // missing extra gives 0.
    private val bannerIcons = arrayOf(
            R.mipmap.bells_icon_dyks_banner,
            R.mipmap.bells_icon_jdlo_banner,
            R.mipmap.bells_icon_ecy_banner,
            R.mipmap.bells_icon_kdsq_banner
    )

    // Starts empty and is filled once `loadRandomRings` finishes; the click handlers read and
    // change its rows in place.
    private val adapter: BellsHomeJx1Adapter = BellsHomeJx1Adapter(ArrayList())

    override fun getLayoutId(): Int {
        return R.layout.activity_bells_details1
    }

    override fun initData() {
        loadRandomRings()
    }

    // Keeps one cached file per name, so "Bell" becomes Rings/Bell.mp3 in app external storage. A
    // later call finds that file and sets it without a download.
    fun setRingtone(type: Int, url: String, filename: String) {
        val dir = Utils.getAppContext().getExternalFilesDir("Rings")
        //本地缓存目录
        val ringFile = File(dir, filename + ".mp3")
        if (!ringFile.exists()) {
            // The download goes into a temp file in the same folder and takes the final name only
            // on success, so an unfinished download never looks cached.
            val part = File.createTempFile(ringFile.name, null, dir)
            OkGo.get<File>(url).execute(object : FileCallback(dir.toString(), part.name) {
                override fun onSuccess(response: Response<File>?) {
                    part.renameTo(ringFile)
                    com.zaltavia.utils.RingUtils.setRing(this@RecommendDetails1Activity, type, ringFile.absolutePath)
                }
            })
        } else {
            com.zaltavia.utils.RingUtils.setRing(this, type, ringFile.absolutePath)
        }
    }

    fun loadRandomRings() {
        // Parse the bundled ring list off the UI thread, then show 100 random entries
        Thread {
            val rings: MutableList<BellsData> = GsonUtil.GsonToList(ResUtils.getAssets("ring-data.json"), BellsData::class.java)
            // Picks 100 rows at random, or every row when the asset holds fewer.
            val list = rings.shuffled().take(100)
            // Adapter changes must run on the UI thread.
            runOnUiThread {
                adapter.setList(list)
            }
        }.start()
    }

    override fun initListener() {
        // `isplay` is read before the row is flipped, so it decides whether this tap starts
        // playback or stops it.
        adapter.setOnItemClickListener { the, view, position ->
            val image = adapter.getViewByPosition(position, R.id.img_play) as ImageView
            val layout = adapter.getViewByPosition(position, R.id.box_ll) as LinearLayout
            //播放音乐
            val isplay = adapter.data[position]?.isplay ?: false
            val select = adapter.data[position]?.select ?: false
            if (!isplay) {
                // Sent before a new ring starts, with event code 10001 and payload "0".
                EventBus.getDefault().post(EventMessage(10001, "0"))
                //播放
                layout.visibility = View.VISIBLE
                //播放铃声
                app.core.media.player.AudioPlayer.getInstance().play(context, Uri.parse("http://cdnringbd.shoujiduoduo.com/" + adapter.data[position]?.mp3Url?:""), object : OnPlayListener {
                    override fun onStart(uri: Uri?) {
                        LogUtils.e("startPlay", "onStart")
                        image.setImageResource(R.mipmap.bells_icon_stop_1)
                    }

                    // A finished or stopped ring leaves its row selected but not playing.
                    override fun onComplete(uri: Uri?) {
                        LogUtils.e("startPlay", "onComplete")
                        adapter.data[position]?.isplay = false
                        adapter.data[position]?.select = true
                        adapter.notifyDataSetChanged()
                    }

                    override fun onStop(uri: Uri?) {
                        LogUtils.e("startPlay", "onStop")
                        adapter.data[position]?.isplay = false
                        adapter.data[position]?.select = true
                        adapter.notifyDataSetChanged()
                    }
                })
            } else {
                app.core.media.player.AudioPlayer.getInstance().stop()
            }
            // Example: row 2 plays and row 5 is tapped, so row 2 loses both flags, row 5 gets
            // both, and `playingPosition` becomes 5.
            if (playingPosition != -1 && playingPosition != position) {
                adapter.data[playingPosition]?.isplay = false
                adapter.data[playingPosition]?.select = false
            }
            adapter.data[position]?.isplay = !isplay
            adapter.data[position]?.select = !isplay
            adapter.notifyDataSetChanged()
            playingPosition = position
        }
        adapter.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.img_like -> {
                    adapter.data[i]?.like = !(adapter.data[i]?.like ?: false)
                    adapter.notifyDataSetChanged()
                }
                // The three buttons differ only in the `RingtoneManager` type passed on.
                R.id.btnRing, R.id.btnAlarmRing, R.id.btnSMSRing -> {
                    when (view.id) {
                        R.id.btnRing -> {
                            setRingtone(RingtoneManager.TYPE_RINGTONE, "http://cdnringbd.shoujiduoduo.com/" + adapter.data[i].mp3Url, adapter.data[i].name)
                        }
                        R.id.btnAlarmRing -> {
                            setRingtone(RingtoneManager.TYPE_ALARM, "http://cdnringbd.shoujiduoduo.com/" + adapter.data[i].mp3Url, adapter.data[i].name)
                        }
                        R.id.btnSMSRing -> {
                            setRingtone(RingtoneManager.TYPE_NOTIFICATION, "http://cdnringbd.shoujiduoduo.com/" + adapter.data[i].mp3Url, adapter.data[i].name)
                        }
                    }
                }
            }
        }
    }

    override fun initView() {
        mRecylerview.layoutManager = LinearLayoutManager(this)
        mRecylerview.adapter = adapter
        header_img.setImageResource(bannerIcons[intent.getIntExtra("obj", 0)])
    }


    // A value of -1 means no row was tapped yet. After playback stops it still holds the last
    // tapped row.
    private var playingPosition: Int = -1
    fun onFinish(view: View) {
        goBack()
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    // Only the playing flag of the last row is cleared and only that row is redrawn, and then the
    // player is stopped so audio ends when the screen is hidden.
    override fun onStop() {
        super.onStop()
        if (playingPosition != -1) {
            adapter.data[playingPosition]?.isplay = false
            adapter.notifyItemChanged(playingPosition)
        }
        app.core.media.player.AudioPlayer.getInstance().stop()
    }

}
