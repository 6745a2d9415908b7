/*
 * Shows a vertical, refreshable and pageable list of videos from VideoListViewModel and plays a
 * tapped row inline through one shared PlayerController. Each page from the ViewModel's LiveData
 * gets ad placeholder rows inserted before the adapter receives it. Child clicks handle like
 * toggling, WeChat sharing and starting playback. Starting playback hands the row's views to a new
 * PlayStateListener, which writes its ads back into this fragment's public fields, and onDestroy
 * releases those ads along with the controller. The companion holds a process-wide playing flag
 * and the factory that sets the "param" argument initView requires.
 */
package com.zaltavia.module_video.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.leo.android.videoplayer.IjkVideoView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zaltavia.frame.api.http.TokenManager
import com.zaltavia.frame.common.mvvm.BaseMvvmRefreshFragment
import com.zaltavia.module_video.R
import com.zaltavia.module_video.adapters.VideoHomeListAdapter
import com.zaltavia.module_video.data.VideoData
import com.zaltavia.module_video.mvvm.factory.VideoModelFactory
import com.zaltavia.module_video.mvvm.viewmodel.VideoListViewModel
import com.zaltavia.module_video.view.VideoFeedItemController
import com.zaltavia.utils.AppInfoUtils
import com.zaltavia.utils.DeviceIdUtils
import com.zaltavia.utils.RxTimerUtil
import com.zaltavia.utils.Utils
import ext.app.common.ad.EndAd
import ext.app.common.ad.FirstFrameAd
import ext.app.common.ad.StopAd
import com.zaltavia.share.ShareUtils
import com.meituan.android.walle.WalleChannelReader
import ext.player.core.control.PlayerController

class VideoMainListFragment : BaseMvvmRefreshFragment<ViewDataBinding, VideoListViewModel>() {
    var tabId: String = "1"
    /**
     * Set and replaced by PlayStateListener, and released in onDestroy.
     */
    var firstFrameAd: FirstFrameAd? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Pause-ad outer container of the most recently started row. It is reassigned on each play
     * tap.
     */
    var playStopContainer: FrameLayout? = null
    var stopAd: StopAd? = null
    var endAd: EndAd? = null
    /**
     * One controller serves the whole list, and each play tap attaches the tapped row's player to
     * it.
     */
    private val videoController: PlayerController = PlayerController()

    companion object VideoFragmentFactory {
        // Static, so it is shared by every instance in the process. PlayStateListener clears it on
        // pause and sets it on progress.
        private var sPlaying = false

        @JvmStatic
        val isPlaying: Boolean
            get() = sPlaying

        @JvmStatic
        fun setPlaying(state: Boolean) {
            sPlaying = state
        }

        @JvmStatic
        fun createListFragment(param: String): VideoMainListFragment {
            val fragment = VideoMainListFragment()
            val args = Bundle()
            args.putString("param", param)
            fragment.arguments = args
            return fragment
        }

        // Each access builds a new VideoDetailsFragment.
        val detailsFragment: VideoDetailsFragment
            @JvmStatic get() = VideoDetailsFragment()

    }

    override fun initView(view: View?) {
        viewModel.setParam(arguments?.getString("param")!!)
        // Kept in a field because the click handler uses findViewByPosition to reach the tapped
        // row's views.
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = listAdapter

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_main_list
    }

    override fun onFragmentPause() {
        videoController.pause()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        pauseVideo(visible)
    }

    override fun loadData() {
        viewModel.loadData()
    }


    /**
     * 处理暂停视频逻辑及广告
     */
    fun pauseVideo(visible: Boolean) {
        // After pausing, the container is hidden only if the controller still reports playing.
        videoController.pause()
        if (videoController.isPlaying) {
            playStopContainer?.visibility = View.GONE
        }
    }

    override fun initViewObservable() {
        // A page number of 1 means a fresh load, so the adapter is reset before the new rows are
        // added. The inserts below mutate the emitted list in place.
        viewModel.getVideoList().observe(this, Observer { videoBeans ->
            if (viewModel.pageNum == 1) {
                (listAdapter as VideoHomeListAdapter).reset()
            }
            // 在固定位置插入广告占位项
            if (videoBeans.size > 1) {
                // Each size check runs after the earlier inserts, so indices refer to the grown
                // list. For 20 rows: insert at 1 gives 21, at 7 gives 22, at 13 gives 23, and at
                // 19 gives 24, leaving five videos between ads. A single-row list gets no ad.
                videoBeans.add(1, VideoData(adView = true))
            }

            if (videoBeans.size > 7) {
                videoBeans.add( 7, VideoData(adView = true))
            }

            if (videoBeans.size > 13) {
                videoBeans.add(13, VideoData(adView = true))
            }
            if (videoBeans.size > 19) {
                videoBeans.add(19, VideoData(adView = true))
            }
            setData(videoBeans, videoBeans.isNotEmpty())
        })

    }

