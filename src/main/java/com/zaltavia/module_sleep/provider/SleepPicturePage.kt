/*
 * Registers under its route a SleepPage whose getFragment gives the shell the sleep-picture
 * fragment.
 */
package com.zaltavia.module_sleep.provider

import androidx.fragment.app.Fragment
import app.base.frame.common.provider.SleepPage
import com.alibaba.android.arouter.facade.annotation.Route
import com.zaltavia.module_sleep.fragment.SleepPictureFragment

/** The home shell's sleep-picture tab. */
@Route(path = "/moduleSleep/SleepPictureFragment")
class SleepPicturePage : SleepPage {
    /**
     * Calls newInstance each time; no fragment is kept here.
     */
    override fun getFragment(): Fragment = SleepPictureFragment.newInstance()
}
