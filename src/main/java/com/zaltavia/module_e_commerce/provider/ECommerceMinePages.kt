package com.zaltavia.module_e_commerce.provider

import androidx.fragment.app.Fragment
import app.base.frame.common.provider.ECommercePage
import com.alibaba.android.arouter.facade.annotation.Route
import com.zaltavia.module_e_commerce.ui.module_1.fragment.E_C_MineFragment
import com.zaltavia.module_e_commerce.ui.module_2.fragment.E_C_1_MineFragment

/** The home shell's "Mine" tab of e-commerce skin 1. */
@Route(path = "/moduleCoreE_Commerce/E_CommerceMineFragment")
class ECommerceMinePage : ECommercePage {
    override fun getFragment(): Fragment = E_C_MineFragment.newInstance()
}

/** The home shell's "Mine" tab of e-commerce skin 2. */
@Route(path = "/moduleCoreE_Commerce/E_Commerce_1_MineFragment")
class ECommerce1MinePage : ECommercePage {
    override fun getFragment(): Fragment = E_C_1_MineFragment.create()
}
