package com.zaltavia.module_caipu.data

/** Which float buttons the cookbook and video pages show: each with its status (1 = on), picture and view_type. */
class WindowFloatConfigData(var busData: BusData = BusData()) {
    class BusData(
        var index_window_left1: Window = Window(),
        var index_window_left2: Window = Window(),
        var index_window_left3: Window = Window(),
        var index_window_right1: Window = Window(),
        var index_window_right2: Window = Window(),
        var detail_window_left1: Window = Window(),
    )

    class Window(var status: Int = 0, var img: String = "", var view_type: Int = 0)
}
