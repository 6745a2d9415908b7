// Small working replacement of the data-binding runtime (androidx.databinding): sets or inflates a layout and
// makes its binding through the app's androidx.databinding.DataBinderMapperImpl (null for plain layouts).
package androidx.databinding

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object DataBindingUtil {
    private val mapper: DataBinderMapper? by lazy {
        try {
            Class.forName("androidx.databinding.DataBinderMapperImpl").getDeclaredConstructor().newInstance() as DataBinderMapper
        } catch (e: ClassNotFoundException) {
            null
        }
    }

    /** Sets the activity's content to the layout; returns its binding, or null for a plain layout. */
    @JvmStatic
    fun <T : ViewDataBinding> setContentView(activity: Activity, layoutId: Int): T? {
        activity.setContentView(layoutId)
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return null
        return content.getChildAt(content.childCount - 1)?.let { bind(it, layoutId) }
    }

    /** Inflates the layout; returns its binding, or null for a plain layout. */
    @JvmStatic
    fun <T : ViewDataBinding> inflate(inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attachToParent: Boolean): T? {
        val view = inflater.inflate(layoutId, parent, attachToParent)
        val root = if (attachToParent && parent != null) parent.getChildAt(parent.childCount - 1) else view
        return bind(root, layoutId)
    }

    /** The binding of a view inflated from a binding layout (root tag "layout/<name>_0"), or null. */
    @JvmStatic
    fun <T : ViewDataBinding> bind(root: View): T? {
        val tag = root.tag as? String ?: return null
        val name = Regex("layout[^/]*/(.+)_\\d+").matchEntire(tag)?.groupValues?.get(1) ?: return null
        val layoutId = root.resources.getIdentifier(name, "layout", root.context.packageName)
        return if (layoutId == 0) null else bind(root, layoutId)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : ViewDataBinding> bind(root: View, layoutId: Int): T? =
        mapper?.getDataBinder(null, root, layoutId) as T?
}
