package com.zaltavia.module_video

import com.zaltavia.module_ad.manager.DialogNativeExpressManager

/** DrawVideoTestActivity's award-dialog CSJ ad: closing it needs nothing more. */
class CsjDialogListener : DialogNativeExpressManager.CsjListener {
    override fun onClose() {}
}
