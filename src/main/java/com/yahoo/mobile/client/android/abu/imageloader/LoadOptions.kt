/*
 * Collects what one image request needs (source, target, placeholder and error art, cache flags,
 * size, scaling, blur and rounded corners) in one mutable object that is handed to ImageLoader. A
 * request starts from a companion factory, which sets at most one source field on a fresh
 * instance. Chained setters then record flags and return the same instance. The chain ends with
 * into, bitmap or preload, which store the target or listener and pass this object to
 * ImageLoader.loadWithOptions or ImageLoader.preloadWithOptions. No value is checked here, so how
 * conflicting settings are resolved is up to the loader.
 */
package com.yahoo.mobile.client.android.abu.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.bumptech.glide.request.RequestListener
import java.io.File
import java.lang.ref.WeakReference

/**
 * The private constructor means instances come only from the companion factories.
 */
class LoadOptions private constructor() {
  /**
   * Starts as an empty WeakReference and is replaced by with, bitmap or preload, so the options
   * never strongly hold the Context.
   */
  var context: WeakReference<Context?> = WeakReference(null)
  var targetListener: OnResourceLoadListener? = null
  var targetView: ImageView? = null
  var appWidgetImageTarget: AppWidgetImageTarget? = null
  var preloadListener: RequestListener<File?>? = null

  /**
   * Set only by asBitmap; bitmap() does not set it itself.
   */
  var forceBitmap: Boolean = false
  /**
   * The source fields below are filled by the companion factories; emptyOf leaves all of them
   * null.
   */
  var bytes: ByteArray? = null
  @DrawableRes
  var drawableId: Int? = null
  var file: File? = null
  var url: String? = null
  var uri: Uri? = null
  var drawable: Drawable? = null

  // placeholder
  var enableDefaultPlaceHolder: Boolean = false
  /**
   * Stays 0 unless placeholder(Int) is called.
   */
  @DrawableRes
  var placeholderRes: Int = 0
  var placeholderDrawable: Drawable? = null
  @DrawableRes
  var errorRes = 0
  var errorDrawable: Drawable? = null
  var placeHolderBackgroundRes: Int = 0
  var fallbackBackgroundRes: Int = 0

  var skipMemoryCache: Boolean = false
  var skipDiskCache: Boolean = false
  var keepAllDiskCache: Boolean = false

  /**
   * Both stay 0 unless override or overrideAsSource is called; overrideAsSource stores
   * Int.MIN_VALUE in both.
   */
  var overrideWidth: Int = 0
  var overrideHeight: Int = 0

  // display option
  var dontAnimate: Boolean = false
  var isFadeIn: Boolean = false
  var fadeInDuration: Int = 0

  /**
   * Each scaling setter raises only its own flag and clears none of the others, so several can be
   * true at once.
   */
  var isCenterCrop: Boolean = false
  var isTopCrop: Boolean = false
  var isFitCenter: Boolean = false
  var isCenterInside: Boolean = false
  var isCircleCrop: Boolean = false

  // blur
  var blurRadius: Int = 0
  var blurSampling: Int = 0

  // round corner
  var roundCornerRadius: Int = 0
  var roundCornerType: RoundCornerType = RoundCornerType.ALL
  @ColorInt
  var roundCornerBorderColor: Int = 0
  var roundCornerBorderWidth: Float = 0f

  // View
  var viewLoadListener: OnViewLoadListener? = null

  private fun loadWithLoader() {
    ImageLoader.loadWithOptions(this)
  }

  private fun preloadWithLoader() {
    ImageLoader.preloadWithOptions(this)
  }

  fun asBitmap(): LoadOptions {
    forceBitmap = true
    return this
  }

  /**
   * Ends the chain: it stores the context and listener, then starts the load at once and returns
   * nothing.
   */
  fun bitmap(context: Context, listener: OnResourceLoadListener) {
    this.context = WeakReference(context)
    targetListener = listener
    loadWithLoader()
  }

  fun blur(radius: Int = 1, sampling: Int = 1): LoadOptions {
    blurRadius = radius
    blurSampling = sampling
    return this
  }

  fun centerCrop(): LoadOptions {
    isCenterCrop = true
    return this
  }

  fun centerInside(): LoadOptions {
    isCenterInside = true
    return this
  }

  fun circleCrop(): LoadOptions {
    isCircleCrop = true
    return this
  }

  /**
   * Takes the error image from ImageLoader.defaultOptions, choosing the small variant when isSmall
   * is true. It leaves placeholderRes and placeholderDrawable untouched. A later placeholder or
   * error call clears enableDefaultPlaceHolder but keeps the defaults it wrote here. For example,
   * defaultPlaceholder(true) followed by placeholder(id) leaves errorRes set to
   * defaultErrorSmallRes.
   */
  fun defaultPlaceholder(isSmall: Boolean = false): LoadOptions {
    enableDefaultPlaceHolder = true
    errorRes = when {
      isSmall -> ImageLoader.defaultOptions.defaultErrorSmallRes
      else -> ImageLoader.defaultOptions.defaultErrorRes
    }
    placeHolderBackgroundRes = ImageLoader.defaultOptions.defaultPlaceHolderRes
    fallbackBackgroundRes = ImageLoader.defaultOptions.defaultFallbackBackgroundRes
    return this
  }

