package app.base.core.common.util.view

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity

/** The outermost view of type [T] in the activity's content, searched level by level, or null. */
inline fun <reified T : View> FragmentActivity.findFromActivity(): T? {
    val queue = ArrayDeque<View>(listOfNotNull(findViewById<View>(android.R.id.content)))
    while (queue.isNotEmpty()) {
        val view = queue.removeFirst()
        if (view is T) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) queue.add(view.getChildAt(i))
    }
    return null
}
