package com.zaltavia.module_sleep.mvvm.factory

import android.app.Application
import androidx.lifecycle.ViewModelProvider

/** Makes the sleep module's view models (SleepViewModel) with the application. */
class SleepModelFactory private constructor(application: Application) : ViewModelProvider.AndroidViewModelFactory(application) {
    companion object {
        @JvmStatic
        fun getInstance(application: Application): SleepModelFactory? = SleepModelFactory(application)
    }
}
