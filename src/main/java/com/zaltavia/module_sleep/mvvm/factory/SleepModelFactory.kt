package com.zaltavia.module_sleep.mvvm.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zaltavia.module_sleep.mvvm.viewmodel.SleepViewModel

/** Makes the sleep module's view models. */
class SleepModelFactory private constructor(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SleepViewModel::class.java)) return SleepViewModel(application) as T
        throw IllegalArgumentException("unknown view model ${modelClass.name}")
    }

    companion object {
        @Volatile
        private var instance: SleepModelFactory? = null

        @JvmStatic
        fun getInstance(application: Application): SleepModelFactory =
            instance?.takeIf { it.application === application }
                ?: synchronized(this) { SleepModelFactory(application).also { instance = it } }
    }
}
