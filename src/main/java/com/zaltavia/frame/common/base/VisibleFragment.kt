package com.zaltavia.frame.common.base

import androidx.fragment.app.Fragment

/**
 * Tells its subclasses when the page is really in front of the user: resumed, not hidden by a
 * FragmentTransaction (the home shell's tabs), its pager hint set (ViewPager pages) and its parent page shown.
 */
abstract class VisibleFragment : Fragment() {
    private var resumedNow = false
    private var shownNow = false
    private var shownBefore = false

    /** Called each time the page comes to the front; [first] only the first time for this instance. */
    protected open fun onPageShown(first: Boolean) {}

    /** Called each time the page leaves the front. */
    protected open fun onPageHidden() {}

    private fun shouldShow(): Boolean {
        if (!resumedNow || isHidden || !userVisibleHint || view == null) return false
        val parent = parentFragment ?: return true
        return if (parent is VisibleFragment) parent.shownNow else parent.isResumed && !parent.isHidden && parent.userVisibleHint
    }

    private fun updateShown() {
        val now = shouldShow()
        if (now == shownNow) return
        shownNow = now
        if (now) {
            onPageShown(!shownBefore)
            shownBefore = true
        } else {
            onPageHidden()
        }
        if (isAdded) childFragmentManager.fragments.forEach { (it as? VisibleFragment)?.updateShown() }
    }

    override fun onResume() {
        super.onResume()
        resumedNow = true
        updateShown()
    }

    override fun onPause() {
        super.onPause()
        resumedNow = false
        updateShown()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        updateShown()
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        updateShown()
    }
}
