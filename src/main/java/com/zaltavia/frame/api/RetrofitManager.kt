package com.zaltavia.frame.api

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zaltavia.frame.api.config.ConfigManager
import com.zaltavia.frame.api.http.TokenManager
import com.zaltavia.utils.AppInfoUtils
import com.zaltavia.utils.DeviceIdUtils
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The backend client. When the system property `backend.url` (e.g. http://127.0.0.1:8089) is set,
 * every request and media URL is sent there instead: scheme, host and port are replaced, read per request.
 */
class RetrofitManager private constructor() {
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            val url = redirect(request.url())
            chain.proceed(if (url == request.url()) request else request.newBuilder().url(url).build())
        }
        .build()

    private val mRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    private val service: CommonService by lazy { mRetrofit.create(CommonService::class.java) }

    fun getmRetrofit(): Retrofit = mRetrofit

    fun getCommonService(): CommonService = service

    fun getOkHttpClient(): OkHttpClient = okHttpClient

    /** The request JSON: the common fields every call carries, then the fields of [params] (which win on a clash, e.g. an award's token). */
    fun getParams(params: Any?): String {
        val json = JsonObject()
        json.addProperty("device_id", DeviceIdUtils.getDeviceId())
        json.addProperty("token", TokenManager.getToken())
        json.addProperty("uid", TokenManager.getUseID())
        json.addProperty("app_id", ConfigManager.getAppId())
        json.addProperty("channel", ConfigManager.getChannel())
        json.addProperty("version_code", AppInfoUtils.getVersionCode())
        (params?.let { gson.toJsonTree(it) as? JsonObject })?.entrySet()?.forEach { json.add(it.key, it.value) }
        return json.toString()
    }

    companion object {
        const val JsonMediaType = "application/json; charset=utf-8"
        const val BASE_URL = "https://user.api.backend-host.example/"
        private const val BACKEND_PROPERTY = "backend.url"
        private val gson = Gson()
        private val manager by lazy { RetrofitManager() }

        @JvmStatic
        fun getInstance(): RetrofitManager = manager

        /** [url] pointed at the backend setting, or unchanged when it is not set. */
        @JvmStatic
        fun redirect(url: String): String {
            val parsed = HttpUrl.parse(url) ?: return url
            val target = redirect(parsed)
            return if (target == parsed) url else target.toString()
        }

        @JvmStatic
        fun redirect(url: HttpUrl): HttpUrl {
            val backend = System.getProperty(BACKEND_PROPERTY)?.let { HttpUrl.parse(it) } ?: return url
            return url.newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build()
        }
    }
}
