/*
 * Shows a list of ringtones under a banner, and lets the user preview any entry or set it as the
 * ringtone, notification sound or alarm sound. The intent's "obj" extra is an array read by both
 * initView and loadBellsData: element 0 picks the banner and element 1 is a list placed at the top
 * of the list. Item clicks toggle playback through the shared AudioPlayer and remember the row in
 * playPosition, while flags on each BellsData item drive how the adapter draws it. Child clicks
 * download the audio once into app storage and pass its path to RingUtils.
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

import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_bells_details1.*
import com.zaltavia.frame.common.event.EventMessage
import app.core.media.player.AudioPlayer
import com.zaltavia.utils.RingUtils
import app.audio.listener.OnPlayListener
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response

import java.io.File

class BellsDetails1Activity : BaseActivity() {
    /**
     * Indexed by extra[0] in initView, so that value must be 0 to 4.
     */
    private val bannerIcons = arrayOf(
        R.mipmap.bells_icon_bsb_banner, R.mipmap.bells_icon_rlb_banner,
        R.mipmap.bells_icon_zwb_banenr, R.mipmap.bells_icon_omb_banner, R.mipmap.bells_icon_hgb_banner
    )
    /**
     * Starts empty and is filled by loadBellsData on the UI thread.
     */
    private val adapter = BellsHomeJx1Adapter(arrayListOf())
    /**
     * Index of the last clicked row, or -1 before any click; used to clear the previous row's
     * flags and to reset the row in onStop.
     */
    private var playPosition = -1

    override fun getLayoutId(): Int = R.layout.activity_bells_details1
    override fun isSwipeBackEnabled(): Boolean = false
    override fun initData() {
        loadBellsData()
    }

    /**
     * Files are cached in the app's external "Rings" directory as filename.mp3, so a later request
     * with the same name skips the download. The download goes to a temp file that is renamed only
     * on success, so the exists check never sees a partial download under the final name.
     */
    fun setAsRingtone(type: Int, url: String, filename: String) {
        val internalDir = Utils.getAppContext().getExternalFilesDir("Rings")

        val internalFile = File(internalDir, "$filename.mp3")
        if (!internalFile.exists()) {
            val part = File.createTempFile(internalFile.name, null, internalDir);
            OkGo.get<File>(url).execute(object : FileCallback(internalDir.toString(), part.getName()) {

                override fun onSuccess(response: Response<File>?) {
                    part.renameTo(internalFile)
                    // Only onSuccess is overridden, so a failed download sets no ring.
                    RingUtils.setRing(this@BellsDetails1Activity, type, internalFile.absolutePath)
                }
            })
        } else {
            RingUtils.setRing(this@BellsDetails1Activity, type, internalFile.absolutePath)
        }

    }




    fun loadBellsData(){
        // The unchecked cast requires element 1 to be a MutableList<BellsData>.
        val extra = getIntent().getExtras()?.getSerializable("obj") as Array<Any>
        // Asset reading and JSON parsing run off the main thread, and only the adapter updates are
        // posted back to it.
        Thread {
            //获取铃声列表
            val rings = GsonUtil.GsonToList(ResUtils.getAssets("ring-data.json"), BellsData::class.java)
            //乱序
            val picked = rings.shuffled().take(100)
            runOnUiThread() {
                adapter.setList(picked)
                // The intent's items go in at index 0, ahead of the shuffled ones, so click
                // positions index this combined list.
                adapter.addData(0, extra[1] as MutableList<BellsData>)
            }
        }.start()
    }

    override fun initListener() {

        adapter.setOnItemClickListener { _, _, position ->


            val playImage = adapter.getViewByPosition(position, R.id.img_play) as ImageView
            val llbox = adapter.getViewByPosition(position, R.id.box_ll) as LinearLayout
            // The state before this click; it chooses between play and stop and is inverted below.
            val isPlay = adapter.data[position].isplay

            if (!isPlay) {
                EventBus.getDefault().post(EventMessage(10001, "0"))
                llbox.visibility = View.VISIBLE
                // Stops any current preview so that only one plays at a time.
                AudioPlayer.getInstance().stop()
                AudioPlayer.getInstance().play(
                    context,
                    Uri.parse("http://cdnringbd.shoujiduoduo.com/" + adapter.data[position].mp3Url), object : OnPlayListener {
                        override fun onStop(uri: Uri?) {
                            LogUtils.e("startPlay", "onStop")
                            // When playback stops or completes, the row returns to not-playing but
                            // stays selected.
                            adapter.data[position].isplay = false
                            adapter.data[position].select = true
                            adapter.notifyDataSetChanged()

                        }

                        override fun onComplete(uri: Uri?) {
                            LogUtils.e("startPlay", "onComplete")
                            adapter.data[position].isplay = false
                            adapter.data[position].select = true
                            adapter.notifyDataSetChanged()

                        }

                        override fun onStart(uri: Uri?) {
                            LogUtils.e("startPlay", "onStart")
                            playImage.setImageResource(R.mipmap.bells_icon_stop_1)
                        }
                    }
                )
            } else {
                AudioPlayer.getInstance().stop()
            }

            // Clears the previously clicked row when a different row is clicked, so only the
            // current row keeps its flags.
            if(playPosition != -1 && playPosition != position){
                adapter.data[playPosition].isplay = false
                adapter.data[playPosition].select = false
            }

            // Example: clicking a stopped row sets isplay and select to true; clicking it again
            // stops the audio and sets both to false.
            adapter.data[position].isplay = !isPlay
            adapter.data[position].select = !isPlay
            adapter.notifyDataSetChanged()

            playPosition = position
        }


        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.img_like -> {
                    adapter.data[position].like = !adapter.data[position].like
                    adapter.notifyDataSetChanged()

                }

                R.id.btnSMSRing -> {
                    // The three buttons share this pattern: the URL is the fixed prefix plus
                    // mp3Url and the item name becomes the cached file name. Only the
                    // RingtoneManager type differs.
                    setAsRingtone(RingtoneManager.TYPE_NOTIFICATION, "http://cdnringbd.shoujiduoduo.com/" + adapter.data[position].mp3Url, adapter.data[position].name)
                }

                R.id.btnRing -> {
                    setAsRingtone(RingtoneManager.TYPE_RINGTONE, "http://cdnringbd.shoujiduoduo.com/" + adapter.data[position].mp3Url, adapter.data[position].name)
                }

                R.id.btnAlarmRing -> {
                    setAsRingtone(RingtoneManager.TYPE_ALARM, "http://cdnringbd.shoujiduoduo.com/" + adapter.data[position].mp3Url, adapter.data[position].name)
                }
            }


        }



    }

    override fun initView() {
        mRecylerview.layoutManager = LinearLayoutManager(this)
        mRecylerview.adapter = adapter

        val extra = getIntent().getExtras()?.getSerializable("obj") as Array<Any>

        // For example, extra[0] = 2 shows the third banner.
        header_img.setImageResource(bannerIcons[extra[0] as Int])
    }

    fun onFinish(v: View) {
        goBack()
    }


    override fun onStop() {
        super.onStop()


        // Leaving the screen resets only the playing flag of the last clicked row and stops the
        // audio, while select stays as it was.
        if(playPosition != -1){
            adapter.data[playPosition].isplay = false
            adapter.notifyItemChanged(playPosition)
        }

        AudioPlayer.getInstance().stop()
    }



}
