package com.zaltavia.utils

import java.math.BigDecimal
import java.math.RoundingMode

object ArithUtils {
    /** [value] with two decimals, rounded half up; "0.00" when it is no number. */
    @JvmStatic
    fun formatTwo(value: String?): String =
        value?.toBigDecimalOrNull()?.setScale(2, RoundingMode.HALF_UP)?.toPlainString() ?: BigDecimal.ZERO.setScale(2).toPlainString()
}
