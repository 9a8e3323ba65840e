/*
 * Turns one LoadOptions into one Glide request: modelOf picks what to load, requestOptionsOf
 * builds placeholders, caching, size and transformations, and load chooses a bitmap or drawable
 * request and where its result goes. A bitmap request is used whenever a caller wants the raw
 * bitmap (a resource listener, an app widget target or forceBitmap); otherwise a view gets a
 * drawable request. setup is where Glide is built with the log level and disk cache size from
 * GlobalOptions.
 */
package com.yahoo.mobile.client.android.abu.imageloader.extension.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.imageloader.GlobalOptions
import com.yahoo.mobile.client.android.abu.imageloader.ImageLoadStrategy
import com.yahoo.mobile.client.android.abu.imageloader.LoadOptions
import com.yahoo.mobile.client.android.abu.imageloader.extension.glide.transformation.RoundedBorderTransformation
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * [ImageLoadStrategy] on Glide: each [LoadOptions] becomes one Glide request.
 */
class GlideLoadStrategy : ImageLoadStrategy {

    override fun setup(globalOptions: GlobalOptions) {
        val context = CommonModule.application
        // The disk cache is placed in the app's internal cache directory, with
        // GlobalOptions.diskCacheSize as its limit in bytes.
        Glide.init(
            context,
            GlideBuilder()
                .setLogLevel(globalOptions.logLevel)
                .setDiskCache(InternalCacheDiskCacheFactory(context, globalOptions.diskCacheSize))
        )
    }

    override fun load(options: LoadOptions) {
        val view = options.targetView
        // The options' own context wins when it yields one, then the target view's, then the
        // application, so a context is always found.
        val context = options.context.get() ?: view?.context ?: CommonModule.application
        // Glide.with(view) ties the request to the lifecycle of the view's host, so it is paused
        // and cleared along with it.
        val manager = if (view != null) Glide.with(view) else Glide.with(context)
        val requestOptions = requestOptionsOf(options)
        val model = modelOf(options)
        val resourceListener = options.targetListener
        val appWidgetTarget = options.appWidgetImageTarget
        when {
            // Any of these three needs a Bitmap rather than a Drawable, so this branch wins even
            // when a view is also given.
            resourceListener != null || appWidgetTarget != null || options.forceBitmap -> {
                var request: RequestBuilder<Bitmap> = manager.asBitmap().load(model).apply(requestOptions)
                if (options.isFadeIn) {
                    request = request.transition(BitmapTransitionOptions.withCrossFade(options.fadeInDuration))
                }
                // With a view or widget target the result goes there, so the listener is attached
                // to hear it too; with neither, the CustomTarget below reports to the listener
                // instead, and attaching both would report each result twice.
                if ((view != null || appWidgetTarget != null) && resourceListener != null) {
                    request = request.listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>,
                            isFirstResource: Boolean
                        ): Boolean {
                            resourceListener.onResourceFail(e ?: Exception("image load failed: $model"))
                            // Returning false lets Glide still pass the failure on to the target,
                            // so the error image is set as well.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            model: Any,
                            target: Target<Bitmap>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            resourceListener.onResourceReady(resource)
                            return false
                        }
                    })
                }
                when {
                    // A view takes precedence over the widget target, which takes precedence over
                    // the bare listener.
                    view != null -> request.into(view)
                    appWidgetTarget != null -> request.into(appWidgetTarget)
                    resourceListener != null -> request.into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            resourceListener.onResourceReady(resource)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            resourceListener.onResourceFail(Exception("image load failed: $model"))
                        }

