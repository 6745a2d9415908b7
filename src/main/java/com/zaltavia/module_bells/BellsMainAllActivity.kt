package com.zaltavia.module_bells

import android.Manifest
import android.annotation.SuppressLint
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import com.zaltavia.frame.common.mvvm.BaseActivity

import f.c0.a.c_2

import io.reactivex.functions.Consumer

class BellsMainAllActivity : BaseActivity() {

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    /**
     * Requested every time one of the buttons is clicked, before any navigation.
     */
    private val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    override fun getLayoutId(): Int {
        return R.layout.bells_activity_main_all;
    }

    override fun initData() {

    }

    @SuppressLint("CheckResult")
    override fun onClick2(clickedView: View) {

        val rxPermissions = c_2(this)
        rxPermissions
                .q(*this.permissions)
                .subscribe(object : Consumer<Boolean> {

                    override fun accept(granted: Boolean?) {
                        if (clickedView == findViewById<AppCompatButton>(R.id.btn1)) {
                            // Each button opens its own route path in the bells module.
                            f.g0.b.b.j.c_2.e("/moduleCoreBells/MainActivity")

                        } else if (clickedView == findViewById<AppCompatButton>(R.id.btn2)) {
                            f.g0.b.b.j.c_2.e("/moduleCoreBells/BellsHomeMain1Activity")

                        } else if (clickedView == findViewById<AppCompatButton>(R.id.btn3)) {
                            f.g0.b.b.j.c_2.e("/moduleCoreBells/BellsClassfyActivity")

                        } else if (clickedView == findViewById<AppCompatButton>(R.id.btn4)) {
                            f.g0.b.b.j.c_2.e("/moduleCoreBells/BellsHomeFMMainActivity")

                        }
                    }

                })
    }

    override fun initView() {
    }

}
