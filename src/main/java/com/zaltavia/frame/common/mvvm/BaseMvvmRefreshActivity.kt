package com.zaltavia.frame.common.mvvm

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * An MVVM screen around one list: its adapter exists before initView, pages arrive through setData.
 * It gives no pull-to-refresh or load-more: getRefreshLayout and isLoadMoreEnabled are only the slots a
 * screen fills.
 */
abstract class BaseMvvmRefreshActivity<V : ViewDataBinding, VM : ViewModel> : BaseMvvmActivity<V, VM>() {
    protected lateinit var listAdapter: BaseQuickAdapter<Any, BaseViewHolder>

    open fun createAdapter(): BaseQuickAdapter<*, *>? = null
    open fun getRefreshLayout(): SmartRefreshLayout? = null
    open fun isLoadMoreEnabled(): Boolean = false

    @Suppress("UNCHECKED_CAST")
    override fun onCreateContent() {
        super.onCreateContent()
        createAdapter()?.let { listAdapter = it as BaseQuickAdapter<Any, BaseViewHolder> }
    }

    /** The page replaces the list; [hasMore] is the caller's end-of-list mark, which nothing here shows. */
    fun setData(list: List<*>?, hasMore: Boolean) {
        listAdapter.setList(list.orEmpty().filterNotNull())
    }
}
