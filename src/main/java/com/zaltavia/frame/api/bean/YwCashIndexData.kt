/*
 * Reply of getCashIndex, wrapped in BusDataDTO; its one flag is false when absent.
 */
package com.zaltavia.frame.api.bean

class YwCashIndexData {
    var today_can_get_card: Boolean = false
}
