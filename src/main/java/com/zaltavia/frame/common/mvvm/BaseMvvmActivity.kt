package com.zaltavia.frame.common.mvvm

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** A screen with a view model (made by the subclass's factory) and, for binding layouts, its binding. */
abstract class BaseMvvmActivity<V : ViewDataBinding, VM : ViewModel> : BaseActivity() {
    protected lateinit var viewModel: VM
    protected var binding: V? = null

    open fun getViewModelClass(): Class<VM> = error("${javaClass.name} names no view model class")
    open fun getViewModelFactory(): ViewModelProvider.Factory? = null
    open fun onBindVariableId(): Int = 0
    open fun initViewObservable() {}

    override fun onCreateContent() {
        val factory = getViewModelFactory()
        val provider = if (factory != null) ViewModelProvider(this, factory) else ViewModelProvider(this)
        viewModel = provider.get(getViewModelClass())
        binding = DataBindingUtil.setContentView<V>(this, getLayoutId())?.also {
            val id = onBindVariableId()
            if (id != 0) it.setVariable(id, viewModel)
            it.lifecycleOwner = this
        }
    }

    override fun onObserve() {
        initViewObservable()
    }
}
