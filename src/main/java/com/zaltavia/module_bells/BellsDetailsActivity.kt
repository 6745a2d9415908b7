/*
 * Shows the rings of one category, chosen by an integer passed under the "obj" extra, plays a ring
 * when its row is tapped, and downloads a ring to set it as phone, notification or alarm sound.
 * initView binds the list and header icon. initData loads and filters the bundled ring data on a
 * worker thread, then hands it to the adapter on the UI thread. initListener wires row and
 * child-button clicks. Each BellsData item's isplay and select flags, together with
 * playingPosition, track the playing row, and onStop clears that row's flag and stops the shared
 * player.
 */
package com.zaltavia.module_bells

import android.media.RingtoneManager
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.zaltavia.frame.common.mvvm.BaseActivity
import com.zaltavia.module_bells.adapter.BellsHomeAdapter
import com.zaltavia.module_bells.data.BellsData
import com.zaltavia.utils.GsonUtil
import com.zaltavia.utils.LogUtils
import com.zaltavia.utils.ResUtils
import com.zaltavia.utils.RingUtils
import com.zaltavia.utils.StatusBarUtils
import com.zaltavia.utils.Utils
import com.zaltavia.view.MyImageView

import com.zaltavia.frame.common.event.EventMessage
import app.audio.listener.OnPlayListener
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response

import java.io.File

import org.greenrobot.eventbus.EventBus

import kotlinx.android.synthetic.main.activity_bells_details.*

class BellsDetailsActivity : BaseActivity() {

    // Header icons indexed by the same "obj" value as the category mapping in initData, so only 0
    // to 3 pick an icon.
    private val iconResIds = arrayOf(
            R.mipmap.bells_icon_every_details,
            R.mipmap.bells_icon_hot_details,
            R.mipmap.bells_icon_old,
            R.mipmap.bells_icon_new_details
    )

    // Starts empty and is filled once the background load in initData finishes.
    private val adapter = BellsHomeAdapter(ArrayList<BellsData>())
    // Index of the last tapped row, or -1 before any tap; used to clear that row's flags when
    // another row is tapped and to reset it in onStop.
    private var playingPosition = -1


    override fun getLayoutId(): Int {
        return R.layout.activity_bells_details
    }

    override fun initData() {
        StatusBarUtils.transparencyBar(this, false)
        val typeid = intent.extras?.getSerializable("obj") as Int
        // category id of the rings listed for each page type
        var cateid = ""
        // Maps the page type to a category id, e.g. type 2 gives "112"; any other value leaves
        // cateid empty.
        when (typeid) {
            0 -> cateid = "0"
            1 -> cateid = "2"
            2 -> cateid = "112"
            3 -> cateid = "20"
        }

        Thread(
                Runnable {
                    // Parsing runs off the main thread, and only items whose categoryId equals
                    // cateid are kept.
                    val list = GsonUtil.GsonToList(ResUtils.getAssets("ring-data.json"), BellsData::class.java)
                    val data = ArrayList<BellsData>()
                    for (item in list) {
                        if (item.categoryId == cateid) {
                            data.add(item)
                        }
                    }

                    // The adapter is updated on the UI thread, so the filtered list is posted back
                    // there.
                    runOnUiThread(
                            Runnable {
                                adapter.setList(data)
                            }
                    )
                }
        ).start()

    }


