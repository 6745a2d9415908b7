package com.zaltavia.frame.common.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zaltavia.frame.common.base.VisibleFragment
import com.zaltavia.frame.common.base.registerSubscriber
import com.zaltavia.frame.common.base.unregisterSubscriber

/**
 * A page with a view model made by the subclass's factory. Once its view exists: initExtra → initView →
 * initListener → initViewObservable (once per instance) → initData (at first show when lazy), then the
 * first-show and every-show hooks (onLazyLoad, onVisibilityChanged).
 */
abstract class BaseMvvmFragment<V : ViewDataBinding, VM : ViewModel> : VisibleFragment() {
    protected lateinit var viewModel: VM
    protected var binding: V? = null
    private var observersAttached = false

    open fun getLayoutId(): Int = 0
    open fun onBindVariableId(): Int = 0
    open fun getViewModelClass(): Class<VM> = error("${javaClass.name} names no view model class")
    open fun getViewModelFactory(): ViewModelProvider.Factory? = null

    open fun initExtra() {}
    open fun initView() {}
    open fun initListener() {}
    open fun initData() {}
    open fun initViewObservable() {}

    /** When true, initData waits for the first time the page is shown. */
    open fun isLazyLoad(): Boolean = false
    open fun onLazyLoad() {}
    open fun onVisibilityChanged(isViewDestroyed: Boolean?) {}

    // Title-bar and empty-view slots: every page returns 0/false; this base draws neither.
    open fun getEmptyLayoutId(): Int = 0
    open fun getTitleBarId(): Int = 0
    open fun getTitleBarHeight(): Int = 0
    open fun isStatusBarEnabled(): Boolean = true

    open fun goBack() {
        activity?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = getViewModelFactory()
        val provider = if (factory != null) ViewModelProvider(this, factory) else ViewModelProvider(this)
        viewModel = provider.get(getViewModelClass())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        binding = DataBindingUtil.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            val id = onBindVariableId()
            if (id != 0) it.setVariable(id, viewModel)
            it.lifecycleOwner = viewLifecycleOwner
        }
        initExtra()
        beforeInitView()
        initView()
        afterInitView(view)
        initListener()
        if (!observersAttached) {
            observersAttached = true
            initViewObservable()
        }
        if (!isLazyLoad()) {
            initData()
            afterInitData()
        }
        registerSubscriber(this)
    }

    /** Hooks for the refresh base around the page's own hooks. */
    protected open fun beforeInitView() {}
    protected open fun afterInitView(view: View) {}
    protected open fun afterInitData() {}

    override fun onPageShown(first: Boolean) {
        if (first) {
            if (isLazyLoad()) {
                initData()
                afterInitData()
            }
            onLazyLoad()
        }
        val destroyed: Boolean? = view == null
        onVisibilityChanged(destroyed)
    }

    override fun onDestroyView() {
        unregisterSubscriber(this)
        super.onDestroyView()
    }
}
