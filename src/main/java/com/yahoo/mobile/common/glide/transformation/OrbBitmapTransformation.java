/*
 * Runs Glide's circle crop, then strokes a half-transparent white ring onto the cropped bitmap.
 */
package com.yahoo.mobile.common.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * An orb: the image cropped to a circle with a thin light ring around its edge.
 */
public class OrbBitmapTransformation extends BitmapTransformation {
    private static final String ID = "com.yahoo.mobile.common.glide.transformation.OrbBitmapTransformation";
    private final float ringWidth;

    public OrbBitmapTransformation(Context context) {
        // Density is pixels per dp, so the ring is one dp wide, e.g. 3 px at a density of 3.
        ringWidth = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(ringWidth);
        ring.setColor(Color.argb(128, 255, 255, 255));
        float r = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
        // A stroke is centred on its path, so taking half the width off the radius keeps the ring
        // inside the circle. For a 100 px crop and a 3 px ring, the path radius is 48.5 and the
        // stroke covers 47 to 50.
        new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, r - ringWidth / 2f, ring);
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        // Every instance compares equal and shares one hash and one disk-cache key, so Glide
        // treats them as one transformation when caching.
        return o instanceof OrbBitmapTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
