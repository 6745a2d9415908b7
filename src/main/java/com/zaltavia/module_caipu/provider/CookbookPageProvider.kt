/*
 * ARouter resolves the path to this provider, and the home shell gets the cookbook tab's fragment
 * from HomeFragment.newInstance().
 */
package com.zaltavia.module_caipu.provider

import androidx.fragment.app.Fragment
import app.base.frame.common.provider.CookbookPage
import com.alibaba.android.arouter.facade.annotation.Route
import com.zaltavia.module_caipu.fragment.HomeFragment

/** The cookbook tab of the home shell. */
@Route(path = "/moduleCaipu/HomeFragment")
class CookbookPageProvider : CookbookPage {
    override fun getFragment(): Fragment = HomeFragment.newInstance()
}
