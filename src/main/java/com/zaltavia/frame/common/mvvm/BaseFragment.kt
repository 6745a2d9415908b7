package com.zaltavia.frame.common.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaltavia.frame.common.base.VisibleFragment
import com.zaltavia.frame.common.base.registerSubscriber
import com.zaltavia.frame.common.base.unregisterSubscriber

/** A plain page: its layout, then initView → initListener → initData → loadData once the view exists. */
abstract class BaseFragment : VisibleFragment() {
    abstract fun getLayoutId(): Int
    open fun initView() {}
    open fun initListener() {}
    open fun initData() {}
    open fun loadData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        initData()
        loadData()
        registerSubscriber(this)
    }

    override fun onDestroyView() {
        unregisterSubscriber(this)
        super.onDestroyView()
    }
}
