package app.core.base.common.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.zaltavia.utils.Utils
import java.io.Serializable

/** Opens pages: by route path through ARouter, or by activity class with the extra under "obj". */
object ArouterNavigator {
    private const val EXTRA_OBJ = "obj"
    private const val EXTRA_INDEX = "index"

    @JvmStatic
    fun navigate(path: String) {
        ARouter.getInstance().build(path).navigation()
    }

    /** Opens [path] with [index] as the Int extra "index". */
    @JvmStatic
    fun navigateWithIndex(path: String, index: Int) {
        ARouter.getInstance().build(path).withInt(EXTRA_INDEX, index).navigation()
    }

    /** Starts [cls] from [context] (the application when null), with [extra] under "obj". */
    @JvmStatic
    @JvmOverloads
    fun navigate(context: Context?, cls: Class<*>, extra: Serializable? = null) {
        val from = context ?: Utils.getAppContext()
        val intent = Intent(from, cls)
        if (extra != null) intent.putExtra(EXTRA_OBJ, extra)
        if (from !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        from.startActivity(intent)
    }
}
