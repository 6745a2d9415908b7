// Small working replacement of the ARouter runtime (com.alibaba.android.arouter): a route path with the extras
// to hand to it; navigation() opens it through ARouter.
package com.alibaba.android.arouter.facade

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

class Postcard(val path: String) {
    val extras = Bundle()
    var flags = 0
        private set

    fun withString(key: String?, value: String?) = apply { extras.putString(key, value) }
    fun withInt(key: String?, value: Int) = apply { extras.putInt(key, value) }
    fun withLong(key: String?, value: Long) = apply { extras.putLong(key, value) }
    fun withBoolean(key: String?, value: Boolean) = apply { extras.putBoolean(key, value) }
    fun withSerializable(key: String?, value: Serializable?) = apply { extras.putSerializable(key, value) }
    fun withParcelable(key: String?, value: Parcelable?) = apply { extras.putParcelable(key, value) }
    fun withBundle(key: String?, value: Bundle?) = apply { extras.putBundle(key, value) }
    fun with(bundle: Bundle?) = apply { if (bundle != null) extras.putAll(bundle) }
    fun withFlags(flags: Int) = apply { this.flags = flags }

    /** Starts an activity route (returns null), or returns a new fragment or the provider of the route. */
    fun navigation(): Any? = navigation(null)

    fun navigation(context: Context?): Any? = ARouter.getInstance().open(this, context)
}
