/*
 * Hands the work to Glide's circleCrop. Equality, hash and disk-cache key all derive from the
 * fixed ID, so Glide sees every instance as the same transformation.
 */
package com.yahoo.mobile.common.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Scales the image to cover the target size, then crops it to a centred circle.
 */
public class ScaleCircleTransformation extends BitmapTransformation {
    private static final String ID = "com.yahoo.mobile.common.glide.transformation.ScaleCircleTransformation";

    public ScaleCircleTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The result is a square whose side is the smaller of outWidth and outHeight, transparent
        // outside the circle.
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScaleCircleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The ID is hashed as bytes in Glide's key charset, so the disk-cache key is the same on
        // every run.
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
