package com.zaltavia.module_bells.adapter

import com.zaltavia.module_bells.R
import com.zaltavia.module_bells.data.BellsData

/** The ring rows of the picked-rings pages; a playing row shows the round stop icon. */
class BellsHomeJx1Adapter(data: ArrayList<BellsData>) : BellsHomeAdapter(data, R.mipmap.bells_icon_stop_1)
