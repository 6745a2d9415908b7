package com.zaltavia.utils.picture

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zaltavia.frame.api.RetrofitManager

/** Loads pictures with Glide; the URL goes through the backend setting like every request. */
class GlideEngine private constructor() {
    fun loadImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url?.let { RetrofitManager.redirect(it) }).into(imageView)
    }

    companion object {
        private val instance = GlideEngine()

        @JvmStatic
        fun createGlideEngine(): GlideEngine = instance
    }
}
