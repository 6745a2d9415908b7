package com.zaltavia.module_e_commerce.mvvm.factory

import android.app.Application
import androidx.lifecycle.ViewModelProvider

/** Makes the e-commerce module's view models (HomeViewModel) with the application. */
class HomeModelFactory private constructor(application: Application) : ViewModelProvider.AndroidViewModelFactory(application) {
    companion object {
        @JvmStatic
        fun getInstance(application: Application): HomeModelFactory? = HomeModelFactory(application)
    }
}
