/*
 * Builds the bells home screen from several parts: a swipeable pager with one list page per
 * channel, a scaling tab strip bound to that pager, a "more" button that opens a channel dialog to
 * jump between pages, and four shortcut buttons that open a details screen. titles and channelIds
 * are parallel arrays, so index i gives both the tab label and the channel id passed to the i-th
 * page, and they must keep the same length and order. initView sets up the HTTP client, then fills
 * the pager before the tabs are attached. initListener then wires the click handlers.
 */
package com.zaltavia.module_bells.fragment

import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.donkingliang.consecutivescroller.ConsecutiveViewPager
import com.flyco.tablayout.SlidingScaleTabLayout
import com.zaltavia.frame.common.adapter.BaseFragmentAdapter
import com.zaltavia.frame.common.mvvm.BaseMvvmFragment
import com.zaltavia.module_bells.BellsDetailsActivity
import com.zaltavia.module_bells.R
import com.zaltavia.module_bells.mvvm.factory.HomeModelFactory
import com.zaltavia.module_bells.mvvm.viewmodel.HomeViewModel
import com.zaltavia.module_bells.widget.AllChannelDialog
import com.zaltavia.utils.Utils
import com.zaltavia.view.MyImageView
import app.core.base.common.router.ArouterNavigator
import com.lzy.okgo.OkGo

class HomeFragment : BaseMvvmFragment<ViewDataBinding, HomeViewModel>() {
    /**
     * Tab labels, one per page. Index i must line up with channelIds[i].
     */
    private var titles = arrayOf("精选", "热歌", "DJ神曲", "经典老歌", "来电铃声")
    /**
     * Channel id handed to the page at the same index as its title.
     */
    private var channelIds = arrayOf("0", "2", "6", "112", "20")

    companion object {

        @JvmStatic
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    private fun setupViewPager(viewPager: ViewPager) {
        var fragments = ArrayList<Fragment>()
        for (i in titles.indices) {
            // For example, i = 2 builds a page for channel "6" that sits under the third title.
            fragments.add(HomeListFragment.newInstance(channelIds[i]))
        }
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        viewPager.adapter = BaseFragmentAdapter(childFragmentManager, fragments, titles)
        // A limit equal to the page count keeps every created page alive, so switching tabs does
        // not tear down and rebuild a list.
        viewPager.offscreenPageLimit = fragments.size
    }

    override fun getLayoutId(): Int {
        return R.layout.bells_fragment_home
    }


    override fun initView() {
        // The list pages download ringtones through OkGo, so it is initialized before the pages
        // are created below.
        OkGo.getInstance().init(Utils.getApplication())

        val viewPagerHome = requireView().findViewById<ConsecutiveViewPager>(R.id.viewpager)
        setupViewPager(viewPagerHome)
        // The tabs are bound only after setupViewPager has set the adapter, so each title can be
        // paired with its page.
        requireView().findViewById<SlidingScaleTabLayout>(R.id.tabs).setViewPager(requireView().findViewById<ConsecutiveViewPager>(R.id.viewpager), titles)
    }

    override fun initListener() {
        requireView().findViewById<MyImageView>(R.id.btnMore).setOnClickListener {
            // The dialog reports a position, which is used directly as the pager index, so its
            // channel order must match titles.
            AllChannelDialog.show(requireActivity(), object : AllChannelDialog.OnClick {
                override fun onclick(position: Int) {
                    requireView().findViewById<ConsecutiveViewPager>(R.id.viewpager).setCurrentItem(position, true)
                }
            })
        }
        //每日推荐
        requireView().findViewById<TextView>(R.id.btnMRTJ).setOnClickListener {
            // Each shortcut button opens the same details screen and passes its own index, 0 to 3,
            // as the last argument.
            ArouterNavigator.navigate(requireActivity(), BellsDetailsActivity::class.java, 0)
        }
        requireView().findViewById<TextView>(R.id.btnZRPM).setOnClickListener {
            ArouterNavigator.navigate(requireActivity(), BellsDetailsActivity::class.java, 1)
        }
        requireView().findViewById<TextView>(R.id.btnJXLG).setOnClickListener {
            ArouterNavigator.navigate(requireActivity(), BellsDetailsActivity::class.java, 2)
        }
        requireView().findViewById<TextView>(R.id.btnXGSD).setOnClickListener {
            ArouterNavigator.navigate(requireActivity(), BellsDetailsActivity::class.java, 3)
        }
    }

    override fun onLazyLoad() {

    }

    override fun getEmptyLayoutId(): Int {
        return 0
    }

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // The !! throws if the factory gives back null.
        return HomeModelFactory.getInstance(requireActivity().application)!!
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
