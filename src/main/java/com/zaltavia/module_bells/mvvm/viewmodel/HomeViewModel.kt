package com.zaltavia.module_bells.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** The bells pages' view model; their rings come from the bundled list, so it holds no state of its own. */
class HomeViewModel(application: Application) : AndroidViewModel(application)
