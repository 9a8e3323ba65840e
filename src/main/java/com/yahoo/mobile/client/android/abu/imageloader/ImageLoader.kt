package com.yahoo.mobile.client.android.abu.imageloader

import android.widget.ImageView
import com.bumptech.glide.request.target.AppWidgetTarget

typealias AppWidgetImageTarget = AppWidgetTarget

/**
 * Entry point for loading images: ImageLoader.load(url) gives [LoadOptions] to configure, whose
 * into/bitmap/preload hand it back here to run on the strategy set by [setStrategy].
 */
object ImageLoader {
    private lateinit var strategy: ImageLoadStrategy

    var defaultOptions: GlobalOptions = GlobalOptions()
        private set

    fun setStrategy(strategy: ImageLoadStrategy) {
        this.strategy = strategy
    }

    fun setup(globalOptions: GlobalOptions) {
        defaultOptions = globalOptions
        strategy.setup(globalOptions)
    }

    fun load(url: String?): LoadOptions = LoadOptions.urlOf(url)

    fun loadWithOptions(options: LoadOptions) = strategy.load(options)

    fun preloadWithOptions(options: LoadOptions) = strategy.preload(options)

    /**
     * Cancels the load running for [view], if any.
     */
    fun clearPending(view: ImageView) = strategy.clear(view)
}
