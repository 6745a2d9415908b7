/*
 * Inflates the video overlay into itself and forwards taps on the avatar, like, comment and share
 * views to one CommentListener, while setVideoData fills the title.
 */
package com.zaltavia.module_video.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zaltavia.module_common.data.CategoryData
import com.zaltavia.module_video.R
import shared.app.video.listener.CommentListener

/** The overlay of a full-screen video: its title and the avatar, like, comment and share buttons. */
class ControllerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Null until setListener runs, so taps before that do nothing; each click handler reads this
     * field at the moment of the tap.
     */
    private var listener: CommentListener? = null

    init {
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.video_controller_view, this, true)
        findViewById<View>(R.id.controller_avatar).setOnClickListener { listener?.onAvatarClick() }
        findViewById<View>(R.id.controller_like).setOnClickListener { listener?.onLikeClick() }
        findViewById<View>(R.id.controller_comment).setOnClickListener { listener?.onCommentClick() }
        findViewById<View>(R.id.controller_share).setOnClickListener { listener?.onShareClick() }
    }

    fun setVideoData(data: CategoryData.BusData) {
        findViewById<TextView>(R.id.controller_title).text = data.title
    }

    fun setListener(listener: CommentListener) {
        this.listener = listener
    }
}
