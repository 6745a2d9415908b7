/*
 * Resolves a binding for each of the three known layout ids by constructing the generated binding
 * class on the inflated view; any other layout id yields null. The component argument plays no
 * part in the choice.
 */
package androidx.databinding

import android.view.View
import com.zaltavia.module_caipu.R
import com.zaltavia.module_caipu.databinding.ActivityMenuDetailsBinding
import com.zaltavia.module_caipu.databinding.FragmentHomeBinding
import com.zaltavia.module_caipu.databinding.HeaderMenuDetailsBinding

/** The app's binding layouts and their binding classes. */
class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(component: Any?, view: View, layoutId: Int): ViewDataBinding? = when (layoutId) {
        R.layout.fragment_home -> FragmentHomeBinding(view)
        R.layout.activity_menu_details -> ActivityMenuDetailsBinding(view)
        R.layout.header_menu_details -> HeaderMenuDetailsBinding(view)
        else -> null
    }
}
