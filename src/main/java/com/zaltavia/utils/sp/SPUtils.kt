/*
 * Wraps one private SharedPreferences file behind a single shared instance: put picks the typed
 * editor call from the value's runtime type, and get picks the typed getter from the default's
 * runtime type.
 */
package com.zaltavia.utils.sp

import android.content.Context
import android.content.SharedPreferences
import com.zaltavia.utils.Utils

/** The app's key-value settings; a value is read with a default of the type it was saved with. */
class SPUtils private constructor() {
    /**
     * Looked up on each access rather than held, so nothing touches the context before Utils.init.
     */
    private val prefs: SharedPreferences
        get() = Utils.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T {
        val p = prefs
        // A missing key returns the default itself, even a null default.
        if (!p.contains(key)) return default
        // A null default, or one of another type, returns the raw stored value; a typed getter on
        // a mismatched type throws ClassCastException, e.g. get("n", 0) on a key that was put as
        // "5".
        return when (default) {
            is String -> p.getString(key, default)
            is Int -> p.getInt(key, default)
            is Boolean -> p.getBoolean(key, default)
            is Long -> p.getLong(key, default)
            is Float -> p.getFloat(key, default)
            else -> p.all[key]
        } as T
    }

    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        // Types other than String, Int, Boolean, Long and Float are saved as their toString text,
        // e.g. a Double 1.5 becomes "1.5" and reads back only as a String.
        when (value) {
            // Null deletes the key, so a later get returns its default.
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background, while the in-memory value is visible to get at
        // once.
        editor.apply()
    }

    companion object {
        private const val NAME = "zaltavia_sp"
        private val instance = SPUtils()

        @JvmStatic
        fun getInstance(): SPUtils = instance
    }
}
