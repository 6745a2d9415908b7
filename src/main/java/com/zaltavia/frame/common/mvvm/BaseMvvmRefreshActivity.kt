package com.zaltavia.frame.common.mvvm

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * An MVVM screen around one list: its adapter exists before initView, pages arrive through setListData.
 * Pull-to-refresh and load-more come from the refresh layout, or from the adapter's load-more module when
 * the screen has no refresh layout.
 */
abstract class BaseMvvmRefreshActivity<V : ViewDataBinding, VM : ViewModel> : BaseMvvmActivity<V, VM>() {
    protected lateinit var adapter: BaseQuickAdapter<Any, BaseViewHolder>
    private var refreshLayout: SmartRefreshLayout? = null
    private var loadingMore = false

    open fun onBindAdapter(): BaseQuickAdapter<*, *>? = null
    open fun onBindRefreshLayout(): SmartRefreshLayout? = null
    open fun enableRefresh(): Boolean = false
    open fun enableLoadMore(): Boolean = false
    open fun onRefresh() {}
    open fun onLoadMore() {}

    @Suppress("UNCHECKED_CAST")
    override fun onCreateContent() {
        super.onCreateContent()
        onBindAdapter()?.let { adapter = it as BaseQuickAdapter<Any, BaseViewHolder> }
        refreshLayout = onBindRefreshLayout()?.apply {
            setEnableRefresh(enableRefresh())
            setEnableLoadMore(enableLoadMore())
            setOnRefreshListener { loadingMore = false; onRefresh() }
            setOnLoadMoreListener { loadingMore = true; onLoadMore() }
        }
        if (refreshLayout == null && enableLoadMore() && ::adapter.isInitialized && adapter is LoadMoreModule) {
            adapter.loadMoreModule.setOnLoadMoreListener { loadingMore = true; onLoadMore() }
        }
    }

    /** A first page or a refresh replaces the list, a load-more appends; [hasMore] false marks the end. */
    fun setListData(list: List<*>?, hasMore: Boolean) {
        val items = list.orEmpty().filterNotNull()
        if (loadingMore) adapter.addData(items) else adapter.setList(items)
        refreshLayout?.run {
            if (loadingMore) finishLoadMore() else finishRefresh()
            setNoMoreData(!hasMore)
        }
        if (refreshLayout == null && adapter is LoadMoreModule) {
            adapter.loadMoreModule.run { if (hasMore) loadMoreComplete() else loadMoreEnd() }
        }
        loadingMore = false
    }
}