                        // This target keeps no reference to the bitmap, so there is nothing to
                        // drop here.
                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
                }
            }
            view != null -> {
                var request: RequestBuilder<Drawable> = manager.asDrawable().load(model).apply(requestOptions)
                if (options.isFadeIn) {
                    request = request.transition(DrawableTransitionOptions.withCrossFade(options.fadeInDuration))
                }
                options.viewLoadListener?.let { listener ->
                    request = request.listener(object : RequestListener<Drawable> {
                        // The listener's answer goes back to Glide: true stops Glide from setting
                        // the error image on the view.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean = listener.onFailed(e ?: Exception("image load failed: $model"))

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            listener.onSuccess(resource)
                            return false
                        }
                    })
                }
                request.into(view)
            }
        }
    }

    override fun preload(options: LoadOptions) {
        val context = options.context.get() ?: CommonModule.application
        // asFile with preload fetches the source with no target, so nothing is shown;
        // preloadListener hears the outcome.
        Glide.with(context).asFile().load(modelOf(options)).apply(requestOptionsOf(options))
            .listener(options.preloadListener).preload()
    }

    override fun clear(view: ImageView) {
        // Cancels the view's request and lets Glide release what it held for that view.
        Glide.with(view).clear(view)
    }

    /**
     * The first non-null source wins in this order: with both file and url set, the file is
     * loaded.
     */
    private fun modelOf(options: LoadOptions): Any? =
        options.bytes ?: options.drawableId ?: options.file ?: options.url ?: options.uri ?: options.drawable

    private fun requestOptionsOf(options: LoadOptions): RequestOptions {
        var requestOptions = RequestOptions()
        if (options.enableDefaultPlaceHolder) {
            // With the default placeholder on, any per-load placeholder drawable or id is ignored
            // and these two resources are used.
            requestOptions = requestOptions.placeholder(options.placeHolderBackgroundRes).error(options.errorRes)
        } else {
            // Otherwise a drawable beats a resource id, and an id of 0 means none is set.
            options.placeholderDrawable?.let { requestOptions = requestOptions.placeholder(it) }
                ?: run { if (options.placeholderRes != 0) requestOptions = requestOptions.placeholder(options.placeholderRes) }
            options.errorDrawable?.let { requestOptions = requestOptions.error(it) }
                ?: run { if (options.errorRes != 0) requestOptions = requestOptions.error(options.errorRes) }
        }
        if (options.skipMemoryCache) requestOptions = requestOptions.skipMemoryCache(true)
        // Skipping the disk cache wins over keepAllDiskCache; with neither set, Glide's default
        // disk strategy stays.
        if (options.skipDiskCache) {
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else if (options.keepAllDiskCache) {
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
        }
        if (options.overrideWidth != 0 || options.overrideHeight != 0) {
            // Either size being non-zero applies both, so a width of 200 with height 0 is passed
            // as (200, 0).
            requestOptions = requestOptions.override(options.overrideWidth, options.overrideHeight)
        }
        if (options.dontAnimate) requestOptions = requestOptions.dontAnimate()

        // Transformations run in the order added: center crop, fit center, center inside, blur,
        // circle crop, rounded border; with isCenterCrop and isCircleCrop both set, the image is
        // first cropped to fill and then cut to a circle.
        val transformations = ArrayList<Transformation<Bitmap>>()
        if (options.isCenterCrop) transformations.add(CenterCrop())
        if (options.isFitCenter) transformations.add(FitCenter())
        if (options.isCenterInside) transformations.add(CenterInside())
        if (options.blurRadius > 0) transformations.add(BlurTransformation(options.blurRadius, options.blurSampling))
        if (options.isCircleCrop) transformations.add(CircleCrop())
        if (options.roundCornerRadius > 0) {
            transformations.add(
                RoundedBorderTransformation(
                    options.roundCornerBorderColor,
                    options.roundCornerBorderWidth,
                    options.roundCornerRadius,
                    options.roundCornerType
                )
            )
        }
        // No transformation is set when none is asked for, leaving Glide's defaults in place.
        if (transformations.isNotEmpty()) {
            requestOptions = requestOptions.transform(MultiTransformation(transformations))
        }
        return requestOptions
    }
}
