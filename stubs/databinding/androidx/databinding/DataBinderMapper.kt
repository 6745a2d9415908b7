// Small working replacement of the data-binding runtime (androidx.databinding): the contract of the app's
// androidx.databinding.DataBinderMapperImpl, which makes the binding object for a layout id.
package androidx.databinding

import android.view.View

abstract class DataBinderMapper {
    /** The binding for [view] inflated from [layoutId], or null when that layout has no binding. */
    abstract fun getDataBinder(component: Any?, view: View, layoutId: Int): ViewDataBinding?
}
