package com.quatador.mobile.ads.midemex.promotions.view

import android.graphics.Bitmap
import android.widget.ImageView

import com.quatador.mobile.ads.midemex.ui.callbacks.GlideResourceReadyCallBack
import com.quatador.mobile.ads.midemex.ui.component.HotpsotIconDrawable

/**
 * Sets the loaded bitmap on the image view that the target passes in; the hotspot drawable is
 * ignored.
 */
internal class GlideBitmapCallback : GlideResourceReadyCallBack<HotpsotIconDrawable> {

    override fun onResourceReady(resource: Bitmap, imageView: ImageView,  hotPlotIconDrawable: HotpsotIconDrawable?) {
        imageView.setImageBitmap(resource)
    }

    override fun onResourceReady(resource: Bitmap) {
        // No-op: the bitmap is applied in the overload that receives the image view
    }
}
