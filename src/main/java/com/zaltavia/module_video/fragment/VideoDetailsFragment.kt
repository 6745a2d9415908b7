/*
 * Shows a vertically paged list of short videos and express ads, playing whichever page the pager
 * settles on through one shared player. Page-change callbacks call playPosition, which either puts
 * an ad view with a controller overlay into the page's container or attaches the player there,
 * preloads the next video and asks for more data near the end of the list. The ViewModel's list
 * event fills the adapter, and insertAdItems then places cached express ads at fixed spacing,
 * reloading the cache asynchronously and running again when it is empty. currentData links
 * playback to the reward float window across page changes, pause and resume, and an EventBus event
 * drives a spinner on a navigation tab until the ViewModel reports loading is done.
 */
package com.zaltavia.module_video.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.leo.android.videoplayer.IjkVideoView
import com.leo.android.videoplayer.PlayerAttachListManager
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.shortvideo.android.leo.ui.adapters.ShortVideoTabAdapter
import com.zaltavia.frame.common.mvvm.BaseMvvmRefreshFragment
import com.zaltavia.module_ad.data.AdType
import com.zaltavia.module_common.data.CategoryData
import com.zaltavia.module_common.widget.CommentDialog
import com.zaltavia.module_video.R
import com.zaltavia.module_caipu.data.WindowFloatConfigData
import com.zaltavia.module_video.mvvm.factory.VideoModelFactory
import com.zaltavia.module_video.mvvm.viewmodel.VideoViewModel
import com.zaltavia.module_video.view.ControllerView
import com.zaltavia.module_video.view.ShortVideoControlView
import com.zaltavia.module_video.view.timerReward.TimerRewardFloatNewWindow
import com.zaltavia.module_video.view.widgets.OnPageStateChangedListener
import com.zaltavia.module_video.view.widgets.RecyclerPagerView
import com.zaltavia.utils.ToastUtil
import com.zaltavia.utils.sp.SPUtils
import com.zaltavia.view.MyImageView
import com.zaltavia.view.floatView.VideoFragmentFloatViewLinkerLeft1

import shared.app.ad.express.ExpressAdCache
import shared.app.ad.nativead.NativeAdHolder
import com.zaltavia.frame.common.event.EventMessage
import com.zaltavia.frame.common.report.StatisticsReporter
import com.zaltavia.frame.common.manager.ActivityManager
import app.core.base.common.router.ArouterNavigator
import app.base.module.task.TaskCenter
import shared.app.video.listener.CommentListener
import ext.player.core.control.PlayerListener
import shared.player.core.api.config.VideoPlayerConfig
import shared.player.core.api.source.VideoSourceFactory

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("CheckResult")
class VideoDetailsFragment : BaseMvvmRefreshFragment<ViewDataBinding, VideoViewModel>(), OnPageStateChangedListener {

    companion object {
        @JvmStatic
        fun newInstance() = VideoDetailsFragment()
        @JvmStatic
        fun newInstanceWithArgs(param: Bundle) = VideoDetailsFragment().apply {
            arguments = Bundle().apply {
                // initData reads this nested bundle back under "param" and looks in it for a
                // serializable "obj" item to open in single-item mode.
                putBundle("param", param)
            }
        }
    }

    /**
     * One player serves every page and is moved between containers. It is lazy because
     * requireActivity needs an attached fragment. Looping keeps a video repeating until the page
     * changes.
     */
    private val playerManager by lazy { PlayerAttachListManager.Builder(requireActivity())
        .setPlayerConfig(VideoPlayerConfig.Builder().enableCache().enableMediaCodec().savingProgress().build())
        .setLooping(true)
        .build()
    }

