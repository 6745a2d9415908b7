/*
 * Makes an activity's status bar transparent with the content drawn beneath it, and can switch the
 * status-bar icons to dark.
 */
package com.zaltavia.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object StatusBarUtils {
    /** Lays the content under a transparent status bar; [darkIcons] asks for dark status-bar icons. */
    @JvmStatic
    @JvmOverloads
    fun transparencyBar(activity: Activity, darkIcons: Boolean = true) {
        val window = activity.window
        // A translucent status flag overrides statusBarColor, so it is cleared before the color is
        // set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // statusBarColor only takes effect while the window draws the system bar backgrounds
        // itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // These two flags lay the content out as if the status bar were absent, so the view starts
        // at the very top of the screen.
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (darkIcons) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Assigning here replaces every earlier system UI flag on the decor view, not only these.
        window.decorView.systemUiVisibility = flags
    }
}