    override fun initListener() {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addOnChildAttachStateChangeListener(object: RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {

            }

            override fun onChildViewDetachedFromWindow(view: View) {

            }

        })
        listAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (layoutManager == null) {
                return@setOnItemChildClickListener
            }
            // Null for a row that is not laid out, in which case the click is ignored.
            val itemView = layoutManager?.findViewByPosition(position) ?: return@setOnItemChildClickListener
            // Ad placeholders are also VideoData, so the cast holds for every row.
            val videoData = listAdapter.data[position] as VideoData
            val shareMoney = ""
            // Share title, text and link are built on every child click, but only the two share
            // branches use them.
            val shareTitle = shareMoney + TokenManager.nickname + videoData.title
            val watchCount = videoData.watchCount.toString() + ""
            val shareText = watchCount + videoData.favorites + "人点赞、点击查看。"
            // The link carries the video id, user id, app version, device id, OS release, device
            // model and a channel that defaults to "0".
            val url = "http://share.example/gd?id=" + videoData.id.toString() + "&uid=" + TokenManager.useID +
                    "&appName=jingricaipu" +
                    "&appVer=" + AppInfoUtils.getVersionCode() +
                    "&deviceNo=" + DeviceIdUtils.getDeviceId() +
                    "&deviceOsVer=" + Build.VERSION.RELEASE +
                    "&deviceBrand=" + Build.MODEL +
                    "&channel=" + WalleChannelReader.getChannel(Utils.getAppContext(), "0")
            when (view.id) {
                R.id.imgLike -> {
                    val ivLike = itemView.findViewById<ImageView>(R.id.imgLike)
                    val tvLike = itemView.findViewById<TextView>(R.id.tv_favorites)
                    // The toggle changes only local state: it flips isLike, moves favorites by one
                    // and updates the icon and count. For example, 12 favorites not liked becomes
                    // 13 with the "on" icon.
                    if (!videoData.isLike) {
                        videoData.isLike = true
                        videoData.favorites = videoData.favorites + 1
                        ivLike.setImageResource(R.mipmap.module_video_dianzan_on)
                    } else {
                        videoData.isLike = false
                        videoData.favorites = videoData.favorites - 1
                        ivLike.setImageResource(R.mipmap.module_video_dianzan)
                    }
                    tvLike.text = videoData.favorites.toString()

                }
                R.id.btnCircle -> {
                    ShareUtils.share(activity, shareTitle, shareText, url,videoData.bsyImgUrl,SHARE_MEDIA.WEIXIN_CIRCLE)
                }

                R.id.btnWechat -> {
                    ShareUtils.share(activity, shareTitle, shareText, url,videoData.bsyImgUrl,SHARE_MEDIA.WEIXIN)
                }
                R.id.video_play_img -> {
                    //点击播放封面
                    val player = itemView.findViewById<IjkVideoView>(R.id.video_player)
                    val cover = itemView.findViewById<View>(R.id.video_cover_layout)
                    val loadingProgress = itemView.findViewById<View>(R.id.item_loading_progress)
                    val playContainer = itemView.findViewById<FrameLayout>(R.id.fl_container_play)
                    val endContainer = itemView.findViewById<FrameLayout>(R.id.fl_container_play_end)
                    val boxEndContainer = itemView.findViewById<FrameLayout>(R.id.box_container_play_end)
                    val btnClosePlayEnd = itemView.findViewById<ImageView>(R.id.btn_container_play_end)
                    // The field is overwritten here, so every PlayStateListener, which reads it
                    // through the fragment, acts on the most recently tapped row's container.
                    playStopContainer = itemView.findViewById<FrameLayout>(R.id.fl_container_play_stop_p)
                    val stopContainer = itemView.findViewById<FrameLayout>(R.id.fl_container_play_stop)
                    val btnClosePlayStop = itemView.findViewById<ImageView>(R.id.btnClosePlayStop)
                    val selBsyItem = adapter.getItem(position) as VideoData
                    loadingProgress.visibility = View.VISIBLE
                    // Closing the pause ad only hides its container, while closing the end ad also
                    // releases endAd.
                    btnClosePlayStop.setOnClickListener {
                        playStopContainer?.visibility = View.GONE
                    }
                    btnClosePlayEnd.setOnClickListener {
                        endAd?.release()
                        boxEndContainer.visibility = View.GONE
                    }
                    // Throws if the row has no video URL.
                    val selBsyUrl = selBsyItem.bsyUrl!!
                    player.setVideoPath(selBsyUrl)
                    videoController.attachView(player)
                    // A new listener is added to this player on each tap of its play button.
                    player.addMediaPlayerListener(PlayStateListener(this@VideoMainListFragment, cover, loadingProgress, playContainer, stopContainer, endContainer, boxEndContainer))
                    val controller = VideoFeedItemController(requireActivity())
                    controller.videoData = selBsyItem
                    player.attachMediaControl(controller)
                    // start runs before play on the controller just attached.
                    videoController.start()
                    videoController.play()
                }
            }
        }
    }



    override fun isRefreshEnabled(): Boolean {
        return true
    }

    override fun isLoadMoreEnabled(): Boolean {
        return true
    }

    override fun getEmptyLayoutId(): Int {
        return 0
    }

    override fun getViewModelClass(): Class<VideoListViewModel> {
        return VideoListViewModel::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // Throws if the factory returns null.
        return VideoModelFactory.getInstance(requireActivity().application)!!
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        val videoBeans: ArrayList<VideoData> = arrayListOf()
        return VideoHomeListAdapter(videoBeans)
    }

    override fun getRefreshLayout(): SmartRefreshLayout? {
        return view?.findViewById<SmartRefreshLayout>(R.id.refview)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The reshow timer is cancelled before the controller and ads are released, so no tick can
        // show a released ad. The adapter reset then clears the list.
        RxTimerUtil.cancel()
        videoController.release()
        if (firstFrameAd != null) {
            firstFrameAd?.release()
        }
        if (stopAd != null) {
            stopAd?.release()
        }
        if (endAd != null) {
            endAd?.release()
        }
        (listAdapter as VideoHomeListAdapter).reset()
    }
}
