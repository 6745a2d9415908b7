/*
 * Shows a shuffled list of rings read from a bundled JSON asset, plus a header featuring one more
 * randomly chosen ring. Rings can be previewed through the shared AudioPlayer or downloaded and
 * set as ringtone, alarm or notification sound. Row clicks and the header button post event 10001
 * with "0" before they start playback, and onEvent resets the row marked by playingPosition when
 * the event carries other data. Row state lives in each BellsData's isplay and select flags, which
 * every handler rewrites before calling notifyDataSetChanged. loadData fills the header only if
 * initView has already set headerView.
 */
package com.zaltavia.module_bells.fragment

import android.media.RingtoneManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.listener.OnPlayListener
import com.zaltavia.frame.common.event.EventMessage
import app.core.base.common.router.ArouterNavigator
import com.zaltavia.frame.common.utils.MainThreadUtils
import app.core.media.player.AudioPlayer
import com.zaltavia.utils.RingUtils
import com.zaltavia.frame.common.mvvm.BaseMvvmFragment
import com.zaltavia.module_bells.R
import com.zaltavia.module_bells.RecommendDetails1Activity
import com.zaltavia.module_bells.adapter.BellsHomeJx1Adapter
import com.zaltavia.module_bells.data.BellsData
import com.zaltavia.module_bells.mvvm.factory.HomeModelFactory
import com.zaltavia.module_bells.mvvm.viewmodel.HomeViewModel
import com.zaltavia.utils.GsonUtil
import com.zaltavia.utils.LogUtils
import com.zaltavia.utils.ResUtils
import com.zaltavia.utils.Utils
import com.zaltavia.utils.picture.GlideEngine
import com.zaltavia.view.MyImageView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.bells_fragment_bells_home_j_x_list.*
import kotlinx.android.synthetic.main.bells_header_jingxuan.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import kotlin.concurrent.thread

class BellsHomeJXFragment : BaseMvvmFragment<ViewDataBinding, HomeViewModel>() {
    /**
     * Header row inflated in initView; onEvent and loadData reach it through this field and skip
     * their header work while it is null.
     */
    var headerView: View? = null
    /**
     * Play state of the header button only; row clicks and onStop reset it to false, so the next
     * header tap starts playback instead of stopping it.
     */
    var playing = false
    val adapter = BellsHomeJx1Adapter(arrayListOf())
    /**
     * Path of the header's ring, appended to the fixed host prefix when the header button plays
     * it.
     */
    var mp3Url = ""
    /**
     * Index into adapter.data (not the adapter position) of the row last clicked, or -1 before any
     * click.
     */
    private var playingPosition = -1
    override fun getLayoutId(): Int {
        return R.layout.bells_fragment_bells_home_j_x_list
    }

    override fun getTitleBarId(): Int = 0

    override fun onLazyLoad() {

    }

    override fun initData() {
        loadData()
    }

