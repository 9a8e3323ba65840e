/*
 * Holds a bitmap and an ImageView and, when run, sets that bitmap on the view, so the image
 * listener can post it to the main handler.
 */
package com.flurry.android.impl.ads;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.flurry.android.impl.ads.core.util.SafeRunnable;

/**
 * Set imageview bitmap on UI thread.
 *
 * @see {@link com.flurry.android.impl.ads.NativeAssetImageResultListener}.
 */
public final class ImageViewBitmapSetter extends SafeRunnable {
    public final Bitmap bitmap;
    public final ImageView imageView;

    public ImageViewBitmapSetter(ImageView imageView, Bitmap bitmap) {
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public final void safeRun() {
        // Views must be changed on the UI thread, which is why this runs through a posted
        // runnable.
        this.imageView.setImageBitmap(this.bitmap);
    }
}
