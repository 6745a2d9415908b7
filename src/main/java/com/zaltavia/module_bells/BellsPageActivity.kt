/*
 * Hosts a single bells fragment in its own layout's page container, and each routed subclass only
 * names the fragment to create. initView adds the page only when the container holds no fragment.
 * After a restore the fragment manager has already brought the earlier fragment back, so no second
 * copy is stacked. commitNow attaches the fragment before initView returns.
 */
package com.zaltavia.module_bells

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.zaltavia.frame.common.mvvm.BaseActivity
import com.zaltavia.module_bells.fragment.BellsHomeClassfyFragment1
import com.zaltavia.module_bells.fragment.BellsHomeFMFragment
import com.zaltavia.module_bells.fragment.BellsHomeFragment1
import com.zaltavia.module_bells.fragment.HomeFragment

/** A screen that shows one bells page on its own, as the bells menu opens them. */
abstract class BellsPageActivity : BaseActivity() {
    /**
     * Not called when the container already holds a fragment, such as after a restore.
     */
    abstract fun createPage(): Fragment

    override fun getLayoutId(): Int = R.layout.bells_activity_page

    override fun initView() {
        if (supportFragmentManager.findFragmentById(R.id.bells_page_container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.bells_page_container, createPage()).commitNow()
        }
    }
}

@Route(path = "/moduleCoreBells/MainActivity")
class BellsMainActivity : BellsPageActivity() {
    override fun createPage(): Fragment = HomeFragment.newInstance()
}

@Route(path = "/moduleCoreBells/BellsHomeMain1Activity")
class BellsHomeMain1Activity : BellsPageActivity() {
    override fun createPage(): Fragment = BellsHomeFragment1.newInstance()
}

@Route(path = "/moduleCoreBells/BellsClassfyActivity")
class BellsClassfyActivity : BellsPageActivity() {
    override fun createPage(): Fragment = BellsHomeClassfyFragment1.newInstance()
}

@Route(path = "/moduleCoreBells/BellsHomeFMMainActivity")
class BellsHomeFMMainActivity : BellsPageActivity() {
    override fun createPage(): Fragment = BellsHomeFMFragment.newInstance()
}
