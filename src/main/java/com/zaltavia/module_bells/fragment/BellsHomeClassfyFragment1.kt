/*
 * Hosts a tabbed ViewPager of list pages, one HomeListFragment1 per channel id, with a tab strip
 * labelled from titles. It also holds four shortcut buttons that open RecommendDetails1Activity
 * with an index from 0 to 3. initView initialises OkGo with the application, builds the pager, and
 * then binds the tab strip to it. The more button opens AllChannelDialog1 and jumps to the page
 * whose position the dialog reports. titles and channelIds are parallel arrays matched by index.
 */
package com.zaltavia.module_bells.fragment

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.core.base.common.router.ArouterNavigator
import com.lzy.okgo.OkGo
import com.zaltavia.frame.common.adapter.BaseFragmentAdapter
import com.zaltavia.frame.common.mvvm.BaseMvvmFragment
import com.zaltavia.module_bells.R
import com.zaltavia.module_bells.RecommendDetails1Activity
import com.zaltavia.module_bells.mvvm.factory.HomeModelFactory
import com.zaltavia.module_bells.mvvm.viewmodel.HomeViewModel
import com.zaltavia.module_bells.widget.AllChannelDialog1
import com.zaltavia.utils.Utils
import kotlinx.android.synthetic.main.bells_fragment_home_classfy1.*

class BellsHomeClassfyFragment1 : BaseMvvmFragment<ViewDataBinding,HomeViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(): BellsHomeClassfyFragment1 {
            return BellsHomeClassfyFragment1()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bells_fragment_home_classfy1
    }

    override fun initView() {
        // Runs each time the view is built, before any page fragment is created.
        OkGo.getInstance().init(Utils.getApplication())
        setupViewPager(viewpager)
        tabs.setViewPager(viewpager, titles)
    }

    override fun initViewObservable() {
    }

    override fun initListener() {
        btnMore.setOnClickListener {
            AllChannelDialog1.show(requireActivity(), object : AllChannelDialog1.OnClick {
                override fun onclick(position: Int) {
                    // The dialog's position is used directly as the page index, with a smooth
                    // scroll.
                    viewpager.setCurrentItem(position, true)
                }
            })
        }
        mbtnClassfy1.setOnClickListener {
            // Each button passes a fixed index from 0 to 3 to the same activity.
            ArouterNavigator.navigate(activity,RecommendDetails1Activity::class.java,0)
        }
        mbtnClassfy2.setOnClickListener {
            ArouterNavigator.navigate(activity,RecommendDetails1Activity::class.java,1)
        }
        mbtnClassfy3.setOnClickListener {
            ArouterNavigator.navigate(activity,RecommendDetails1Activity::class.java,2)
        }
        mbtnClassfy4.setOnClickListener {
            ArouterNavigator.navigate(activity,RecommendDetails1Activity::class.java,3)
        }

    }

    override fun onBindVariableId(): Int {
        return 0
    }

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory = HomeModelFactory.getInstance(requireActivity().application)!!


    // One list page per channel, titled by the matching entry of titles
    private fun setupViewPager(viewPager: ViewPager) {
        val fragments = ArrayList<Fragment>()
        // The loop runs over the indices of titles, so channelIds needs at least as many entries;
        // both arrays hold five here.
        for (i in titles.indices) {
            fragments.add(HomeListFragment1.newInstance(channelIds[i]))
        }
        // The same titles array is handed to the adapter, so page titles follow the same order as
        // the pages.
        val adapter = BaseFragmentAdapter(childFragmentManager, fragments, titles)
        viewPager.adapter = adapter
        // Setting the limit to the page count keeps all five pages alive, so switching tabs does
        // not recreate them.
        viewPager.offscreenPageLimit = fragments.size
    }


    // Tab labels in page order; index i pairs with channelIds[i].
    private var titles = arrayOf(
        "精选",
        "热歌",
        "DJ神曲",
        "经典老歌",
        "来电铃声"
    )

    // Channel id for each tab, passed as a string to HomeListFragment1.newInstance.
    private var channelIds = arrayOf(
        "0",
        "2",
        "6",
        "112",
        "20",
    )
}
