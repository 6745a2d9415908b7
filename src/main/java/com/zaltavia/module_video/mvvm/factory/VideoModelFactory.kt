package com.zaltavia.module_video.mvvm.factory

import android.app.Application
import androidx.lifecycle.ViewModelProvider

/** Makes the video view models (VideoViewModel, VideoListViewModel) with the application. */
class VideoModelFactory private constructor(application: Application) : ViewModelProvider.AndroidViewModelFactory(application) {
    companion object {
        @JvmStatic
        fun getInstance(application: Application): VideoModelFactory? = VideoModelFactory(application)
    }
}
