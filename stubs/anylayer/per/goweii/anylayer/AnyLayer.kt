// Small working replacement of AnyLayer 3.x (per.goweii.anylayer): the entry point this app calls.
package per.goweii.anylayer

import android.content.Context

object AnyLayer {
    @JvmStatic
    fun dialog(context: Context): DialogLayer = DialogLayer(context)
}
