/*
 * Creates only MainViewModel, passing the stored application; any other requested class fails the
 * require check with an IllegalArgumentException. getInstance builds a new factory on every call.
 */
package com.zaltavia.core.main.mvvm.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zaltavia.core.main.mvvm.viewmodel.MainViewModel

/** Makes the home shell's view model with the application. */
class MainViewModelFactory private constructor(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass == MainViewModel::class.java) { "unknown view model ${modelClass.name}" }
        return MainViewModel(application) as T
    }

    companion object {
        @JvmStatic
        fun getInstance(application: Application): MainViewModelFactory = MainViewModelFactory(application)
    }
}
