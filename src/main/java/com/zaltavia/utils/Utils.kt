/*
 * Keeps the Application handed to init so other code can reach a context without passing one; each
 * getter throws IllegalStateException until init has run.
 */
package com.zaltavia.utils

import android.app.Application
import android.content.Context

/** Holds the application, set once by the application class. */
object Utils {
    private var application: Application? = null

    @JvmStatic
    fun init(app: Application) {
        application = app
    }

    @JvmStatic
    fun getApplication(): Application =
        application ?: throw IllegalStateException("Utils.init(app) has not been called")

    @JvmStatic
    fun getAppContext(): Context = getApplication()
}
