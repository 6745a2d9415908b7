/*
 * Hosts two child pages in a ViewPager with a pair of custom tabs. initView builds the page list
 * and a state pager adapter over the child fragment manager. initListener ties each tab to a page
 * and restyles the tabs whenever a page is selected. initData initialises the OkGo client with the
 * application.
 */
package com.zaltavia.module_bells.fragment

import android.graphics.Typeface
import android.view.View

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.zaltavia.frame.common.adapter.MyFrageStatePagerAdapter
import com.zaltavia.frame.common.mvvm.BaseMvvmFragment
import com.zaltavia.module_bells.R
import com.zaltavia.module_bells.mvvm.factory.HomeModelFactory
import com.zaltavia.module_bells.mvvm.viewmodel.HomeViewModel
import com.zaltavia.utils.ResUtils
import com.zaltavia.utils.Utils

import com.lzy.okgo.OkGo

import kotlinx.android.synthetic.main.bells_fragment_home1.*

class BellsHomeFragment1 : BaseMvvmFragment<ViewDataBinding, HomeViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance() = BellsHomeFragment1()
    }

    override fun initViewObservable() {}

    override fun getLayoutId(): Int = R.layout.bells_fragment_home1
    override fun onBindVariableId(): Int = 0

    override fun getViewModelClass(): Class<HomeViewModel> = HomeViewModel::class.java

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        return HomeModelFactory.getInstance(requireActivity().application)!!
    }

    override fun initData() {
        // OkGo is initialised with the application object, not with this fragment.
        OkGo.getInstance().init(Utils.getApplication());

    }

    override fun initView() {
        // List order fixes the page indices: 0 is BellsHomeJXFragment and 1 is
        // BellsHomePHBFragment, matching tab_1 and tab_2.
        val list = ArrayList<Fragment>()
        list.add(BellsHomeJXFragment())
        list.add(BellsHomePHBFragment())

        // A limit equal to the page count (2) keeps both pages alive, so switching tabs never
        // recreates one.
        viewpager.offscreenPageLimit = list.size
        // Using childFragmentManager ties the pages to this fragment's lifecycle.
        var pagerAdapter = MyFrageStatePagerAdapter(childFragmentManager, list)
        viewpager.adapter = pagerAdapter;
    }
    override fun initListener() {

        // Both arrays are indexed by page position and must stay in the same order as the pager
        // list.
        val txtTab = arrayOf(tvTab1, tvTab2)
        val imgTab = arrayOf(img_tab1, img_tab2)
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Highlights the selected tab and hides the indicators of the others
            override fun onPageSelected(position: Int) {
                tvTab1.setTextColor(activity!!.resources.getColor(R.color.gray))
                tvTab2.setTextColor(activity!!.resources.getColor(R.color.gray))
                // Every tab is reset to gray, normal weight and a hidden indicator, then only the
                // selected one is styled. For example, page 1 shows img_tab2 and makes tvTab2 bold
                // and white.
                txtTab.forEachIndexed { index, textView ->
                    textView.setTextColor(activity!!.resources.getColor(R.color.gray));
                    textView!!.typeface = Typeface.DEFAULT
                    imgTab[index].visibility = View.INVISIBLE
                }
                imgTab[position].visibility = View.VISIBLE
                txtTab[position].setTextColor(ResUtils.getColor(R.color.white));
                txtTab[position]!!.typeface = Typeface.DEFAULT_BOLD
            }
        })
        tab_1.setOnClickListener() {
            // Tab clicks only move the pager, and onPageSelected does the styling, so swipes and
            // taps share one path.
            viewpager.setCurrentItem(0,true)
        }
        tab_2.setOnClickListener() {
            viewpager.setCurrentItem(1,true)
        }

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
