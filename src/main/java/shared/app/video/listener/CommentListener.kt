package shared.app.video.listener

/** The actions of a video's control bar. */
interface CommentListener {
    fun onCommentClick()
    fun onShareClick()
    fun onLikeClick()
    fun onAvatarClick()
}
