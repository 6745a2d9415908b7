/*
 * Wraps any value in a WeakReference; ref simply forwards to toWeakReference.
 */
package app.common.util

import java.lang.ref.WeakReference

object ActivityUtils {
    fun <T> toWeakReference(target: T): WeakReference<T> = WeakReference(target)

    fun <T> ref(target: T): WeakReference<T> = toWeakReference(target)
}
