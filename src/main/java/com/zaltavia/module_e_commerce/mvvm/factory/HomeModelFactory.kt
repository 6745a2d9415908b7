package com.zaltavia.module_e_commerce.mvvm.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zaltavia.module_e_commerce.mvvm.viewmodel.HomeViewModel

/** Makes the e-commerce module's view models. */
class HomeModelFactory private constructor(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(HomeViewModel::class.java)) return HomeViewModel(application) as T
        throw IllegalArgumentException("unknown view model ${modelClass.name}")
    }

    companion object {
        @Volatile
        private var instance: HomeModelFactory? = null

        @JvmStatic
        fun getInstance(application: Application): HomeModelFactory =
            instance?.takeIf { it.application === application }
                ?: synchronized(this) { HomeModelFactory(application).also { instance = it } }
    }
}
