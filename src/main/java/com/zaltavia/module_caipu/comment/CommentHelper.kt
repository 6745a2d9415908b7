package com.zaltavia.module_caipu.comment

import android.app.Activity
import com.zaltavia.module_common.widget.CommentAdapter
import com.zaltavia.module_common.widget.CommentDialog

/** The comment sheet of a recipe: its adapter is filled from the recipe's comments before the sheet shows. */
class CommentHelper {
    interface OnCommentListener {
        fun onDismiss() {}
    }

    private val adapter = CommentAdapter()

    fun getCommentAdapter(): CommentAdapter = adapter

    fun show(activity: Activity, listener: OnCommentListener) {
        CommentDialog.sheet(activity, adapter).apply { setOnDismissListener { listener.onDismiss() } }.show()
    }
}
