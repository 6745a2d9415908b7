package com.zaltavia.module_ad.feed

/** Tracks whether a screen has been scrolled past its header, for an ad shown on scroll; destroy resets it. */
class ScrollAdHelper {
    var isScrolled = false
        private set

    fun setScrolled(scrolled: Boolean) {
        isScrolled = scrolled
    }

    fun destroy() {
        isScrolled = false
    }
}
