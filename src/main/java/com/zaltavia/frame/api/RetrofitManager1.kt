package com.zaltavia.frame.api

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** The client of the picture service, a host apart from the backend; it shares RetrofitManager's redirecting HTTP client. */
class RetrofitManager1 private constructor() {
    private val mRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(RetrofitManager.getInstance().getOkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    fun getmRetrofit(): Retrofit = mRetrofit

    companion object {
        const val BASE_URL = "http://pic.api.backend-host.example/"
        private val manager by lazy { RetrofitManager1() }

        @JvmStatic
        fun getInstance(): RetrofitManager1 = manager
    }
}
