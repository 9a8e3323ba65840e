/*
 * Wraps a background change as a SafeRunnable so it can run later, for instance when posted to the
 * UI thread: on run it wraps the stored bitmap in a BitmapDrawable and sets that as the layout's
 * background.
 */
package com.flurry.android.impl.ads.video.ads;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

import com.flurry.android.impl.ads.core.util.SafeRunnable;

/**
 * Sets the Background of a view using a bitmap
 */
public final class BackgroundBitmapRunnable extends SafeRunnable {

    public final RelativeLayout layout;
    public final Bitmap bitmap;

    public BackgroundBitmapRunnable(RelativeLayout layout, Bitmap bitmap) {
        this.layout = layout;
        this.bitmap = bitmap;
    }

    @Override
    public final void safeRun() {
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        layout.setBackground(drawable);
    }
}
