package com.zaltavia.module_video.data

/** A video of the horizontal list; an ad row is a VideoData with adView set. */
class VideoData(
    var id: Int = 0,
    var title: String? = null,
    var watchCount: Int = 0,
    var favorites: Int = 0,
    var isLike: Boolean = false,
    var bsyImgUrl: String? = null,
    var bsyUrl: String? = null,
    var adView: Boolean = false,
)
