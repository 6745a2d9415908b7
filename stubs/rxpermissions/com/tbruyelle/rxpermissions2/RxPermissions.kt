// Small working replacement of RxPermissions 0.10.x (com.tbruyelle.rxpermissions2): checks the permissions and
// asks for the missing ones through a headless fragment, emitting true only if all end up granted.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {

    /** Must be called on the main thread; emits once, then completes. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) Observable.just(true) else requestFragment().ask(missing.toTypedArray())
    }

    private fun requestFragment(): RequestFragment {
        val fm = activity.supportFragmentManager
        (fm.findFragmentByTag(TAG) as? RequestFragment)?.let { return it }
        val fragment = RequestFragment()
        fm.beginTransaction().add(fragment, TAG).commitNow()
        return fragment
    }

    /** Headless fragment that receives the system's answer. */
    class RequestFragment : Fragment() {
        private val pending = HashMap<Int, PublishSubject<Boolean>>()
        private var nextCode = 42

        fun ask(permissions: Array<String>): Observable<Boolean> {
            val code = nextCode++
            val subject = PublishSubject.create<Boolean>()
            pending[code] = subject
            requestPermissions(permissions, code)
            return subject
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val subject = pending.remove(requestCode) ?: return
            subject.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            subject.onComplete()
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
