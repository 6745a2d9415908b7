/*
 * Menu screen whose buttons each request external storage write permission and then open another
 * screen through the router. onClick2 receives the tapped view and compares it with btn1 to btn4
 * to choose the route path.
 */
package com.zaltavia.module_bells

import android.Manifest
import android.annotation.SuppressLint
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import com.zaltavia.frame.common.mvvm.BaseActivity

import app.core.base.common.router.ArouterNavigator
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

class BellsMainAllActivity : BaseActivity() {

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    /**
     * Permission list passed to RxPermissions on each click.
     */
    private val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    override fun getLayoutId(): Int {
        return R.layout.bells_activity_main_all;
    }

    override fun initData() {

    }

    /**
     * The request is made on every click, and navigation runs once the result arrives whatever
     * granted holds, because accept never checks it.
     */
    @SuppressLint("CheckResult")
    override fun onClick2(clickedView: View) {

        val rxPermissions = RxPermissions(this)
        rxPermissions
                .request(*this.permissions)
                .subscribe(object : Consumer<Boolean> {

                    override fun accept(granted: Boolean?) {
                        // Each button is looked up again by id and compared by identity; a view
                        // other than btn1 to btn4 navigates nowhere.
                        if (clickedView == findViewById<AppCompatButton>(R.id.btn1)) {
                            ArouterNavigator.navigate("/moduleCoreBells/MainActivity")

                        } else if (clickedView == findViewById<AppCompatButton>(R.id.btn2)) {
                            ArouterNavigator.navigate("/moduleCoreBells/BellsHomeMain1Activity")

                        } else if (clickedView == findViewById<AppCompatButton>(R.id.btn3)) {
                            ArouterNavigator.navigate("/moduleCoreBells/BellsClassfyActivity")

                        } else if (clickedView == findViewById<AppCompatButton>(R.id.btn4)) {
                            ArouterNavigator.navigate("/moduleCoreBells/BellsHomeFMMainActivity")

                        }
                    }

                })
    }

    override fun initView() {
    }

}
