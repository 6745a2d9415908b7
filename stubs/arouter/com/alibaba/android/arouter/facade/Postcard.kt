// Small working replacement of the ARouter runtime (com.alibaba.android.arouter): a route path with the extras
// to hand to it; navigation() opens it through ARouter.
package com.alibaba.android.arouter.facade

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

class Postcard(val path: String) {
    val extras = Bundle()

    fun withInt(key: String?, value: Int) = apply { extras.putInt(key, value) }
    fun withSerializable(key: String?, value: Serializable?) = apply { extras.putSerializable(key, value) }

    /** Starts an activity route (returns null), or returns the provider of the route. */
    fun navigation(): Any? = navigation(null)

    fun navigation(context: Context?): Any? = ARouter.getInstance().open(this, context)
}
