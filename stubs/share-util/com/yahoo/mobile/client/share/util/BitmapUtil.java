// Stand-in for the shared utility library's BitmapUtil: scaling.
package com.yahoo.mobile.client.share.util;

import android.graphics.Bitmap;

public final class BitmapUtil {
    private BitmapUtil() {}

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }
}
