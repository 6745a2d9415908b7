/*
 * Registers each bells page at an ARouter path as a BellsPage whose getFragment builds that page's
 * fragment. Four pages use the fragment's newInstance, the bells-2 page uses createFragment, and
 * the Skin4 page calls its constructor. These routes differ from those of the standalone
 * BellsPageActivity screens, which host some of the same fragments.
 */
package com.zaltavia.module_bells.provider

import androidx.fragment.app.Fragment
import app.base.frame.common.provider.BellsPage
import com.alibaba.android.arouter.facade.annotation.Route
import com.zaltavia.module_bells.fragment.Bells2HomeFragment
import com.zaltavia.module_bells.fragment.BellsHomeClassfyFragment1
import com.zaltavia.module_bells.fragment.BellsHomeFMFragment
import com.zaltavia.module_bells.fragment.BellsHomeFragment1
import com.zaltavia.module_bells.fragment.HomeFragment
import com.zaltavia.module_bells.fragment.Skin4BellsFragment

// The bells pages the home shell shows as tabs, each at the route MainActivity autowires.

@Route(path = "/moduleCoreBells/HomeFragment")
class BellsHomePage : BellsPage {
    override fun getFragment(): Fragment = HomeFragment.newInstance()
}

@Route(path = "/moduleCoreBells/BellsHomeMain1Fragment")
class BellsHomeMain1Page : BellsPage {
    override fun getFragment(): Fragment = BellsHomeFragment1.newInstance()
}

@Route(path = "/moduleCoreBells/BellsHomeFMMainFragment")
class BellsHomeFMMainPage : BellsPage {
    override fun getFragment(): Fragment = BellsHomeFMFragment.newInstance()
}

@Route(path = "/moduleCoreBells/BellsClassifyFragment")
class BellsClassifyPage : BellsPage {
    override fun getFragment(): Fragment = BellsHomeClassfyFragment1.newInstance()
}

@Route(path = "/moduleCoreBells/Bells2MainFragment")
class Bells2MainPage : BellsPage {
    override fun getFragment(): Fragment = Bells2HomeFragment.createFragment()
}

@Route(path = "/moduleCoreBells/Skin4BellsMainFragment")
class Skin4BellsMainPage : BellsPage {
    override fun getFragment(): Fragment = Skin4BellsFragment()
}
