// Small working replacement of AnyLayer 3.x's Layer (per.goweii.anylayer): a shown layer whose views can be
// looked up and which can be dismissed.
package per.goweii.anylayer

import android.view.View
import androidx.annotation.IdRes

abstract class Layer {

    /** Fills the content's views when the layer is shown. */
    fun interface DataBinder {
        fun bindData(layer: Layer)
    }

    abstract val isShow: Boolean

    /** The content view, once the layer has been shown. */
    abstract fun getView(): View?

    fun <V : View> getView(@IdRes id: Int): V? = getView()?.findViewById(id)

    abstract fun show()

    abstract fun dismiss()
}
