package app.base.module.provider

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider

/** ARouter provider of an operation page of the home shell; MainActivity autowires it by route. */
interface OperationPage : IProvider {
    fun getFragment(): Fragment?
}
