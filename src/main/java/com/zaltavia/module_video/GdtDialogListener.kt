package com.zaltavia.module_video

import com.zaltavia.module_ad.manager.DialogNativeExpressManager

/** DrawVideoTestActivity's award-dialog GDT ad: closing it needs nothing more. */
class GdtDialogListener : DialogNativeExpressManager.GdtListener {
    override fun onClose() {}
}
