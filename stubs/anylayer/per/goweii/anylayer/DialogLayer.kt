// Small working replacement of AnyLayer 3.x's DialogLayer (per.goweii.anylayer): a full-screen Dialog that
// draws a background colour and places the content layout at the given gravity.
package per.goweii.anylayer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes

class DialogLayer(private val context: Context) : Layer() {

    enum class AnimStyle { BOTTOM }

    @LayoutRes private var contentLayout = 0
    private var avoidStatusBar = false
    private var animStyle: AnimStyle? = null
    private var gravity = Gravity.CENTER
    @ColorInt private var backgroundColor = Color.TRANSPARENT
    private var cancelableOnTouchOutside = true
    private val binders = ArrayList<DataBinder>()
    private var dialog: Dialog? = null
    private var content: View? = null

    fun contentView(@LayoutRes layoutId: Int) = apply { contentLayout = layoutId }
    fun avoidStatusBar(avoid: Boolean) = apply { avoidStatusBar = avoid }
    /** The plain background colour is drawn, without blurring what lies behind. */
    fun backgroundBlurPercent(percent: Float) = this
    fun animStyle(style: AnimStyle?) = apply { animStyle = style }
    fun gravity(gravity: Int) = apply { this.gravity = gravity }
    fun backgroundColorInt(@ColorInt color: Int) = apply { backgroundColor = color }
    fun cancelableOnTouchOutside(cancelable: Boolean) = apply { cancelableOnTouchOutside = cancelable }
    fun bindData(binder: DataBinder) = apply { binders.add(binder) }

    override val isShow: Boolean get() = dialog?.isShowing == true

    override fun getView(): View? = content

    override fun show() {
        if (isShow) return
        val root = FrameLayout(context)
        root.setBackgroundColor(backgroundColor)
        if (avoidStatusBar) root.setPadding(0, statusBarHeight(), 0, 0)
        val view = LayoutInflater.from(context).inflate(contentLayout, root, false)
        val lp = view.layoutParams as? FrameLayout.LayoutParams
            ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.gravity = gravity
        root.addView(view, lp)
        view.isClickable = true // touches on the content don't reach the background
        root.setOnClickListener { if (cancelableOnTouchOutside) dismiss() }
        content = view

        val d = Dialog(context)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(root)
        d.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        d.setOnDismissListener { if (dialog === d) { dialog = null; content = null } }
        dialog = d
        binders.forEach { it.bindData(this) }
        d.show()
        if (animStyle == AnimStyle.BOTTOM) {
            view.startAnimation(TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
            ).apply { duration = 250 })
        }
    }

    override fun dismiss() {
        // Closes the window at once with no exit animation, unlike AnyLayer, which animates the
        // content out before removing the layer.
        dialog?.dismiss()
    }

    private fun statusBarHeight(): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
