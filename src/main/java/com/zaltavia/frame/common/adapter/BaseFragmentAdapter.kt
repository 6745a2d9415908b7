/*
 * Adapts a fixed fragment list, with a parallel array of titles, to a ViewPager;
 * FragmentPagerAdapter keeps the fragments it creates in the manager.
 */
package com.zaltavia.frame.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of a titled ViewPager (the titles feed its tab strip). */
@Suppress("DEPRECATION")
class BaseFragmentAdapter(fm: FragmentManager, private val fragments: List<Fragment>, private val titles: Array<String>) :
    FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment = fragments[position]
    override fun getCount(): Int = fragments.size
    /**
     * getOrNull gives no title instead of throwing when titles is shorter than fragments.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
