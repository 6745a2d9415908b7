// Small working replacement of ConsecutiveScroller's ConsecutiveViewPager (com.donkingliang.consecutivescroller):
// the app uses it as a plain ViewPager (no ConsecutiveScrollerLayout around it), so it is one.
package com.donkingliang.consecutivescroller

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class ConsecutiveViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