    override fun initListener() {

        findViewById<MyImageView>(R.id.btn_back).setOnClickListener {
            goBack()
        }
        // Tapping an idle row starts playback and shows its box_ll, while tapping a playing row
        // stops the player; either way the row's flags flip. For example, tapping row 3 while row
        // 1 plays clears row 1's flags, sets row 3's isplay and select to true and makes
        // playingPosition 3.
        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            var playImage: ImageView = adapter.getViewByPosition(position, R.id.img_play) as ImageView
            val box_ll = adapter.getViewByPosition(position, R.id.box_ll) as LinearLayout
            var isplay = adapter.data.get(position).isplay
            if (!isplay) {
                EventBus.getDefault().post(EventMessage<Any>(10001, "404223"))
                box_ll.visibility = View.VISIBLE
                app.core.media.player.AudioPlayer.getInstance()
                        .play(context, Uri.parse("http://cdnringbd.shoujiduoduo.com/" + adapter.data.get(position).mp3Url), object : OnPlayListener {
                            // When playback stops or completes, the row returns to not playing but
                            // stays selected, and only that row is redrawn.
                            override fun onStop(uri: Uri?) {
                                LogUtils.e("startPlay", "onStop")
                                adapter.data.get(position).isplay = false
                                adapter.data.get(position).select = true
                                adapter.notifyItemChanged(position)
                            }

                            override fun onComplete(uri: Uri?) {
                                LogUtils.e("startPlay", "onComplete")
                                adapter.data.get(position).isplay = false
                                adapter.data.get(position).select = true
                                adapter.notifyItemChanged(position)
                            }

                            // Swaps the play icon for the stop icon once audio actually begins.
                            override fun onStart(uri: Uri?) {
                                LogUtils.e("startPlay", "onStart")
                                playImage.setImageResource(R.mipmap.bells_icon_stop)
                            }
                        })
            } else {
                app.core.media.player.AudioPlayer.getInstance().stop()
            }
            // Clears the flags of the previously tapped row only when a different row is tapped.
            if (playingPosition != -1 && playingPosition != position) {
                adapter.data.get(playingPosition).isplay = false
                adapter.data.get(playingPosition).select = false
            }
            adapter.data.get(position).isplay = !isplay
            adapter.data.get(position).select = !isplay
            adapter.notifyItemChanged(position)
            playingPosition = position
        }

        // Likes are toggled in memory on the item; the three ring buttons differ only in the
        // RingtoneManager type passed to downloadAndSetRingtone.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.img_like -> {
                    adapter.data.get(position).like = !adapter.data.get(position).like
                    adapter.notifyDataSetChanged()
                }
                R.id.btnRing -> {
                    downloadAndSetRingtone(RingtoneManager.TYPE_RINGTONE,"http://cdnringbd.shoujiduoduo.com/" + adapter.data.get(position).mp3Url, adapter.data.get(position).name)
                }

                R.id.btnSMSRing -> {
                    downloadAndSetRingtone(RingtoneManager.TYPE_NOTIFICATION,"http://cdnringbd.shoujiduoduo.com/" + adapter.data.get(position).mp3Url, adapter.data.get(position).name)
                }

                R.id.btnAlarmRing -> {
                    downloadAndSetRingtone(RingtoneManager.TYPE_ALARM,"http://cdnringbd.shoujiduoduo.com/" + adapter.data.get(position).mp3Url, adapter.data.get(position).name)
                }
            }

        }




    }

    // Keeps rings in the app's external "Rings" files directory as "<name>.mp3"; an existing file
    // is reused without downloading, so each name is fetched once.
    fun downloadAndSetRingtone(ringType: Int,ringUrl: String, ringName: String) {
        var ringDir: File? = Utils.getAppContext().getExternalFilesDir("Rings")


        val destFile = File(ringDir, "$ringName.mp3")

        if (!destFile.exists()) {
            // Downloads into a temporary file in the same directory, which takes the final name
            // only in onSuccess, so destFile exists only after a completed download.
            val part = File.createTempFile(destFile.name, null, ringDir)
            OkGo.get<File>(ringUrl)
                    .execute(object : FileCallback(ringDir.toString(), part.name) {
                        override fun onSuccess(response: Response<File>?) {
                            part.renameTo(destFile)
                            // The ring is set only after the file has been moved into place.
                            RingUtils.setRing(this@BellsDetailsActivity, ringType, destFile.absolutePath)
                        }

                    })
        } else {
            RingUtils.setRing(this@BellsDetailsActivity, ringType, destFile.absolutePath)
        }
    }

    override fun initView() {
        mRecylerview.layoutManager = LinearLayoutManager(this)
        mRecylerview.adapter = adapter

        // Reads the same "obj" extra as initData to pick the header icon.
        header_img.setImageResource(iconResIds[intent.extras?.getSerializable("obj") as Int])

    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    // Leaving the screen stops playback and clears isplay on the last tapped row so its icon
    // resets; select is left unchanged.
    override fun onStop() {
        super.onStop()
        if (playingPosition != -1) {
            adapter.data.get(playingPosition).isplay = false
            adapter.notifyItemChanged(playingPosition)
        }

        app.core.media.player.AudioPlayer.getInstance().stop()
    }

}
