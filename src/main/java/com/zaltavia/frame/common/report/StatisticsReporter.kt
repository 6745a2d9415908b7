package com.zaltavia.frame.common.report

import android.util.Log

/** Records usage events in the log. */
object StatisticsReporter {
    fun report(event: String) {
        Log.i("StatisticsReporter", event)
    }
}
