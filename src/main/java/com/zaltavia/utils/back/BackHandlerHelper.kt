package com.zaltavia.utils.back

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/** Gives the back key to the shown pages first: a page with its own back stack goes back within itself. */
object BackHandlerHelper {
    @JvmStatic
    fun handleBackPress(activity: FragmentActivity): Boolean = handleBackPress(activity.supportFragmentManager)

    private fun handleBackPress(manager: FragmentManager): Boolean =
        manager.fragments.any { it.isVisible && handleBackPress(it.childFragmentManager) } ||
            (manager.backStackEntryCount > 0 && manager.popBackStackImmediate())
}
