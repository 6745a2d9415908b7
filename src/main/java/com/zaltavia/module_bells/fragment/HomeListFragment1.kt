/*
 * Shows the rings from a bundled JSON asset whose category matches the one passed in, plays one at
 * a time when a row is tapped, and saves a chosen ring as the alarm, ringtone or notification
 * sound. initData parses and filters the asset on a background thread, then hands the list to the
 * adapter on the main thread. Row taps toggle playback through the shared AudioPlayer and record
 * the tapped row in playingPosition. Each BellsData's isplay and select flags drive how its row is
 * drawn. Before playing, a bus event carrying this category is posted so that subscribers showing
 * other categories clear their playing row in onEvent.
 */
package com.zaltavia.module_bells.fragment

import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import app.audio.listener.OnPlayListener
import app.core.media.player.AudioPlayer
import com.zaltavia.utils.RingUtils
import com.zaltavia.frame.common.event.EventMessage
import com.zaltavia.frame.common.utils.MainThreadUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.zaltavia.frame.common.base.LazyLoadFragment
import com.zaltavia.module_bells.R
import com.zaltavia.module_bells.adapter.BellsHomeJx1Adapter
import com.zaltavia.module_bells.data.BellsData
import com.zaltavia.utils.GsonUtil
import com.zaltavia.utils.LogUtils
import com.zaltavia.utils.ResUtils
import com.zaltavia.utils.Utils

import java.io.File

import kotlinx.android.synthetic.main.bells_fragment_home_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 列表F
 */
class HomeListFragment1 : LazyLoadFragment() {
    /**
     * initData reads the "param" argument with !!, so instances must be built through newInstance.
     */
    companion object {
        @JvmStatic
        fun newInstance(param: String): HomeListFragment1 {
            val fragment = HomeListFragment1()
            val bundle = Bundle()
            bundle.putString("param", param)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set from the arguments in initData, then compared with each entry's categoryId and with the
     * payload of incoming bus events.
     */
    var category = ""
    private val adapter = BellsHomeJx1Adapter(arrayListOf())
    override fun getLayoutId(): Int {
        return R.layout.bells_fragment_home_list
    }

    override fun initData() {
        category = arguments?.getString("param")!!
        // The asset is parsed off the main thread, and the view and adapter updates are posted
        // back to it; the safe calls skip the views when the synthetic lookups return null.
        Thread {
            val list = GsonUtil.GsonToList(ResUtils.getAssets("ring-data.json"), BellsData::class.java)
            val data = arrayListOf<BellsData>()
            // Only exact categoryId matches are kept, so an unknown category produces an empty
            // list.
            for (d in list) {
                if (d.categoryId == category) {
                    data.add(d)
                }
            }
            MainThreadUtils.post {
                view_init_loading?.visibility = View.GONE
                mRecylerview?.visibility = View.VISIBLE
                adapter.setList(data)
            }
        }.start()

    }

    override fun initView() {
        mRecylerview.layoutManager =
            LinearLayoutManager(activity)
        mRecylerview.adapter = adapter
        initListener()
    }

    private fun initListener() {
        // A tap on an idle row stops any sound and plays that row; a tap on the playing row stops
        // it. For example, with row 2 playing, a tap on row 5 clears row 2's flags, sets both
        // flags on row 5 and stores 5 in playingPosition.
        adapter.setOnItemClickListener(OnItemClickListener { _, _, i ->
            val img = adapter.getViewByPosition(i, R.id.img_play) as ImageView
            val setButtons = adapter.getViewByPosition(i, R.id.box_ll) as LinearLayout
            val isplay = adapter.data[i].isplay
            val select = adapter.data[i].select

            if (!isplay) {
                // Subscribers whose category differs from this one clear their own playing row in
                // onEvent.
                EventBus.getDefault().post(EventMessage(10001, category))
                setButtons.visibility = View.VISIBLE
                img?.setImageResource(R.mipmap.bells_icon_pause_on)
                // The player is stopped before the new play call, so at most one ring sounds at a
                // time.
                AudioPlayer.getInstance().stop()
                AudioPlayer.getInstance().play(context, Uri.parse("http://cdnringbd.shoujiduoduo.com/${adapter.data[i].mp3Url}"), object :
                    OnPlayListener {
                    override fun onStart(uri: Uri?) {
                        LogUtils.e("startPlay", "onStart")
                        img?.setImageResource(R.mipmap.bells_icon_stop_1)
                    }

                    // The playing flag is reset but select stays true, so the row's buttons stay
                    // visible after playback ends.
                    override fun onStop(uri: Uri?) {
                        LogUtils.e("startPlay", "onStop")
                        adapter.data[i].isplay = false
                        adapter.data[i].select = true
                        adapter.notifyDataSetChanged()

                    }

                    override fun onComplete(uri: Uri?) {
                        LogUtils.e("startPlay", "onComplete")
                        adapter.data[i].isplay = false
                        adapter.data[i].select = true
                        adapter.notifyDataSetChanged()
                    }

                })
            } else {
                // 点击停止
                AudioPlayer.getInstance().stop()
            }
            // Only a different earlier row is cleared here; the same row is toggled by the next
            // lines.
            if (playingPosition != -1 && playingPosition != i) {
                adapter.data[playingPosition].isplay = false
                adapter.data[playingPosition].select = false
            }
            // 只能选一个
            adapter.data[i].isplay = !isplay
            adapter.data[i].select = !isplay
            adapter.notifyDataSetChanged()
            playingPosition = i
        })
        // The three buttons differ only in the RingtoneManager type they pass, and the like icon
        // flips the row's like flag.
        adapter.setOnItemChildClickListener(OnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.btnAlarmRing -> {
                    saveAsRingtone(
                        RingtoneManager.TYPE_ALARM,
                        "http://cdnringbd.shoujiduoduo.com/${adapter.data[i].mp3Url}",
                        adapter.data[i].name
                    )
                }
                R.id.btnRing -> {
                    saveAsRingtone(
                        RingtoneManager.TYPE_RINGTONE,
                        "http://cdnringbd.shoujiduoduo.com/${adapter.data[i].mp3Url}",
                        adapter.data[i].name
                    )
                }
                R.id.btnSMSRing -> {
                    saveAsRingtone(
                        RingtoneManager.TYPE_NOTIFICATION,
                        "http://cdnringbd.shoujiduoduo.com/${adapter.data[i].mp3Url}",
                        adapter.data[i].name
                    )
                }
                R.id.img_like -> {
                    adapter.data[i].like = !(adapter.data[i].like)
                    adapter.notifyDataSetChanged()
                }

            }

        })

    }

