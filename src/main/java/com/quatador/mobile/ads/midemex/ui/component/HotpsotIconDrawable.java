/*
 * A caller hands the image in through updateBitmap; until then draw paints nothing. Alpha and
 * color filter changes go to the one Paint that draw uses, and every change calls invalidateSelf
 * so the host redraws.
 */
package com.quatador.mobile.ads.midemex.ui.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** The icon of a hotspot: draws its bitmap over its bounds once the bitmap has loaded. */
public class HotpsotIconDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;

    public void updateBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // A null source rectangle takes the whole bitmap and stretches it to fill the bounds,
            // without keeping its aspect ratio.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The opacity is reported as translucent because the paint's alpha and the bitmap's pixels
        // may be partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
