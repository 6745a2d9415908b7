package com.zaltavia.utils

import com.zaltavia.utils.coder.MD5Coder

/** The parameters of the reading-reward rules request. */
object BaseParamsUtils {
    class AwardRulesParams(
        val UDID: String,
        val OAID: String,
        val V: String,
        val Code: String,
        val Sign: String,
        val Power: String,
    )

    /** [position] is the task id; Sign = MD5(UDID + Code + V). */
    @JvmStatic
    fun getAwardRules(position: Int, power: String): AwardRulesParams {
        val udid = DeviceIdUtils.getDeviceId()
        val version = AppInfoUtils.getVersionCode().toString()
        val code = position.toString()
        return AwardRulesParams(udid, "", version, code, MD5Coder.encode(udid + code + version), power)
    }
}
