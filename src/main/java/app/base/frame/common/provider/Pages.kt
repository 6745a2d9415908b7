package app.base.frame.common.provider

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider

// ARouter providers of the home shell's pages: MainActivity autowires each by its route and asks it for the page.
// A provider class at a route is written with the module whose fragment it returns.

interface VideoPage : IProvider {
    fun getHorizontalFragment(): Fragment?
    fun getVerticalFragment(): Fragment?
}

interface TaskPage : IProvider {
    fun getTaskFragment(): Fragment?
}

interface BellsPage : IProvider {
    fun getFragment(): Fragment?
}

interface BiblePage : IProvider {
    fun getFragment(): Fragment?
}

interface BoxPage : IProvider {
    fun getFragment(): Fragment?
}

interface CalendarPage : IProvider {
    fun getFragment(): Fragment?
}

interface ClassifyPage : IProvider {
    fun getFragment(): Fragment?
}

interface CookbookPage : IProvider {
    fun getFragment(): Fragment?
}

interface ECommercePage : IProvider {
    fun getFragment(): Fragment?
}

interface GuessIdiomPage : IProvider {
    fun getFragment(): Fragment?
}

interface InvitationPage : IProvider {
    fun getFragment(): Fragment?
}

interface JokePage : IProvider {
    fun getFragment(): Fragment?
}

interface MinePage : IProvider {
    fun getFragment(): Fragment?
}

interface NewsPage : IProvider {
    fun getFragment(): Fragment?
}

interface SleepPage : IProvider {
    fun getFragment(): Fragment?
}

interface WallpaperPage : IProvider {
    fun getFragment(): Fragment?
}

interface WebArticlePage : IProvider {
    fun getFragment(): Fragment?
}

interface WebCirclePage : IProvider {
    fun getFragment(): Fragment?
}

interface WebMessagePage : IProvider {
    fun getFragment(): Fragment?
}

interface WebMinePage : IProvider {
    fun getFragment(): Fragment?
}