    override fun initListener() {
        // The click position counts data rows, but the adapter also holds the header at position
        // 0, so row views are fetched at position + 1; for example, the third ring (position 2)
        // sits at adapter position 3.
        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            val child = position + 1
            val img_play_tb = (baseQuickAdapter.getViewByPosition(child, R.id.img_play)) as ImageView
            val select_ll = (baseQuickAdapter.getViewByPosition(child, R.id.box_ll)) as LinearLayout
            // Flag read before any update, so it decides whether this tap starts or stops
            // playback.
            val isplay = (baseQuickAdapter.data[position] as BellsData).isplay
            if (isplay == false) {
                // Announces that a row is starting; this fragment's own onEvent ignores data "0".
                EventBus.getDefault().post(EventMessage(10001, "0"))
                select_ll.visibility = View.VISIBLE
                // Header playback is replaced by this row, so its flag resets.
                playing = false
                img_play_tb.setImageResource(R.mipmap.bells_icon_pause_on)
                AudioPlayer.getInstance().stop()
                AudioPlayer.getInstance().play(context, Uri.parse("http://cdnringbd.shoujiduoduo.com/" + (baseQuickAdapter.data[position] as BellsData).mp3Url), object : OnPlayListener {
                    override fun onStart(uri: Uri?) {
                        LogUtils.e("startPlay", "onStart")
                        img_play_tb.setImageResource(R.mipmap.bells_icon_stop_1)
                    }

                    // On stop or completion the row is left selected but no longer playing.
                    override fun onStop(uri: Uri?) {
                        LogUtils.e("startPlay", "onStop")
                        (baseQuickAdapter.data[position] as BellsData).isplay = false
                        (baseQuickAdapter.data[position] as BellsData).select = true
                        baseQuickAdapter.notifyDataSetChanged()
                    }

                    override fun onComplete(uri: Uri?) {
                        LogUtils.e("startPlay", "onComplete")
                        (baseQuickAdapter.data[position] as BellsData).isplay = false
                        (baseQuickAdapter.data[position] as BellsData).select = true
                        baseQuickAdapter.notifyDataSetChanged()
                    }
                })
            } else {
                AudioPlayer.getInstance().stop()
            }
            // A different previously played row loses both flags, while tapping the same row again
            // keeps its index; for example, with row 1 playing, tapping row 4 clears row 1, sets
            // row 4, and playingPosition becomes 4.
            if (playingPosition != -1 && playingPosition != position) {
                (baseQuickAdapter.data[playingPosition] as BellsData).isplay = false
                (baseQuickAdapter.data[playingPosition] as BellsData).select = false
            }
            (baseQuickAdapter.data[position] as BellsData).isplay = isplay == false

            (baseQuickAdapter.data[position] as BellsData).select = isplay == false

            baseQuickAdapter.notifyDataSetChanged()

            playingPosition = position
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.img_like -> {
                    adapter.data[position].like = adapter.data[position].like == false
                    adapter.notifyDataSetChanged()
                }
                // The three ring buttons download the same file and differ only in the
                // RingtoneManager type passed on.
                R.id.btnRing -> {
                    downloadRing(RingtoneManager.TYPE_RINGTONE, "http://cdnringbd.shoujiduoduo.com/" + adapter.data[position].mp3Url, adapter.data[position].name)
                }
                R.id.btnAlarmRing -> {
                    downloadRing(RingtoneManager.TYPE_ALARM, "http://cdnringbd.shoujiduoduo.com/" + adapter.data[position].mp3Url, adapter.data[position].name)
                }
                R.id.btnSMSRing -> {
                    downloadRing(RingtoneManager.TYPE_NOTIFICATION, "http://cdnringbd.shoujiduoduo.com/" + adapter.data[position].mp3Url, adapter.data[position].name)
                }

            }

        }

    }


    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // Throws if the factory returns null.
        return HomeModelFactory.getInstance(requireActivity().application)!!
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage<Any>) {
        when (event.code) {
            10001 -> {
                // Only non-"0" data clears the current row and the header icon, once a row here has
                // been played.
                if (!event.data?.equals("0")!! && playingPosition != -1) {
                    adapter.data[playingPosition].isplay = false
                    adapter.data[playingPosition].select = false
                    adapter.notifyDataSetChanged()
                    // The header icon is found inside headerView, so nothing happens to it while
                    // the header is null.
                    val img_play_tb = headerView?.findViewById<MyImageView>(R.id.img_play)
                    if (img_play_tb != null) {
                        img_play_tb.setImageResource(R.mipmap.bells_icon_pause)
                    }
                }
            }
        }

    }

    override fun initView() {
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = adapter
        val headerView = createHeaderView()
        this.headerView = headerView
        adapter.setHeaderView(headerView)
    }

    override fun onStop() {
        super.onStop()
        // Only isplay is cleared, so the last clicked row stays selected while the player stops.
        if (playingPosition != -1) {
            adapter.data[playingPosition].isplay = false
            adapter.notifyDataSetChanged()
        }
        AudioPlayer.getInstance().stop()
        playing = false
    }

    /**
     * 下载铃声（已存在则直接使用）并设置
     * @param ringtoneType 铃声类型
     */
    fun downloadRing(ringtoneType: Int, url: String, filename: String) {
        // Files go to the app's external Rings folder, named after the ring, so a ring downloaded
        // once is reused on later taps.
        val path = Utils.getAppContext().getExternalFilesDir("Rings")
        val file = File(path, "$filename.mp3")
        if (!file.exists()) {
            // The download goes to a temporary file that takes the ring's name only once complete.
            val part = File.createTempFile(file.name, null, path)
            // FileCallback writes into the same folder under the temp file's name, so renameTo
            // only moves the file within one directory.
            OkGo.get<File>(url).execute(object : FileCallback(path.toString(), part.name) {
                override fun onSuccess(response: Response<File>?) {
                    part.renameTo(file)
                    // The ringtone is set only once the download has finished.
                    RingUtils.setRing(activity, ringtoneType, file.absolutePath)
                }
            })
        } else {
            // The file already exists, so the ring is set at once without any network request.
            RingUtils.setRing(requireActivity(), ringtoneType, file.absolutePath)
        }
    }
    fun loadData() {
        // Parsing the asset runs off the main thread; only the view updates are posted to the UI
        // thread.
        thread {
            val rings = GsonUtil.GsonToList(ResUtils.getAssets("ring-data.json"), BellsData::class.java)
            MainThreadUtils.runOnUiThread {
                // Shows up to 100 rings in random order, or all of them if the asset holds fewer.
                adapter.setList(rings.shuffled().take(100))
                // The header ring comes from a separate shuffle, so it may also appear in the
                // list; take(1)[0] needs at least one ring in the asset.
                val bells_data = rings.shuffled().take(1)[0]

                headerView?.let {
                    it.tv_header_title.text = bells_data.name
                    it.tv_header_name.text = bells_data.artist
                    // For example, playCnt 1200 and duration 30 give "1200   30秒".
                    it.tv_header_desc.text = (bells_data.playCnt).toString() + "   " + bells_data.duration.toString() + "秒"
                    mp3Url = bells_data.mp3Url
                    GlideEngine.createGlideEngine().loadImage(activity!!, bells_data.headUrl, it.img_header!!)
                    // Same start/stop toggle as the rows, but its state lives in playing, and the
                    // icon updates come from a PlayStateListener bound to the tapped view.
                    it.btn_img?.setOnClickListener { view ->

                        if (!playing) {
                            EventBus.getDefault().post(EventMessage(10001, "0"))

                            AudioPlayer.getInstance().play(context, Uri.parse("http://cdnringbd.shoujiduoduo.com/" + mp3Url), PlayStateListener(view))

                        } else {
                            AudioPlayer.getInstance().stop()
                        }
                        // Flipped at tap time, not from the playback callbacks.
                        playing = playing == false
                    }

                    it.mbtnClassfy1?.setOnClickListener {
                        // The four buttons open the same activity and differ only in the index
                        // passed, 0 to 3.
                        ArouterNavigator.navigate(activity, RecommendDetails1Activity::class.java, 0)

                    }
                    it.mbtnClassfy2?.setOnClickListener {
                        ArouterNavigator.navigate(activity, RecommendDetails1Activity::class.java, 1)
                    }
                    it.mbtnClassfy3?.setOnClickListener {
                        ArouterNavigator.navigate(activity, RecommendDetails1Activity::class.java, 2)
                    }
                    it.mbtnClassfy4?.setOnClickListener {
                        ArouterNavigator.navigate(activity, RecommendDetails1Activity::class.java, 3)
                    }
                }
            }
        }
    }

    /*创建列表头部布局*/
    fun createHeaderView(): View {
        // Inflated against the list's parent for layout params but not attached, since
        // setHeaderView adds it to the adapter.
        return layoutInflater.inflate(R.layout.bells_header_jingxuan, mRecyclerView.parent as ViewGroup, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
