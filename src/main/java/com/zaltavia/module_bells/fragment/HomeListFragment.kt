/*
 * Shows one channel's ringtone list, plays a preview of a tapped ringtone by streaming it, and
 * downloads a ringtone to set it as the call, notification or alarm sound. loadData reads the
 * channel id from the arguments, filters a bundled JSON asset on a background thread, and hands
 * the result to the adapter on the main thread. Playback state lives in each item's isplay and
 * select flags plus playingPosition. The click handler, player callbacks, event handler and onStop
 * all change these fields and then redraw rows. Starting a preview posts event 10001 with this
 * page's channel id, so other channel pages reset their playing row.
 */
package com.zaltavia.module_bells.fragment

import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltavia.frame.common.base.LazyLoadFragment
import com.zaltavia.module_bells.R
import com.zaltavia.module_bells.adapter.BellsHomeAdapter
import com.zaltavia.module_bells.data.BellsData
import com.zaltavia.utils.GsonUtil
import com.zaltavia.utils.LogUtils
import com.zaltavia.utils.ResUtils
import com.zaltavia.utils.Utils
import com.zaltavia.view.LoadingInitView
import com.zaltavia.frame.common.event.EventMessage
import com.zaltavia.frame.common.utils.MainThreadUtils
import app.core.media.player.AudioPlayer
import com.zaltavia.utils.RingUtils
import app.audio.listener.OnPlayListener
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeListFragment : LazyLoadFragment() {
    /**
     * Created empty. loadData fills it later, and initView attaches it to the list.
     */
    private val adapter = BellsHomeAdapter(ArrayList<BellsData>())
    /**
     * -1 until a row is tapped. After that it holds the last tapped row, even once playback has
     * stopped.
     */
    private var playingPosition: Int = -1
    /**
     * Stays empty until loadData runs. The event handler compares incoming ids against it.
     */
    private var categoryId: String = ""
    fun getCategoryId(): String {
        return categoryId
    }

    fun setCategoryId(categoryId: String) {
        this.categoryId = categoryId
    }

    companion object {
        private val PARAM1 = "param"

        @JvmStatic
        fun newInstance(param1: String): HomeListFragment {
            val args = Bundle()
            val fragment = HomeListFragment()
            args.putString(PARAM1, param1)
            fragment.arguments = args
            return fragment
        }
    }

    private fun initListener() {
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // These views are captured here so the player callbacks can change the icon of the
                // tapped row.
                val playImage = adapter.getViewByPosition(position, R.id.img_play) as ImageView
                val setButtons = adapter.getViewByPosition(position, R.id.box_ll) as LinearLayout
                val isplay = (adapter.data.get(position) as BellsData).isplay
                val select = (adapter.data.get(position) as BellsData).select

                // Not playing means start a preview. Playing means stop it. In both cases the
                // flags for this row are flipped further down.
                if (!isplay) {
                    // 停止其他栏目铃声列表的播放
                    EventBus.getDefault().post(EventMessage(10001, getCategoryId()))

                    setButtons.visibility = View.VISIBLE
                    // Stops any preview already running, so only one ringtone plays at a time.
                    AudioPlayer.getInstance().stop()
                    // The stream address is a fixed CDN prefix followed by the item's relative
                    // mp3Url.
                    var url = "http://cdnringbd.shoujiduoduo.com/" + (adapter.data.get(position) as BellsData).mp3Url
                    AudioPlayer.getInstance().play(getContext(), Uri.parse(url), object : OnPlayListener {
                        override fun onStart(uri: Uri?) {
                            LogUtils.e("startPlay", "onStart")
                            playImage.setImageResource(R.mipmap.bells_icon_stop)
                        }

                        // When playback stops or completes, isplay is cleared but select stays
                        // true, so the set-ringtone buttons stay visible.
                        override fun onStop(uri: Uri?) {
                            LogUtils.e("startPlay", "onStop")
                            (adapter.data.get(position) as BellsData).isplay = false
                            (adapter.data.get(position) as BellsData).select = true
                            adapter.notifyItemChanged(position)
                        }

                        override fun onComplete(uri: Uri?) {
                            LogUtils.e("startPlay", "onComplete")
                            (adapter.data.get(position) as BellsData).isplay = false
                            (adapter.data.get(position) as BellsData).select = true
                            adapter.notifyItemChanged(position)
                        }
                    })
                } else {
                    AudioPlayer.getInstance().stop()
                }
                // Tapping a different row clears the old row. Example: row 3 is playing and row 5
                // is tapped, so row 3 ends with both flags false, row 5 with both true, and
                // playingPosition becomes 5. Tapping row 5 again stops playback and sets both of
                // its flags to false.
                if (playingPosition != -1 && playingPosition != position) {
                    (adapter.data.get(playingPosition) as BellsData).isplay = false
                    (adapter.data.get(playingPosition) as BellsData).select = false
                }
                (adapter.data.get(position) as BellsData).isplay = !isplay
                (adapter.data.get(position) as BellsData).select = !isplay
                // A full refresh is used because up to two rows changed.
                adapter.notifyDataSetChanged()
                playingPosition = position
            }
        })
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.img_like -> {
                        // Flips the item's like flag and redraws the list.
                        val islike = (adapter.data.get(position) as BellsData).like
                        (adapter.data.get(position) as BellsData).like = !islike
                        adapter.notifyDataSetChanged()
                    }
                    // The three ringtone buttons build the same URL and differ only in the
                    // RingtoneManager type they pass.
                    R.id.btnRing -> {//通话振铃
                        var url = "http://cdnringbd.shoujiduoduo.com/" + (adapter.data.get(position) as BellsData).mp3Url
                        downloadAndSetRing(RingtoneManager.TYPE_RINGTONE,url,(adapter.data.get(position) as BellsData).name)//通话振铃
                    }
                    R.id.btnSMSRing -> {//短信铃声
                        var url = "http://cdnringbd.shoujiduoduo.com/" + (adapter.data.get(position) as BellsData).mp3Url
                        downloadAndSetRing(RingtoneManager.TYPE_NOTIFICATION,url,(adapter.data.get(position) as BellsData).name)//短信铃声
                    }
                    R.id.btnAlarmRing -> {//闹钟铃声
                        var url = "http://cdnringbd.shoujiduoduo.com/" + (adapter.data.get(position) as BellsData).mp3Url
                        downloadAndSetRing(RingtoneManager.TYPE_ALARM,url,(adapter.data.get(position) as BellsData).name)//闹钟铃声
                    }
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.bells_fragment_home_list
    }

    override fun loadData() {
        // Throws if the argument is missing. newInstance always sets it.
        val categoryId = arguments?.getString(PARAM1) ?: throw NullPointerException()
        setCategoryId(categoryId)
        // The whole asset is parsed away from the main thread each time a page loads.
        Thread({
            val list = GsonUtil.GsonToList(ResUtils.getAssets("ring-data.json"), BellsData::class.java)
            val categoryRings = ArrayList<BellsData>()
            for (bells in list) {
                // Items are kept only when their categoryId string equals this page's id.
                if (bells.categoryId == getCategoryId()) {
                    categoryRings.add(bells)
                }
            }
            // View changes have to run on the main thread. This hides the loading view, shows the
            // list and hands the filtered rows to the adapter.
            MainThreadUtils.runOnUiThread {
                view?.findViewById<LoadingInitView>(R.id.view_init_loading)?.visibility =View.GONE
                view?.findViewById<RecyclerView>(R.id.mRecylerview)?.visibility =View.VISIBLE
                adapter.setList(categoryRings)
            }
        }).start()
    }

    /**
     * Files are cached by ringtone name in the app's external "Rings" folder. If the file already
     * exists it is set right away. Otherwise it is downloaded first and set once the download
     * succeeds. Two ringtones with the same name share one file.
     */
    fun downloadAndSetRing(STREAM: Int,url:String,fileName:String) {
        val downloadDir = Utils.getAppContext().getExternalFilesDir("Rings")
        var downloadFile = File(downloadDir, fileName+".mp3")
        if (!downloadFile.exists()) {
            // OkGo writes into a temporary file in the same folder, which is renamed only on
            // success, so an unfinished download never takes the final name.
            val part = File.createTempFile(downloadFile.name, null, downloadDir)
            OkGo.get<File>(url)
                    .execute(object : FileCallback(downloadDir.toString(), part.name) {
                        override fun onSuccess(response: Response<File>?) {
                            part.renameTo(downloadFile)
                            RingUtils.setRing(activity,STREAM,downloadFile.getAbsolutePath())
                        }
                    })
        } else {
            RingUtils.setRing(requireActivity(),STREAM,downloadFile.getAbsolutePath())
        }
    }


    override fun initView() {
        // The list is laid out vertically and uses the shared adapter. Click listeners are
        // attached right after.
        requireView().findViewById<RecyclerView>(R.id.mRecylerview).layoutManager = LinearLayoutManager(getActivity())
        requireView().findViewById<RecyclerView>(R.id.mRecylerview).adapter = adapter
        initListener()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventMessage: EventMessage<Any>) {
        when (eventMessage.code) {
            10001 -> {
                // Events from this page's own channel are ignored, and so is the case where no row
                // was ever played. Example: page "2" gets an event carrying "0" while row 4 is
                // playing, so row 4 has both flags cleared and is redrawn.
                if (!eventMessage.data!!.equals(getCategoryId()) && playingPosition != -1) {
                    adapter.data.get(playingPosition).isplay = false
                    adapter.data.get(playingPosition).select = false
                    adapter.notifyItemChanged(playingPosition)
                }
            }
        }
    }

    /**
     * Leaving the screen stops the shared player and clears isplay, so the play icon resets.
     * select is left as it was.
     */
    override fun onStop() {
        super.onStop()
        if (playingPosition != -1) {
            adapter.data.get(playingPosition).isplay = false
            adapter.notifyItemChanged(playingPosition)
        }
        AudioPlayer.getInstance().stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