    private val layoutManager by lazy {
        LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * The holder at position must already be laid out, because it is cast without a null check.
     * Both branches set currentData and clear the container before building the page.
     */
    private fun playPosition(position: Int) {
        if(currentData != null) {
            // Closes the float window session for the item being left, before currentData is
            // replaced below.
            TimerRewardFloatNewWindow.dispatch(currentData!!)
        }

        val recyclerPagerView = requireView().findViewById<RecyclerPagerView>(R.id.recycler_pager_view)
        val holder = recyclerPagerView.findViewHolderForAdapterPosition(position) as BaseViewHolder
        val currentItem = adapter.getItem(position)

        /** 赋值给全局变量   */
        currentData = currentItem

        val videoParent = holder.getView<FrameLayout>(R.id.video_parent)
        //将上一个view移除掉
        videoParent.run { removeAllViews() }

        if (currentItem.isAd) {
            // An ad page plays no video, so the player is detached from whatever page it was on.
            playerManager.release()
            // Any missing ad object returns with an empty container, so this page reports nothing
            // and does not trigger the load-more check at the end.
            val adData = currentItem.adData ?: return
            val csj = adData.csj ?: return
            val expressAdView = csj.expressAdView ?: return
            videoParent.addView(expressAdView)
            val mControllerView = ControllerView(requireActivity(), null)
            TimerRewardFloatNewWindow.attach(this, currentItem)
            mControllerView.setVideoData(currentItem)
            bindCommentAction(mControllerView, currentItem)
            videoParent.addView(mControllerView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            ))

            // True only when a next item exists. For 10 items, positions 0 to 8 preload the next
            // video, when it has an address.
            if (position in 0..(adapter.itemCount - 2)) {
                val nextData = adapter.getItem(position + 1)
                nextData.video?.let { playerManager.preload(VideoSourceFactory.fromUrl(it)) }
            }
            // Reported only when the ad view was actually added.
            StatisticsReporter.report("1")

        } else {
            // Returns before the player is released, so the previous attachment is left untouched
            // and no further data is requested.
            if (currentItem.video == null) {
                return
            }
            TimerRewardFloatNewWindow.attach(this, currentItem)
            playerManager.release()
            playerManager.attachTo(holder.getView<ViewGroup>(R.id.video_parent))
            // Hides this page's cover image on the first frame and shows it again when the player
            // stops.
            playerManager.setPlayerListener(CoverVisibilityListener(holder))
            if (position in 0..(adapter.itemCount - 2)) {
                val nextData = adapter.getItem(position + 1)
                // Only a following video item is preloaded; a following ad is skipped.
                if (!nextData.isAd) {
                    nextData.video?.let { playerManager.preload(VideoSourceFactory.fromUrl(it)) }
                    recyclerPagerView.findViewHolderForAdapterPosition(position + 1)
                }
            }
            //播放控制器
            val controllerView = ShortVideoControlView(requireActivity())
            // When the inner controller is null, the controller is still installed but without
            // video data or comment handling.
            controllerView.getControllerView()?.run {
                setVideoData(currentItem)
                bindCommentAction(this, currentItem)
            }
            playerManager.setController(controllerView)
            playerManager.setVideoSource(VideoSourceFactory.fromUrl(currentItem.video!!))
            playerManager.start()
        }
        // Equality is exact. With 10 items, settling on position 7 requests the next page, so one
        // more page is loaded before the last item is reached.
        if (position == adapter.itemCount - 3) {
            viewModel.loadVideos()
        }
    }

    /** The delayed start of the first video; disposed with the view, which it plays in. */
    private var startTimer: Disposable? = null

    /**
     * Starts empty and is filled only by the list observer and initData.
     */
    private val adapter: ShortVideoTabAdapter by lazy {
        ShortVideoTabAdapter(
            mutableListOf()
        )
    }


    override fun onBindVariableId(): Int {
        return 0
    }

