/*
 * Shows comments in a bottom sheet. sheet builds the dialog around a CommentAdapter, which
 * CommentHelper fills itself. show makes a new adapter, opens the sheet at once, and fills it when
 * getCommentList answers, with the total count in the title.
 */
package com.zaltavia.module_common.widget

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.callApi
import com.zaltavia.module_ad.data.Comment
import com.zaltavia.module_video.R

/** The comment rows of a comment sheet: who, what and when. */
class CommentAdapter : BaseQuickAdapter<Comment.Row, BaseViewHolder>(R.layout.item_comment) {
    override fun convert(holder: BaseViewHolder, item: Comment.Row) {
        holder.setText(R.id.comment_nickname, item.nickname).setText(R.id.comment_content, item.content)
            .setText(R.id.comment_time, item.time)
    }
}

/** The comment sheet of a video: loads the comments of its content and thread and lists them. */
class CommentDialog {
    fun show(activity: FragmentActivity, contentId: String, threadId: String) {
        val adapter = CommentAdapter()
        // Shown before the request, so the empty note stays visible until the reply arrives.
        val sheet = sheet(activity, adapter)
        sheet.show()
        val params = mapOf("content_id" to contentId, "thread_id" to threadId)
        callApi(params, RetrofitManager.getInstance().getCommonService()::getCommentList) {
            adapter.setList(it.busData.rows)
            // The reply's total, not the number of rows loaded, fills the title's format argument;
            // if the lookup finds no title view, the title is skipped.
            sheet.findViewById<TextView>(R.id.comment_title)?.text = activity.getString(R.string.comment_title, it.busData.total)
        }
    }

    companion object {
        /** A bottom sheet listing [adapter]'s comments, with an empty note when there are none. */
        @JvmStatic
        fun sheet(activity: Activity, adapter: CommentAdapter): AppCompatDialog = AppCompatDialog(activity).apply {
            // The content view is set first so the lookups below can find comment_list.
            setContentView(R.layout.dialog_comment)
            window?.setGravity(Gravity.BOTTOM)
            // Full width at the bottom of the screen, and as tall as its content.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            findViewById<RecyclerView>(R.id.comment_list)?.let {
                it.layoutManager = LinearLayoutManager(activity)
                it.adapter = adapter
            }
            // The empty layout shows whenever the adapter holds no rows.
            adapter.setEmptyView(R.layout.comment_empty)
        }
    }
}
