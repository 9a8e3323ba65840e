/*
 * Runs one of six deferred tasks picked by kind, casting target and argument to what that task
 * needs. The tasks show a web view and load a URL, deliver an account image, invoke a feature-hint
 * callback, load a rounded carousel image, dismiss an ad dialog while its activity lives, or
 * notify a provider listener. All fields are read-only, so each run repeats its work with no state
 * kept between calls.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.AlertDialog
import android.graphics.Bitmap
import android.view.View
import androidx.core.location.LocationManagerCompat
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager
import com.quatador.mobile.ads.midemex.utils.MiscUtilsKt
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils
import com.yahoo.canvass.widget.carousel.ui.view.viewholder.CarouselOnlyImageMessageViewHolder
import com.yahoo.mobile.client.android.libs.mango.FeatureHint

/**
 * MixedActionRunnable
 * Runs the action selected by [kind] on [target] with [argument].
 */
class MixedActionRunnable(val target: Any?, val argument: Any?, val kind: Int) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (target as BaseWebViewActivity).also { activity ->
                    activity.mWebView?.let { webView ->
                        webView.visibility = View.VISIBLE
                        // The spinner is hidden only while visible, and a missing web view skips
                        // this whole step, leaving the spinner as it is.
                        activity.mProgressBar?.let { if (it.visibility == View.VISIBLE) it.visibility = View.GONE }
                        // The headers are read from the activity when the task runs, not when it
                        // was built.
                        webView.loadUrl(
                            argument as String,
                            activity.additionalHeaders
                        )
                    }
                }
            }
            1 -> (target as ImageLoader.IAccountImageLoaderListener).complete(argument as Bitmap)
            2 -> FeatureHint.invokeCallback(target as FeatureHint, argument as (FeatureHint) -> Unit)
            3 -> {
                (target as CarouselOnlyImageMessageViewHolder).also {
                    // Measured width and height are read when this runs, so both are 0 if the view
                    // has not been measured yet.
                    ViewBindingUtils.loadImage(
                        it.imageMessage, argument as ImageMessageDetailsImage,
                        it.imageMessage.measuredWidth, it.imageMessage.measuredHeight, false,
                        setOf<BitmapTransformation>(
                            CenterCrop(),
                            RoundedCorners(it.context.resources.getDimensionPixelSize(com.yahoo.canvass.R.dimen.canvass_carousel_image_corner_radius))
                        )
                    )
                }
            }
            4 -> (target as IxreLorManager).also { manager ->
                val dialog = argument as AlertDialog
                // A dialog that is not showing is left alone, and a showing one is dismissed only
                // when the manager's context resolves to an activity that is not destroyed; a null
                // activity skips dismissal.
                if (dialog.isShowing) {
                    // Only dismiss while the hosting activity is still alive
                    val activity = MiscUtilsKt.getActivityFromContext(manager.context)
                    if (activity != null && !activity.isDestroyed())
                        dialog.dismiss()
                }
            }
            else -> (target as LocationManagerCompat.k).a?.let { provider -> provider.b.onProviderEnabled(argument as String) }
        }
    }
}
