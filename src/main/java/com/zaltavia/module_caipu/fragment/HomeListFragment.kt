/*
 * Shows one category's items in a two-column staggered grid with pull-to-refresh, fed by
 * HomeViewModel, and splices feed ads into that list. newInstance stores the category id in the
 * arguments. initView requests that category and sets up the RecyclerView, and loadData refreshes
 * the view model. Each result from category or videoCategory goes through bindCategory, which
 * appends the items and starts an AdListManager that inserts ad rows and redraws changed rows.
 * Managers pile up in ads until clearAds runs, on a first-page result or in onDestroy.
 */
package com.zaltavia.module_caipu.fragment

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zaltavia.frame.common.event.EventMessage
import com.zaltavia.frame.common.mvvm.BaseMvvmRefreshFragment
import com.zaltavia.module_ad.data.AdType
import com.zaltavia.module_ad.manager.AdListManager
import com.zaltavia.module_ad.utils.AdManagerHolder
import com.zaltavia.module_caipu.BR
import com.zaltavia.module_caipu.R
import com.zaltavia.module_caipu.adapter.HomeAdapter
import com.zaltavia.module_caipu.decoration.HomeItemDecoration
import com.zaltavia.module_caipu.mvvm.factory.HomeModelFactory
import com.zaltavia.module_caipu.mvvm.viewmodel.HomeViewModel
import com.zaltavia.module_caipu.req.CategoryReq
import com.zaltavia.module_common.data.CategoryData
import com.zaltavia.utils.DensityUtils
import com.zaltavia.utils.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeListFragment : BaseMvvmRefreshFragment<ViewDataBinding, HomeViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(param: Int) =
            HomeListFragment().apply {
                // The id is stored under "param", and initView reads it back with !!, so a
                // fragment built without these arguments fails there.
                arguments = Bundle().apply {
                    putInt("param", param)
                }
            }
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_home_list
    override fun onBindVariableId(): Int =
        BR.viewModel

    override fun loadData() {
        viewModel.refresh()
    }

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // If getInstance returns null, the !! throws while the view model is being created.
        return HomeModelFactory.getInstance(requireActivity().application)!!
    }

    override fun createAdapter(): BaseQuickAdapter<*, *>? {
        return HomeAdapter(mutableListOf())
    }

    /**
     * 广告列表
     */
    var ads: MutableList<AdListManager> = mutableListOf()

    override fun initViewObservable() {

        // Both observers go to bindCategory. The only difference is the video flag, which is
        // handed to AdListManager.
        viewModel.category.observe(this, Observer<CategoryData> {
            bindCategory(it, false)
        })

        viewModel.videoCategory.observe(this, Observer<CategoryData> {
            bindCategory(it, true)
        })
    }

    override val isLazyEnabled: Boolean
        get() = true

    override fun isRefreshEnabled(): Boolean =
        true


    override fun getRefreshLayout(): SmartRefreshLayout {
        return requireView().findViewById(R.id.refview)
    }

    override fun initView(view: View?) {

        // This throws if arguments is null. If the bundle exists but lacks the key, getInt returns
        // 0 and category 0 is requested.
        viewModel.request(CategoryReq(categoryId = arguments?.getInt("param")!!))

        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        requireView().findViewById<RecyclerView>(R.id.recview).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.recview).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    //瀑布流 重新分配列
                    manager.invalidateSpanAssignments()
                }
            }
        );
        //列表 间距
        requireView().findViewById<RecyclerView>(R.id.recview).addItemDecoration(
            HomeItemDecoration(
                2,
                DensityUtils.dp2px(8f)
            )
        )
        // With no animator, ad insertions and the notifyItemChanged calls from the ad managers
        // redraw at once, without animation.
        requireView().findViewById<RecyclerView>(R.id.recview).setItemAnimator(null)
        requireView().findViewById<RecyclerView>(R.id.recview).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recview).adapter = listAdapter

        //检测权限
        AdManagerHolder.get()?.run {
            requestPermissionIfNecessary(activity);
        }

    }

    override fun initListener() {

    }

    fun bindCategory(rto: CategoryData, video: Boolean) {

        // A first-page result replaces the list, so older managers are released first and stop
        // inserting into or redrawing rows of the new data.
        if (viewModel.pageIndex == 1) {
            clearAds()
        }

        // setData gets false when busData is null or empty, and true otherwise.
        if (rto.busData.isNullOrEmpty()) {
            setData(rto.busData, false)
        } else {
            setData(rto.busData, true)
        }

        val mAdapter = listAdapter as HomeAdapter
        val list = mAdapter.data

        //显示新的广告
        val adManager = AdListManager(requireActivity(), video)
        // The manager gets the adapter size after the append and the size of this batch. For
        // example, 20 old rows plus 10 new ones give 30 and 10.
        adManager.setDataCount(list.size)
        adManager.setBusCount(rto.busData.size)
        adManager.setInsertListener(object : AdListManager.OnAdInsertListener {
            override fun onAdInsert(ad: AdType) {
                val addata = CategoryData.BusData(
                    isAd = true, adData = ad
                )
                // Only positions inside the current list are used. With 30 rows, position 30 is
                // dropped rather than appended.
                if (listAdapter.data.size > ad.position) {
                    listAdapter.addData(ad.position, addata)
                }
            }
        })
        adManager.setChangeListener(object : AdListManager.OnAdChangedListener {
            override fun onAdChanged(index: Int) {
                listAdapter?.notifyItemChanged(index)
            }
        })
        adManager.load()

        ads.add(adManager)
    }

    fun clearAds() {
        // Listeners are removed and the manager is made inactive before its ads are destroyed, so
        // a late callback cannot reach the adapter. Only type "1" has an object that is destroyed;
        // the other types free nothing.
        for (manager in ads) {
            manager.run {
                setChangeListener(null)
                setInsertListener(null)
                setActive(false)
                for (ad in adList) {
                    when (ad.type) {
                        "1" -> {
                            ad.csj?.destroy()
                        }
                        "2" -> {

                        }
                        "3" -> {
                            ToastUtil.showToast("加载快手信息流")
                        }
                        "4" -> {
                            ToastUtil.showToast("加载搜狗信息流")
                        }
                    }
                }
                adList.clear()
            }
        }
        // After this the next bindCategory starts with no managers, and the adapter's dataList is
        // emptied too.
        ads.clear()
        (listAdapter as HomeAdapter).dataList.clear()


    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every ad manager and its ads when the fragment itself is destroyed.
        clearAds()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage<Any>) {
        // Code 1003 redraws the whole list. The annotation delivers the event on the main thread.
        if (message.code == 1003) {
            (listAdapter)?.notifyDataSetChanged()
        }
    }


}