  fun dontAnimate(): LoadOptions {
    dontAnimate = true
    return this
  }

  /**
   * Turns off the default placeholder, so the last of error and defaultPlaceholder decides
   * enableDefaultPlaceHolder.
   */
  fun error(@DrawableRes resId: Int): LoadOptions {
    errorRes = resId
    enableDefaultPlaceHolder = false
    return this
  }

  fun error(errorDrawable: Drawable): LoadOptions {
    this.errorDrawable = errorDrawable
    enableDefaultPlaceHolder = false
    return this
  }

  /**
   * The duration defaults to 300 when no value is given.
   */
  fun fadeIn(duration: Int = 300): LoadOptions {
    isFadeIn = true
    fadeInDuration = duration
    return this
  }

  fun fitCenter(): LoadOptions {
    isFitCenter = true
    return this
  }

  /**
   * Ends the chain by storing the view and starting the load. A second into call on the same
   * instance starts another load.
   */
  fun into(view: ImageView) {
    targetView = view
    loadWithLoader()
  }

  fun into(appWidgetImageTarget: AppWidgetImageTarget) {
    this.appWidgetImageTarget = appWidgetImageTarget
    loadWithLoader()
  }

  fun keepAllDiskCache(): LoadOptions {
    keepAllDiskCache = true
    return this
  }

  /**
   * The two listener overloads fill separate fields, so both kinds of listener can be set on one
   * request.
   */
  fun listener(listener: OnResourceLoadListener): LoadOptions {
    targetListener = listener
    return this
  }

  fun listener(listener: OnViewLoadListener): LoadOptions {
    viewLoadListener = listener
    return this
  }

  fun override(width: Int, height: Int): LoadOptions {
    overrideWidth = width
    overrideHeight = height
    return this
  }

  // Int.MIN_VALUE asks for the source size
  fun overrideAsSource(): LoadOptions {
    return override(Int.MIN_VALUE, Int.MIN_VALUE)
  }

  fun placeholder(@DrawableRes resId: Int): LoadOptions {
    placeholderRes = resId
    enableDefaultPlaceHolder = false
    return this
  }

  fun placeholder(drawable: Drawable): LoadOptions {
    placeholderDrawable = drawable
    enableDefaultPlaceHolder = false
    return this
  }

  /**
   * Stores the context and the optional listener, then hands off to preloadWithOptions instead of
   * loadWithOptions.
   */
  fun preload(context: Context, listener: RequestListener<File?>? = null) {
    this.context = WeakReference(context)
    preloadListener = listener
    preloadWithLoader()
  }

  fun roundCorner(radius: Int): LoadOptions {
    roundCornerRadius = radius
    return this
  }

  fun roundCornerBorderColor(@ColorInt color: Int): LoadOptions {
    roundCornerBorderColor = color
    return this
  }

  fun roundCornerBorderWidth(width: Float): LoadOptions {
    roundCornerBorderWidth = width
    return this
  }

  fun roundCornerType(type: RoundCornerType): LoadOptions {
    roundCornerType = type
    return this
  }

  fun skipDiskCache(): LoadOptions {
    skipDiskCache = true
    return this
  }

  fun skipMemoryCache(): LoadOptions {
    skipMemoryCache = true
    return this
  }

  fun topCrop(): LoadOptions {
    isTopCrop = true
    return this
  }

  fun with(context: Context): LoadOptions {
    this.context = WeakReference(context)
    return this
  }

  companion object {
    @JvmStatic
    @Deprecated(
        message = "do not use because it doesn't do well for dark mode",
        replaceWith = ReplaceWith("drawableOf(ContextCompat.getDrawable(context, drawable))")
    )
    /**
     * Stores only the resource id; the Drawable overload below stores a ready Drawable instead.
     */
    fun drawableOf(@DrawableRes drawableId: Int): LoadOptions {
      return LoadOptions().apply { this.drawableId = drawableId }
    }

    @JvmStatic
    fun drawableOf(drawable: Drawable): LoadOptions {
      return LoadOptions().apply { this.drawable = drawable }
    }

    @JvmStatic
    fun emptyOf(): LoadOptions {
      return LoadOptions()
    }

    @JvmStatic
    fun fileOf(file: File): LoadOptions {
      return LoadOptions().apply { this.file = file }
    }

    @JvmStatic
    fun uriOf(uri: Uri): LoadOptions {
      return LoadOptions().apply { this.uri = uri }
    }

    @JvmStatic
    fun urlOf(url: String?): LoadOptions {
      return LoadOptions().apply { this.url = url }
    }

    @JvmStatic
    fun byteArrayOf(bytes: ByteArray): LoadOptions {
      return LoadOptions().apply { this.bytes = bytes }
    }
  }

  enum class RoundCornerType {
    ALL,
    TOP
  }

  interface OnResourceLoadListener {
    fun onResourceReady(resource: Bitmap?)
    fun onResourceFail(exp: Exception)
  }

  interface OnViewLoadListener {
    fun onSuccess(resource: Drawable?)
    fun onFailed(exp: Exception): Boolean
  }

}
