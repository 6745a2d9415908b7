package com.zaltavia.module_bells.data

import com.stx.xhb.androidx.entity.SimpleBannerInfo

/** A banner page of the bells-2 home: a bundled picture. */
class Bells2BannerData(private val imageRes: Int) : SimpleBannerInfo() {
    override fun getXBannerUrl(): Any = imageRes
}
