package com.zaltavia.frame.common.mvvm

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * An MVVM page around one list: the adapter exists before initView, loadData runs after initView (at first
 * show when lazy), pull-to-refresh and load-more call onRefresh/onLoadMore, and each page of data comes back
 * through setData: a first page or a refresh replaces the list, a load-more appends. A paging view model is
 * told which of the two the coming load is, and its page can load more.
 */
interface PagedViewModel {
    var loadingMore: Boolean
}

abstract class BaseMvvmRefreshFragment<V : ViewDataBinding, VM : ViewModel> : BaseMvvmFragment<V, VM>() {
    protected lateinit var listAdapter: BaseQuickAdapter<Any, BaseViewHolder>
    private var refreshLayout: SmartRefreshLayout? = null
    private var loadingMore = false

    open fun createAdapter(): BaseQuickAdapter<*, *>? = null
    open fun getRefreshLayout(): SmartRefreshLayout? = null
    open fun isRefreshEnabled(): Boolean = false
    open fun isLoadMoreEnabled(): Boolean = viewModel is PagedViewModel
    open val isLazyEnabled: Boolean get() = false
    open fun initView(view: View?) {}
    open fun loadData() {}
    open fun onVisibilityChanged(visible: Boolean) {}
    open fun onFragmentResume(isViewDestroyed: Boolean) {}
    open fun onFragmentPause() {}
    open fun onRefresh() = loadData()
    open fun onLoadMore() = loadData()

    @Suppress("UNCHECKED_CAST")
    override fun beforeInitView() {
        createAdapter()?.let { listAdapter = it as BaseQuickAdapter<Any, BaseViewHolder> }
    }

    override fun afterInitView(view: View) {
        initView(view)
        refreshLayout = getRefreshLayout()?.apply {
            setEnableRefresh(isRefreshEnabled())
            setEnableLoadMore(isLoadMoreEnabled())
            if (isRefreshEnabled()) setOnRefreshListener { paging(false); onRefresh() }
            if (isLoadMoreEnabled()) setOnLoadMoreListener { paging(true); onLoadMore() }
        }
    }

    private fun paging(more: Boolean) {
        loadingMore = more
        (viewModel as? PagedViewModel)?.loadingMore = more
    }

    override fun afterInitData() {
        if (!isLazyEnabled) loadData()
    }

    override fun onPageShown(first: Boolean) {
        super.onPageShown(first)
        if (first && isLazyEnabled) loadData()
        onVisibilityChanged(true)
        onFragmentResume(view == null)
    }

    override fun onPageHidden() {
        onVisibilityChanged(false)
        onFragmentPause()
    }

    fun setData(list: List<*>?, hasMore: Boolean) {
        val items = list.orEmpty().filterNotNull()
        if (::listAdapter.isInitialized) {
            if (loadingMore) listAdapter.addData(items) else listAdapter.setList(items)
        }
        refreshLayout?.run {
            if (loadingMore) finishLoadMore() else finishRefresh()
            setNoMoreData(!hasMore)
        }
        loadingMore = false
    }
}
