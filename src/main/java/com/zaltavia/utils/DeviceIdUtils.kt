package com.zaltavia.utils

import com.zaltavia.utils.sp.SPUtils
import java.util.UUID

/** A device id made once and kept in the settings, so it stays the same across starts. */
object DeviceIdUtils {
    private const val KEY_DEVICE_ID = "key_device_id"

    @JvmStatic
    fun getDeviceId(): String {
        var id = SPUtils.getInstance().get(KEY_DEVICE_ID, "")
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "")
            SPUtils.getInstance().put(KEY_DEVICE_ID, id)
        }
        return id
    }
}
