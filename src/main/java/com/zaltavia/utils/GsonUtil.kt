/*
 * Parses JSON with one shared Gson instance.
 */
package com.zaltavia.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun <T> GsonToList(json: String?, cls: Class<T>): MutableList<T> =
        gson.fromJson<MutableList<T>>(json, TypeToken.getParameterized(ArrayList::class.java, cls).type)
            ?: ArrayList()

    @JvmStatic
    fun <T> fromJson(json: String?, cls: Class<T>): T = gson.fromJson(json, cls)
}
