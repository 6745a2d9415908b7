/*
 * Builds a property delegate that goes through SPUtils on every access and keeps no copy of its
 * own.
 */
package app.common.util

import com.zaltavia.utils.sp.SPUtils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A property kept in the app settings under [key]. */
fun <T> sp(key: String, default: T): ReadWriteProperty<Any?, T> = object : ReadWriteProperty<Any?, T> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = SPUtils.getInstance().get(key, default)

    // Each assignment is written immediately, so the next read through any delegate with the same
    // key sees it.
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        SPUtils.getInstance().put(key, value)
    }
}
