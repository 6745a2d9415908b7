package com.zaltavia.module_bells.mvvm.factory

import android.app.Application
import androidx.lifecycle.ViewModelProvider

/** Makes the bells module's view models (HomeViewModel) with the application. */
class HomeModelFactory private constructor(application: Application) : ViewModelProvider.AndroidViewModelFactory(application) {
    companion object {
        @JvmStatic
        fun getInstance(application: Application): HomeModelFactory? = HomeModelFactory(application)
    }
}
