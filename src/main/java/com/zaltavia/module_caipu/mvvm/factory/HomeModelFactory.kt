package com.zaltavia.module_caipu.mvvm.factory

import android.app.Application
import androidx.lifecycle.ViewModelProvider

/** Makes the cookbook's view models (HomeViewModel, MenuDetailsViewModel) with the application. */
class HomeModelFactory private constructor(application: Application) : ViewModelProvider.AndroidViewModelFactory(application) {
    companion object {
        @JvmStatic
        fun getInstance(application: Application): HomeModelFactory? = HomeModelFactory(application)
    }
}
