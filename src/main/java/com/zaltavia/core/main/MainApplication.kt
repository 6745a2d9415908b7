package com.zaltavia.core.main

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.lzy.okgo.OkGo
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.http.TokenManager
import com.zaltavia.frame.common.manager.ActivityManager
import com.zaltavia.utils.Utils

class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        ActivityManager.getInstance().init(this)
        TokenManager.load()
        ARouter.init(this)
        // Downloads (ring files) take the redirecting client, so they reach the backend named by backend.url too.
        OkGo.getInstance().init(this).setOkHttpClient(RetrofitManager.getInstance().getOkHttpClient())
    }
}
