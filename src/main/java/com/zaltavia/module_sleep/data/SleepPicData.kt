package com.zaltavia.module_sleep.data

import com.stx.xhb.androidx.entity.SimpleBannerInfo

/** Reply of the picture service: the pictures of one category, each shown as a banner page. */
class SleepPicData {
    var items: List<Item> = emptyList()

    class Item : SimpleBannerInfo() {
        var url: String = ""

        override fun getXBannerUrl(): Any = url
    }
}
