// Small working replacement of the ARouter runtime (com.alibaba.android.arouter): the members the app calls.
// Routes come from the @Route(path) annotations in the app's class files (read once, on first use); inject()
// fills each @Autowired(name) field with the provider of the route it names.
package com.alibaba.android.arouter.launcher

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.template.IProvider
import java.io.File
import java.lang.reflect.Field

class ARouter private constructor() {
    private var application: Application? = null
    private var currentActivity: Activity? = null
    private val providers = HashMap<Class<*>, Any>()
    private val autowired = HashMap<Class<*>, List<Pair<Field, String>>>()
    private val routes: Map<String, Class<*>> by lazy { scanRoutes() }

    fun build(path: String): Postcard = Postcard(path)

    /** Fills the @Autowired(name) fields of [target]'s class and superclasses with the providers of those routes. */
    fun inject(target: Any) {
        var type: Class<*>? = target.javaClass
        while (type != null && !type.name.startsWith("java.") && !type.name.startsWith("android")) {
            for ((field, name) in autowiredFields(type)) {
                // Only fields whose @Autowired name is a provider route are set. Unlike ARouter,
                // intent extras are not injected, and a provider with no name is not found by its
                // field type.
                val value = routes[name]?.takeIf { IProvider::class.java.isAssignableFrom(it) }?.let { provider(it) } ?: continue
                try {
                    field.set(target, value)
                } catch (e: IllegalArgumentException) {
                    Log.w(TAG, "can't set ${type.name}.${field.name} to $value", e)
                }
            }
            type = type.superclass
        }
    }

    internal fun open(postcard: Postcard, context: Context?): Any? {
        val route = routes[postcard.path]
        // A fragment route ends in the last branch and gives null, unlike ARouter, which returns a
        // new instance of the fragment.
        return when {
            route == null -> null.also { Log.w(TAG, "no route for ${postcard.path}") }
            Activity::class.java.isAssignableFrom(route) -> {
                // With no context given, the latest created or resumed activity is used before the
                // application, unlike ARouter, which starts from the application context.
                val from = context ?: currentActivity ?: application ?: return null.also { Log.w(TAG, "no context for ${postcard.path}") }
                val intent = Intent(from, route).putExtras(postcard.extras)
                if (from !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                from.startActivity(intent)
                null
            }
            IProvider::class.java.isAssignableFrom(route) -> provider(route)
            else -> null.also { Log.w(TAG, "${route.name} is no activity or provider") }
        }
    }

    @Synchronized
    private fun provider(type: Class<*>): Any = providers.getOrPut(type) {
        (newInstance(type) as IProvider).also { it.init(application) }
    }

    private fun newInstance(type: Class<*>): Any =
        type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()

    @Synchronized
    private fun autowiredFields(type: Class<*>): List<Pair<Field, String>> = autowired.getOrPut(type) {
        val bytes = type.classLoader?.getResourceAsStream(type.name.replace('.', '/') + ".class")?.use { it.readBytes() }
        val annotated = bytes?.let { ClassFile(it).fieldAnnotations } ?: emptyMap()
        type.declaredFields.mapNotNull { field ->
            annotated[field.name]?.get(AUTOWIRED)?.let { field.isAccessible = true; field to (it["name"] ?: "") }
        }
    }

    private fun scanRoutes(): Map<String, Class<*>> {
        val found = HashMap<String, Class<*>>()
        val roots = listOfNotNull(application?.javaClass, ARouter::class.java).mapNotNull { classRoot(it) }.distinct()
        for (root in roots) {
            root.walkTopDown()
                .onEnter { dir -> dir.relativeTo(root).invariantSeparatorsPath !in SKIPPED }
                .filter { it.isFile && it.name.endsWith(".class") }
                .map { it.readBytes() }
                .filter { String(it, Charsets.ISO_8859_1).contains(ROUTE) }
                .forEach { bytes ->
                    val classFile = ClassFile(bytes)
                    val path = classFile.annotations[ROUTE]?.get("path") ?: return@forEach
                    found[path] = Class.forName(classFile.name, false, ARouter::class.java.classLoader)
                }
        }
        Log.i(TAG, "${found.size} routes in $roots")
        return found
    }

    /** The class-path directory holding [type], or null when it is not a plain directory. */
    private fun classRoot(type: Class<*>): File? {
        if (type.name.startsWith("android.")) return null
        val url = type.classLoader?.getResource(type.name.replace('.', '/') + ".class") ?: return null
        if (url.protocol != "file") return null
        var root: File? = File(url.toURI())
        repeat(type.name.count { it == '.' } + 1) { root = root?.parentFile }
        return root
    }

    private val lifecycle = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { currentActivity = activity }
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) { currentActivity = activity }
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) { if (currentActivity === activity) currentActivity = null }
    }

    companion object {
        private const val TAG = "ARouter"
        private const val ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;"
        private const val AUTOWIRED = "Lcom/alibaba/android/arouter/facade/annotation/Autowired;"
        private val SKIPPED = setOf("android", "androidx", "kotlin", "kotlinx", "com/google", "com/bumptech",
            "com/airbnb", "com/scwang", "com/chad", "io/reactivex", "okhttp3", "okio", "retrofit2", "org")
        private val instance = ARouter()

        /** Takes the application (providers are created anew for each one) and follows its activities. */
        @JvmStatic
        fun init(application: Application) {
            // A second init replaces the application and drops the providers, unlike ARouter,
            // which ignores it. getInstance also works here before init, where ARouter throws.
            synchronized(instance) {
                instance.application?.unregisterActivityLifecycleCallbacks(instance.lifecycle)
                instance.application = application
                instance.currentActivity = null
                instance.providers.clear()
            }
            application.registerActivityLifecycleCallbacks(instance.lifecycle)
        }

        @JvmStatic
        fun getInstance(): ARouter = instance
    }
}
