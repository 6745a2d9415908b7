package com.zaltavia.module_bells.data

import java.io.Serializable

/**
 * One ring of the bundled ring list (assets/ring-data.json): its category, title, singer, length in seconds,
 * path on the ring host and cover; isplay/select/like are the list rows' own state.
 */
class BellsData : Serializable {
    var categoryId: String = ""
    var name: String = ""
    var artist: String = ""
    var duration: String = "0"
    var mp3Url: String = ""
    var headUrl: String = ""
    var playCnt: Int = 0
    var isplay: Boolean = false
    var select: Boolean = false
    var like: Boolean = false
}
