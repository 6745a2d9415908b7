package com.zaltavia.module_sleep.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** The sleep pages' view model; the picture page keeps its data itself, so it holds nothing yet. */
class SleepViewModel(application: Application) : AndroidViewModel(application)