    /**
     * The file is cached as "<filename>.mp3" under the app's external "Rings" directory. If that
     * file exists, it is applied at once. Otherwise the ring is downloaded first and applied in
     * the download callback, after this method has returned.
     */
    fun saveAsRingtone(type: Int, url: String, filename: String) {
        val cacheDir = Utils.getAppContext().getExternalFilesDir("Rings")

        val file = File(cacheDir, "${filename}.mp3")

        // If the file doesn't exist...
        if (!file.exists()) {
            // Download into a temporary file, which takes the ring's name once complete
            val part = File.createTempFile(file.name, null, cacheDir)

            //下载
            OkGo.get<File>(url).execute(object : FileCallback(cacheDir.toString(), part.name) {
                override fun onSuccess(response: Response<File>?) {
                    // The finished download moves to the final name, which is the name the
                    // exists() check looks for on later calls.
                    part.renameTo(file)
                    RingUtils.setRing(activity, type, file.absolutePath)

                }
            })
        } else {
            RingUtils.setRing(
                requireActivity(),
                type,
                file.absolutePath
            )
        }
    }

    /**
     * -1 means no row has been tapped yet; otherwise it holds the index of the last tapped row.
     */
    private var playingPosition = -1

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage<Any>) {
        if (event.code == 10001) {
            // The sending fragment's own category is skipped, so its newly started row stays
            // marked.
            if (event.data?.equals(category)!! == false && playingPosition != -1) {
                adapter.data[playingPosition].isplay = false
                adapter.data[playingPosition].select = false
                adapter.notifyDataSetChanged()
            }
        }

    }

    override fun onStop() {
        super.onStop()
        // Only the playing flag is cleared, so the last row stays selected while the player is
        // stopped.
        if (playingPosition != -1) {
            adapter.data[playingPosition].isplay = false
            adapter.notifyItemChanged(playingPosition)
        }
        AudioPlayer.getInstance().stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Playback is stopped again when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        AudioPlayer.getInstance().stop()
    }
}
