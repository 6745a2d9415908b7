/*
 * Builds a recommendation screen with four parts: an image carousel, a horizontal grid of random
 * ringtones, a row of category entries and a vertical list of more random ringtones. The ringtone
 * lists are filled from a bundled JSON asset that is parsed on a background thread. Tapping a
 * ringtone in either list toggles network playback through the shared AudioPlayer singleton and
 * posts EventBus messages. Each list keeps its last tapped row in a position field. That field
 * lets the row's isplay flag be cleared when another row is tapped, when a code 10001 message
 * arrives or when the fragment stops.
 */
package com.zaltavia.module_bells.fragment

import android.net.Uri
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.stx.xhb.androidx.XBanner
import com.stx.xhb.androidx.entity.SimpleBannerInfo
import com.zaltavia.frame.common.mvvm.BaseMvvmFragment
import com.zaltavia.module_bells.Bells2ClassifyListActivity
import com.zaltavia.module_bells.Bells2RankActivity
import com.zaltavia.module_bells.R
import com.zaltavia.module_bells.adapter.Bells2RankAdapter
import com.zaltavia.module_bells.adapter.Bells2RecommendAdapter
import com.zaltavia.module_bells.adapter.Bells2SelectedAdapter
import com.zaltavia.module_bells.data.Bells2BannerData
import com.zaltavia.module_bells.data.BellsData
import com.zaltavia.module_bells.decoration.Bells2RankItemDecoration
import com.zaltavia.module_bells.decoration.Bells2SelectedItemDecoration
import com.zaltavia.module_bells.mvvm.factory.HomeModelFactory
import com.zaltavia.module_bells.mvvm.viewmodel.HomeViewModel
import com.zaltavia.utils.DensityUtils
import com.zaltavia.utils.GsonUtil
import com.zaltavia.utils.LogUtils
import com.zaltavia.utils.ResUtils
import kotlinx.android.synthetic.main.bells2_fragment_recommend.*
import app.audio.listener.OnPlayListener
import com.zaltavia.frame.common.event.EventMessage
import app.core.base.common.router.ArouterNavigator
import com.zaltavia.frame.common.utils.MainThreadUtils
import app.core.media.player.AudioPlayer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Bells2RecommendFragment : BaseMvvmFragment<ViewDataBinding, HomeViewModel>() {

    /**
     * Filled once in initView with three image entries. The carousel loader picks images by
     * position 0 to 2, so the order here matches those positions.
     */
    var banners: ArrayList<SimpleBannerInfo> = arrayListOf()

    var recommendAdapter: Bells2RecommendAdapter = Bells2RecommendAdapter(arrayListOf())

    /**
     * Up to twelve shuffled rings, written on the loader thread. It is set into recommendAdapter
     * again whenever a row of the selected list is tapped.
     */
    var recommendList = listOf<BellsData>()

    /**
     * Keys for the rank row, which also serve as the rank adapter's data. A tap at position n
     * passes categories[n] to the classify list screen, so position 2 opens it with "wyb".
     */
    var categories = arrayListOf("rlb", "bsb", "wyb", "hyb")

    var rankAdapter: Bells2RankAdapter = Bells2RankAdapter(arrayListOf())

    var selectedAdapter: Bells2SelectedAdapter = Bells2SelectedAdapter(arrayListOf())
    /**
     * Up to fifty rings from a separate shuffle of the same asset, so rings in this list may also
     * appear in recommendList.
     */
    var selectedList = listOf<BellsData>()

    override fun getViewModelClass() = HomeViewModel::class.java

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // The !! turns a null factory into a NullPointerException while the view model is being
        // created.
        return HomeModelFactory.getInstance(this.requireActivity().application)!!
    }

    override fun getLayoutId(): Int {
        return R.layout.bells2_fragment_recommend
    }

    override fun getTitleBarId(): Int {
        return 0
    }

    override fun initListener() {
        // The image is chosen from the position, not the model. Any position past 2 leaves its
        // ImageView unloaded.
        banner.loadImage(XBanner.XBannerAdapter { banner, model, view, position ->
            val imageView: ImageView = view.findViewById(R.id.item_img)
            when (position) {
                0 -> {
                    Glide.with(requireContext()).load(R.mipmap.bells2_top_banner1).into(imageView)
                }
                1 -> {
                    Glide.with(requireContext()).load(R.mipmap.bells2_top_banner2).into(imageView)
                }
                2 -> {
                    Glide.with(requireContext()).load(R.mipmap.bells2_top_banner3).into(imageView)
                }
            }
        })

        rankAdapter.setOnItemClickListener { adapter, view, position ->
            ArouterNavigator.navigate(requireContext(), Bells2ClassifyListActivity::class.java, categories[position])

        }

        iv_recommend_right.setOnClickListener {
            // Passes "mrtj" in the same argument slot that the rank row fills from categories.
            ArouterNavigator.navigate(requireContext(), Bells2ClassifyListActivity::class.java, "mrtj")
        }

        iv_rank_right.setOnClickListener {
            ArouterNavigator.navigate(requireContext(), Bells2RankActivity::class.java)
        }
    }

    //banner，精选铃声，每日推荐，精选专辑
    override fun initView() {
        banners.add(Bells2BannerData(R.mipmap.bells2_top_banner1))
        banners.add(Bells2BannerData(R.mipmap.bells2_top_banner2))
        banners.add(Bells2BannerData(R.mipmap.bells2_top_banner3))
        // Each carousel page inflates bells_banner, and the loader in initListener fills its
        // item_img view.
        banner.setBannerData(R.layout.bells_banner, banners)

        // With a horizontal layout, span count 3 means three rows that scroll sideways, so 12
        // rings form 4 columns.
        recycler_recommend.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false)
        recycler_recommend.addItemDecoration(Bells2RankItemDecoration(DensityUtils.dp2px(25f)))
        recycler_recommend.adapter = recommendAdapter

        // Span count 1 lays the categories out in a single sideways row.
        recycler_rank.layoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
        recycler_rank.addItemDecoration(Bells2RankItemDecoration(DensityUtils.dp2px(20f)))
        recycler_rank.adapter = rankAdapter

        recycler_selected.layoutManager = LinearLayoutManager(requireContext())
        recycler_selected.addItemDecoration(Bells2SelectedItemDecoration(DensityUtils.dp2px(20f)))
        recycler_selected.adapter = selectedAdapter


        // Asset parsing runs off the main thread, and the adapter updates are posted back to the
        // main thread. Each shuffled() call makes its own order, and take stops early on short
        // input: an asset of 30 rings gives lists of 12 and 30.
        Thread {
            val rings = GsonUtil.GsonToList(ResUtils.getAssets("ring-data.json"), BellsData::class.java)
            recommendList = rings.shuffled().take(12)
            selectedList = rings.shuffled().take(50)
            MainThreadUtils.runOnMainThread {
                recommendAdapter.setList(recommendList)
                rankAdapter.setList(categories)
                selectedAdapter.setList(selectedList)
            }
        }.start()


        // The flag is read before anything changes, and the later toggle relies on this value.
        // When the row is idle, code 10001 goes out with "0", which this fragment's own onEvent
        // ignores. Code 10002 carries the tapped ring.
        recommendAdapter.setOnItemClickListener { adapter, view, position ->
            val isplay = recommendAdapter.data[position].isplay
            if (!isplay) {
                //停止其他页面的播放
                EventBus.getDefault().post(EventMessage(10001, "0"))
                EventBus.getDefault().post(EventMessage(10002, recommendAdapter.data[position]))
                // The URL is a fixed prefix plus the ring's mp3Url. Each callback writes isplay at
                // the captured position and redraws, so onStart, onStop and onComplete decide the
                // final flag after the immediate toggle below.
                AudioPlayer.getInstance().play(context, Uri.parse("http://cdnringbd.shoujiduoduo.com/" + recommendAdapter.data[position].mp3Url), object : OnPlayListener {
                    override fun onStop(uri: Uri?) {
                        LogUtils.e("startPlay", "onStop")
                        recommendAdapter.data[position].isplay = false
                        recommendAdapter.notifyDataSetChanged()
                    }

                    override fun onComplete(uri: Uri?) {
                        LogUtils.e("startPlay", "onComplete")
                        recommendAdapter.data[position].isplay = false
                        recommendAdapter.notifyDataSetChanged()
                        EventBus.getDefault().post(EventMessage(10002, ""))
                    }

                    override fun onStart(uri: Uri?) {
                        LogUtils.e("startPlay", "onStart")
                        recommendAdapter.data[position].isplay = true
                        recommendAdapter.notifyDataSetChanged()
                    }

                })
            } else {
                // Tapping a row already marked as playing stops the shared player and posts code
                // 10002 with an empty string.
                AudioPlayer.getInstance().stop()
                EventBus.getDefault().post(EventMessage(10002, ""))
            }

            // The row tapped before is cleared unless it is the same row. For example, if row 2
            // was last tapped and idle row 5 is tapped, row 2 becomes false, row 5 becomes true
            // and the position becomes 5.
            if (recommendPlayingPosition != -1) {
                if (recommendPlayingPosition != position) {
                    recommendAdapter.data[recommendPlayingPosition].isplay = false
                }

            }
            recommendAdapter.data[position].isplay = !isplay
            recommendAdapter.notifyDataSetChanged()
            recommendPlayingPosition = position
            // Sets selectedList into the other adapter again and redraws it.
            selectedAdapter.setList(selectedList)
        }



        selectedAdapter.setOnItemClickListener { adapter, view, position ->
            val isplay = selectedAdapter.data[position].isplay
            if (!isplay) {
                //停止其他页面的播放
                EventBus.getDefault().post(EventMessage(10001, "0"))
                EventBus.getDefault().post(EventMessage(10002, selectedAdapter.data[position]))
                // Unlike the recommend path, this path stops the player explicitly before starting
                // the new ring.
                AudioPlayer.getInstance().stop()
                AudioPlayer.getInstance().play(context, Uri.parse("http://cdnringbd.shoujiduoduo.com/" + selectedAdapter.data[position].mp3Url), object : OnPlayListener {
                    override fun onStop(uri: Uri?) {
                        LogUtils.e("startPlay", "onStop")
                        selectedAdapter.data[position].isplay = false
                        selectedAdapter.notifyDataSetChanged()
                    }

                    override fun onComplete(uri: Uri?) {
                        LogUtils.e("startPlay", "onComplete")
                        selectedAdapter.data[position].isplay = false
                        selectedAdapter.notifyDataSetChanged()
                        EventBus.getDefault().post(EventMessage(10002, ""))
                    }

                    override fun onStart(uri: Uri?) {
                        LogUtils.e("startPlay", "onStart")
                        selectedAdapter.data[position].isplay = true
                        selectedAdapter.notifyDataSetChanged()
                    }

                })
            } else {
                AudioPlayer.getInstance().stop()
                EventBus.getDefault().post(EventMessage(10002, ""))
            }

            // Same bookkeeping as the recommend list, but it uses selectedPlayingPosition and
            // leaves the other list's position field untouched.
            if (selectedPlayingPosition != -1) {
                if (selectedPlayingPosition != position) {
                    selectedAdapter.data[selectedPlayingPosition].isplay = false
                }

            }
            selectedAdapter.data[position].isplay = !isplay
            selectedAdapter.notifyDataSetChanged()
            selectedPlayingPosition = position
            // Sets recommendList into the other adapter again and redraws it.
            recommendAdapter.setList(recommendList)
        }
    }

    /**
     * -1 means no row has been tapped in that list yet. Every reader checks for -1 before indexing
     * adapter data.
     */
    private var recommendPlayingPosition = -1
    private var selectedPlayingPosition = -1


    /**
     * Handles only code 10001, on the main thread. Data equal to "0" is skipped, and with other
     * data the last tapped row of each list is cleared if one exists. Null data throws because of
     * the !!.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventMessage: EventMessage<Any>) {
        when (eventMessage.code) {
            10001 -> {
                val data = eventMessage.data
                if (!data!!.equals("0")) {
                    if (recommendPlayingPosition != -1) recommendAdapter.data[recommendPlayingPosition].isplay = false
                    recommendAdapter.notifyDataSetChanged()
                    if (selectedPlayingPosition != -1) selectedAdapter.data[selectedPlayingPosition].isplay = false
                    selectedAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Clears the last tapped row in both lists and stops the shared player, so nothing is marked
     * or heard as playing once the fragment stops. The position fields keep their values.
     */
    override fun onStop() {
        super.onStop()
        if (recommendPlayingPosition != -1) {
            recommendAdapter.data[recommendPlayingPosition].isplay = false
            recommendAdapter.notifyDataSetChanged()
        }
        if (selectedPlayingPosition != -1) {
            selectedAdapter.data[selectedPlayingPosition].isplay = false
            selectedAdapter.notifyDataSetChanged()
        }

        AudioPlayer.getInstance().stop()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initData() {

    }

    companion object {

        /**
         * JvmStatic lets Java callers use newInstance without going through Companion.
         */
        @kotlin.jvm.JvmStatic
        fun newInstance() = Bells2RecommendFragment()
    }
}