    override fun initViewObservable() {
        viewModel.getTabLoadingDoneEvent().observe(this, Observer { stopTabLoading() })
        viewModel.getFloatWindowConfigEvent().observe(this, Observer {
            showFloatWindow(it)
        })
        // Page 1 with exactly one item is single-item mode. The passed item stays at position 0
        // and new items are appended after it. Otherwise page 1 replaces the list and starts the
        // first video after 500 ms, giving the pager time to lay out the holder that playPosition
        // casts.
        viewModel.getVideoListEvent().observe(this, Observer {
            if (viewModel.page == 1) {
                if (adapter.data.size == 1) {
                    if (it.busData.size > 0) {
                        adapter.addData(it.busData)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(true)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                    }
                } else {
                    adapter.setList(it.busData)
                    // 延迟后播放第一个视频
                    startTimer = Observable.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            playPosition(0)
                        }
                    requireView().findViewById<RecyclerPagerView>(R.id.recycler_pager_view).smoothScrollToPosition(0)
                }
            } else {
                //将新数据添加到列表
                adapter.addData(it.busData)
                if (it.busData.size > 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(true)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                }
            }

            // Runs over the list as it stands after the update above. return@forEach only skips an
            // item that has no ad object.
            if (viewModel.page == 1) {
                adapter.data.forEach { data ->  
                    if (data.isAd){ 
                        val adData = data.adData ?: return@forEach
                        val csj = adData.csj ?: return@forEach
                        csj.destroy() 
                    } 
                }
            }
            // Ads are inserted after each batch. page is raised afterwards, so both page checks
            // above see the page that was just delivered.
            insertAdItems()
            viewModel.page++
            viewModel.loadCount++
        })
        // Destroys each express ad object but keeps its item in the list.
        viewModel.getAdClearEvent().observe(this, Observer { aVoid -> 
            adapter.data.forEach { data -> 
                if (data.isAd){ 
                    val adData = data.adData ?: return@forEach 
                    val csj = adData.csj ?: return@forEach 
                    csj.destroy() 
                }
            }
        })
    }

    override fun initData() {
        val bundle = arguments?.getBundle("param")
        // The cast throws if "obj" holds a value of another type, and gives null when it is
        // absent.
        val busData = bundle?.getSerializable("obj") as CategoryData.BusData?
        if(null != busData){
            // Source type 1 means a single item was passed in, which also shows the back button.
            // In both modes the first load is requested below.
            viewModel.setSourceType(1)
            requireView().findViewById<MyImageView>(R.id.img_back).visibility = View.VISIBLE
            adapter.setList(mutableListOf(busData))
            // 延迟后播放第一个视频
            startTimer = Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    playPosition(0)
                }
        }else{
            viewModel.setSourceType(0)
            requireView().findViewById<MyImageView>(R.id.img_back).visibility = View.GONE
        }
        viewModel.loadVideos()
    }

    /**
     * Puts an ad at index 1, then at indexes 6, 11, 16 and so on, each time taking and removing
     * the first cached ad. The range is fixed at loop start from the current size: with 12 items
     * it checks 6 and 11, even though inserts make the list grow. Indexes that already hold an ad
     * are skipped, so running again after the cache reloads only fills gaps.
     */
    fun insertAdItems(){
        // A load callback can arrive after the fragment has left its activity.
        if(activity == null) return
        if(!ensureAdLoaded()) {
            return
        }


        if (adapter.data.size > 1 && !adapter.data[1].isAd) {
            // Nothing is inserted unless the "ad_express_draw_new" setting is non-empty. Without
            // it, ensureAdLoaded also returns true, so the loop runs without inserting.
            if(SPUtils.getInstance().get("ad_express_draw_new", "").isNotEmpty()) {
                adapter.addData(
                    1, CategoryData.BusData(isAd = true, adData = AdType(csj = ExpressAdCache.cachedAds()[0]))
                )
                ExpressAdCache.cachedAds().removeAt(0)
            }

            // When the last cached ad has been used, this starts a load and stops. The load
            // callback resumes the work.
            if(!ensureAdLoaded()) {
                return
            }

        }

        for(position in 6 .. adapter.data.size step 5){
            if (adapter.data.size > position && !adapter.data[position].isAd) {
                if(SPUtils.getInstance().get("ad_express_draw_new", "").isNotEmpty()) {
                    adapter.addData(
                        position, CategoryData.BusData(isAd = true, adData = AdType(csj = ExpressAdCache.cachedAds()[0]))
                    )
                    ExpressAdCache.cachedAds().removeAt(0)
                }
                if(!ensureAdLoaded()) {
                    return
                }
            }
        }
    }

    /**
     * 确保已经有广告在缓存
     */
    private fun ensureAdLoaded(): Boolean {
        // Returns false only when the cache is empty and ads are enabled. In that case it starts a
        // load whose callback calls insertAdItems again. Each call made while the cache is empty
        // starts another load.
        if (ExpressAdCache.cachedAds().size == 0) {
            if(SPUtils.getInstance().get("ad_express_draw_new", "").isNotEmpty()){
                ExpressAdCache.loadAds(requireActivity(), object : ExpressAdCache.AdLoadCallback{
                    override fun onAdsLoaded(data: MutableList<TTNativeExpressAd>) {
                        insertAdItems()
                    }
                })
                return false
            }
        }
        return true
    }

    override fun initListener() {
        // The back button is visible only in single-item mode and finishes the host activity.
        requireView().findViewById<MyImageView>(R.id.img_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.finish()
            }
        })
    }

    override fun initView() {
        requireView().findViewById<RecyclerPagerView>(R.id.recycler_pager_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerPagerView>(R.id.recycler_pager_view).adapter = adapter
        // Registers this fragment for the pager's page callbacks: onPageChanged,
        // onFlingToOtherPosition and onPageDetachedFromWindow.
        requireView().findViewById<RecyclerPagerView>(R.id.recycler_pager_view).addOnPageChangedListener(this)
    }

    override fun createAdapter(): BaseQuickAdapter<*, *>? {
        return null
    }

    override fun getRefreshLayout(): SmartRefreshLayout? {
        return view?.findViewById<SmartRefreshLayout>(R.id.refresh)
    }

    override fun getViewModelClass(): Class<VideoViewModel> {
        return VideoViewModel::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        return VideoModelFactory.getInstance(requireActivity().application)!!
    }

    override fun getLayoutId() = R.layout.video_fragment_home

    /**
     * Resumes the shared player and reattaches the float window to the last played item, matching
     * what onFragmentPause stops.
     */
    override fun onFragmentResume(isViewDestroyed: Boolean) {
        resumePlayback(isViewDestroyed)
    }

    fun resumePlayback(isViewDestroyed: Boolean){

        playerManager.resume()

        if(currentData != null) {
            TimerRewardFloatNewWindow.attach(this, currentData!!)
        }
    }

    override fun onFragmentPause() {
        playerManager.pause()
        if(currentData != null) {
            TimerRewardFloatNewWindow.dispatch(currentData!!)
        }
    }

    override fun onDestroyView() {
        // Stops a pending delayed start, whose playPosition call would otherwise run requireView
        // after the view is gone.
        startTimer?.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only here and in page changes. The native ad held by
        // NativeAdHolder, if any, is destroyed with the fragment.
        playerManager.release()
        val mNativeUnifiedAd: NativeUnifiedADData? = NativeAdHolder.currentAd()
        if (mNativeUnifiedAd != null) {
            mNativeUnifiedAd.destroy()
        }
    }

    /**
     * These hold the tab views that showTabLoading last used, so stopTabLoading can restore the
     * same tab.
     */
    var loadingIcon: ImageView? = null
    var doneIcon: ImageView? = null
    var tabTitle: TextView? = null

    var rotateAnimation: RotateAnimation? = null
    /**
     * For event code 2002, the event's data is the tab index. The event is ignored while the
     * spinner is visible, so a refresh already under way is not requested again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventMessage: EventMessage<Int>) {
        if (eventMessage.code == 2002) {

            if(null != loadingIcon){
                if(loadingIcon!!.visibility == View.VISIBLE)
                    return
            }
            showTabLoading(eventMessage.data)
            viewModel.refreshVideos()
        }
    }

    /**
     * Expects the tab at index to hold the loading icon, the done icon and the title as its
     * children 0, 1 and 2. The animation is built once and reused: it turns from 360 to 0 degrees
     * about the icon's centre, every 666 ms, without end.
     */
    private fun showTabLoading(index: Int) {
        val navigation = activity?.findViewById<LinearLayout>(R.id.cp_navigation)
        val thisTab = navigation!!.getChildAt(index) as LinearLayout
        loadingIcon = thisTab.getChildAt(0) as ImageView
        doneIcon = thisTab.getChildAt(1) as ImageView
        tabTitle = thisTab.getChildAt(2) as TextView
        loadingIcon!!.visibility = View.VISIBLE
        doneIcon!!.visibility = View.GONE
        tabTitle!!.visibility = View.GONE
        if (rotateAnimation == null) {
            rotateAnimation = RotateAnimation(
                360f, 0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f
            )
            rotateAnimation!!.repeatCount = Animation.INFINITE
            rotateAnimation!!.duration = 666
            rotateAnimation!!.interpolator = LinearInterpolator()
        }
        loadingIcon!!.startAnimation(rotateAnimation)
    }

    /**
     * Calls do nothing for views that were never set. The tab returns to its done icon and title.
     */
    private fun stopTabLoading() {
        loadingIcon?.visibility = View.GONE
        doneIcon?.visibility = View.VISIBLE
        tabTitle?.visibility = View.VISIBLE
        rotateAnimation?.cancel()
    }


    /**
     * Settling again on the same page rebuilds it only when its container has no video view, for
     * example after a fling released the player. Ad pages never hold one, so they are always
     * rebuilt.
     */
    override fun onPageChanged(oldPosition: Int, newPosition: Int) {
        if (oldPosition != newPosition) {
            playPosition(newPosition)
        } else {
            if (!hasVideoView(newPosition)) {
                playPosition(newPosition)
            }
        }
    }

    /**
     * Playback stops as soon as a fling starts, and the landing page is rebuilt by onPageChanged.
     */
    override fun onFlingToOtherPosition() {
        playerManager.release()
    }

    /**
     * Only the page whose container holds the player view releases it, so detaching other pages
     * leaves playback running.
     */
    override fun onPageDetachedFromWindow(position: Int) {
        if (hasVideoView(position)) {
            playerManager.release()
        }
    }
    /**
     * Set by playPosition to the item last shown and used to attach and dispatch the float window
     * on resume and pause.
     */
    var currentData: CategoryData.BusData? = null
    /**
     * Returns false when the holder for position is not laid out, and true only when its container
     * directly holds a video view.
     */
    private fun hasVideoView(position: Int): Boolean {
        val recyclerPagerView = requireView().findViewById<RecyclerPagerView>(R.id.recycler_pager_view)
        val holder = recyclerPagerView.findViewHolderForAdapterPosition(position)
            ?: return false

        val videoParent = holder.itemView.findViewById<FrameLayout>(R.id.video_parent)
        for (i in 0 until videoParent.childCount) {
            val v: View = videoParent.getChildAt(i)
            if (v is IjkVideoView) {
                return true
            }
        }
        return false
    }

    /**
     * A nested class, not inner, so it keeps only the holder whose cover it toggles, not the
     * fragment.
     */
    class CoverVisibilityListener(private val holder: BaseViewHolder) :
        PlayerListener() {
        override fun onFirstFrameStart() {
            holder.setGone(R.id.videoCover, true)
        }

        override fun stopPlayer(isPlayComplete: Boolean) {
            holder.setGone(R.id.videoCover, false)
        }
    }

    private fun showFloatWindow(bean: WindowFloatConfigData.BusData){
        // The float view is keyed by the current activity from ActivityManager, which must be a
        // FragmentActivity.
        val activity   = ActivityManager.getInstance().currentActivity() as FragmentActivity
        // Only status 1 enables the float view. The background image path is appended to a fixed
        // base address.
        VideoFragmentFloatViewLinkerLeft1.setEnable(bean.detail_window_left1.status == 1)
        VideoFragmentFloatViewLinkerLeft1[activity].bind(activity::class.java)
        VideoFragmentFloatViewLinkerLeft1[activity].link(this)
        val floatView = VideoFragmentFloatViewLinkerLeft1[activity]
        floatView.setBackground("http://media-upload.example/" + bean.detail_window_left1.img)
        floatView.setButtonAction {

            // view_type selects the screen to open. Types 13, 14 and 15 open the same screen with
            // index 1, 0 and 2. Type 10 does nothing, and any unknown type shows a toast.
            when(bean.detail_window_left1.view_type){
                1->{
                    //赚钱转盘
                    ArouterNavigator.navigate("/moduleGameTurntable/TurntableMainActivity")
                }
                2->{
                    //刮刮卡
                    ArouterNavigator.navigate("/moduleGameGgl/GGLMainActivity")
                }
                3->{
                    //猜成语
                    ArouterNavigator.navigate("/moduleGameGuessIdiom/GuessIdiomMainActivity")
                }
                4->{
                    //邀请
                    ArouterNavigator.navigate("/moduleInvitation/InvitationActivity")
                }
                7->{
                    //卡牌
                    ArouterNavigator.navigate("/gameCard/CardActivity")
                }
                8->{
                    ArouterNavigator.navigate("/moduleGameEarnHealth/EarnHealthMainActivity")
                }
                9->{
                    //任务列表
                    ArouterNavigator.navigate("/moduleGameTask/TaskActivity")
                }
                10->{
                }
                11->{
                    ArouterNavigator.navigate("/moduleGameTask/ZbWebViewActivity")
                }
                12->{
                    //碎片
                    ArouterNavigator.navigate("/gameDebris/DebrisActivity")
                }
                13->{
                    ArouterNavigator.navigateWithIndex("/moduleGameEarnHealth/EarnHealthMainActivity", 1)
                }
                14->{
                    ArouterNavigator.navigateWithIndex("/moduleGameEarnHealth/EarnHealthMainActivity", 0)
                }
                15->{
                    ArouterNavigator.navigateWithIndex("/moduleGameEarnHealth/EarnHealthMainActivity", 2)
                }
                20->{
                    TaskCenter.open()
                }
                else->{
                    ToastUtil.showToast("点击悬浮窗")
                }
            }

        }
    }

    /**
     * Only a comment click acts. It opens a CommentDialog with the item's content and thread ids
     * as strings, and does nothing when the fragment has no activity.
     */
    private fun bindCommentAction(
        controllerView: ControllerView,
        busData: CategoryData.BusData
    ) {
        controllerView.setListener(object : CommentListener{
            override fun onCommentClick() {
                activity?.run {
                    val commentDialog = CommentDialog()
                    commentDialog.show(this, busData.getContentId().toString(), busData.getThreadId().toString())
                }
            }

            override fun onShareClick() {
            }

            override fun onLikeClick() {
            }
            override fun onAvatarClick() {
            }
        })
    }
}
