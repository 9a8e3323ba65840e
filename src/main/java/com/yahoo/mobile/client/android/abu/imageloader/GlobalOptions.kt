/*
 * Holds the image defaults that ImageLoader.setup hands to the strategy; each setter returns this
 * same instance so calls chain, and the private setters make the setters the only way to change a
 * value.
 */
package com.yahoo.mobile.client.android.abu.imageloader

import android.util.Log
import androidx.annotation.DrawableRes
import com.bumptech.glide.load.engine.cache.DiskCache

/**
 * App-wide image defaults: placeholder and fallback art, log level and disk cache size.
 */
class GlobalOptions {
    @DrawableRes
    var defaultPlaceHolderRes: Int = 0
        private set
    @DrawableRes
    var defaultErrorRes: Int = 0
        private set
    @DrawableRes
    var defaultErrorSmallRes: Int = 0
        private set
    @DrawableRes
    var defaultFallbackBackgroundRes: Int = 0
        private set
    /**
     * An android.util.Log priority; GlideLoadStrategy passes it to Glide as its log level.
     */
    var logLevel: Int = Log.WARN
        private set
    /**
     * In bytes, defaulting to Glide's own disk cache size; read when GlideLoadStrategy.setup
     * builds the cache.
     */
    var diskCacheSize: Long = DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE.toLong()
        private set

    fun setDefaultPlaceHolder(@DrawableRes resId: Int) = apply { defaultPlaceHolderRes = resId }

    /**
     * Writes defaultErrorRes.
     */
    fun setDefaultFallback(@DrawableRes resId: Int) = apply { defaultErrorRes = resId }

    fun setDefaultFallbackSmall(@DrawableRes resId: Int) = apply { defaultErrorSmallRes = resId }

    fun setDefaultFallbackBackground(@DrawableRes resId: Int) = apply { defaultFallbackBackgroundRes = resId }

    fun setDefaultLogLevel(level: Int) = apply { logLevel = level }

    fun setDefaultDiskCacheSize(size: Long) = apply { diskCacheSize = size }
}
