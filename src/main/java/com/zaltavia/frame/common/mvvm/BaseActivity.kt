package com.zaltavia.frame.common.mvvm

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.zaltavia.frame.common.base.registerSubscriber
import com.zaltavia.frame.common.base.unregisterSubscriber

/**
 * Base of every screen. onCreate: inject the @Autowired fields, set the layout, then
 * initView → initListener → initData, and register the screen's @Subscribe handlers.
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {
    open fun getLayoutId(): Int = 0

    abstract fun initView()
    open fun initListener() {}
    open fun initData() {}

    // Screen flags: every screen turns them off; no toolbar or swipe-back view is drawn by this base.
    open fun enableToolbar(): Boolean = false
    open fun isFeatureEnabled(): Boolean = false
    open fun isSwipeBackEnabled(): Boolean = false
    open fun enableNetView(): Boolean = false

    val context: Context
        get() = this

    open fun goBack() {
        finish()
    }

    override fun onClick(v: View?) {
        if (v != null) onClick2(v)
    }

    open fun onClick2(v: View) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        onCreateContent()
        initView()
        initListener()
        onObserve()
        initData()
        registerSubscriber(this)
    }

    /** Sets the content view; the MVVM bases create the view model and the binding here. */
    protected open fun onCreateContent() {
        setContentView(getLayoutId())
    }

    /** The MVVM bases attach their observers here, after initListener and before the data hooks. */
    protected open fun onObserve() {}

    override fun onDestroy() {
        unregisterSubscriber(this)
        super.onDestroy()
    }
}
