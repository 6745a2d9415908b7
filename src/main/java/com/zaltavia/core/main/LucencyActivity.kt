/*
 * Chains five signed calls with flatMap, so each starts only after the previous one emits: login,
 * navigation config, start config, draw ad config and dialog ad config. Each doOnNext saves its
 * reply before the next call is built. The observer opens the home shell both on completion and on
 * error. A failing step therefore skips every later call, yet the launcher still leaves, with
 * whatever earlier steps saved.
 */
package com.zaltavia.core.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.zaltavia.core.main.view.FreedomBottomLinearLayout
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.frame.api.http.TokenManager
import com.zaltavia.frame.api.signedApiCall
import com.zaltavia.frame.common.observer.ApiObserver
import com.zaltavia.utils.bean.AdConfig2Data
import com.zaltavia.utils.sp.SPUtils

/**
 * The launcher: signs the device in, fetches the navigation config and the start-up settings the screens read,
 * keeps them in the settings where their readers look, then opens the home shell. When a call fails (a toast
 * says why), the home shell opens with what an earlier start kept.
 */
@Route(path = "/zaltavia/LucencyActivity")
class LucencyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lucency)
        val service = RetrofitManager.getInstance().getCommonService()
        val settings = SPUtils.getInstance()
        val gson = Gson()
        // The token and user are stored here, before flatMap builds the navigation call.
        signedApiCall(null, service::login).doOnNext {
            TokenManager.saveToken(it.data.busData.token)
            TokenManager.saveUser(it.data.busData.uid, it.data.busData.nickname)
        }.flatMap { signedApiCall(null, service::getNavigationConfig) }.doOnNext {
            // The whole navigation busData is stored as JSON.
            settings.put(FreedomBottomLinearLayout.KEY_NAVIGATION, gson.toJson(it.data.busData))
            // first_open is also stored on its own under a separate key.
            settings.put("key_config_navigation_first_open", it.data.busData.first_open)
        }.flatMap { signedApiCall(null, service::getStartConfig) }.doOnNext {
            val config = it.data.busData
            settings.put("is_skin", config.is_skin)
            settings.put("skin_current_step", config.skin_current_step)
            settings.put("is_recommend1", config.is_recommend1)
            settings.put("show_reward", config.show_reward)
            settings.put("key_welfare_from", config.welfare_from)
        }.flatMap { signedApiCall(mapOf("type" to "draw"), service::getAdConfig) }.doOnNext {
            settings.put("ad_express_draw_new", gson.toJson(it.data.busData))
        }.flatMap { signedApiCall(mapOf("type" to "dialog"), service::getAdConfig) }.subscribe(object : ApiObserver<RespDTO<AdConfig2Data>>() {
            override fun onNext(t: RespDTO<AdConfig2Data>) {
                settings.put("ad_express_dialog_new", gson.toJson(t.data.busData))
            }

            // The base observer handles the error first, then the launcher moves on regardless.
            override fun onError(e: Throwable) {
                super.onError(e)
                openHome()
            }

            // onNext never navigates, so the dialog config is already saved when completion opens
            // the home shell.
            override fun onComplete() = openHome()
        })
    }

    /**
     * Navigating from this activity and then finishing takes the launcher off the back stack.
     */
    private fun openHome() {
        ARouter.getInstance().build("/zaltavia/MainActivity").navigation(this)
        finish()
    }
}
