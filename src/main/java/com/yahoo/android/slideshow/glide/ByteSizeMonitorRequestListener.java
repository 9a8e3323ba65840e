/*
 * Glide request listener that logs failed loads and checks every delivered bitmap against a 100 MB
 * byte-count limit. For an oversized bitmap it collects API level, byte counts, densities and raw
 * and scaled sizes into one string, logs it and sends it as a telemetry event. Its return values
 * tell Glide whether the target still receives the result.
 */
package com.yahoo.android.slideshow.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.BitmapCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yahoo.android.slideshow.delegate.SlideshowDelegates;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Collections;

/**
 * A {@link RequestListener} that monitors the {@link Bitmap} byte size
 * against a bounding size of 100MB, and reports metrics to telemetry if the bitmap
 * byte size exceeds that bound.
 * Meanwhile it also reports other metrics such as bitmap density and other
 * scaled metrics.
 */
public class ByteSizeMonitorRequestListener implements RequestListener<Bitmap> {

    private static final String LOG_TAG = "ByteSizeMonitor-SS";

    /**
     * 100 * 1024 * 1024 is 104,857,600 bytes; at 4 bytes per pixel a 5120x5120 bitmap is exactly
     * this size and still passes, since only a strictly larger count is reported.
     */
    private static final int MAX_ALLOWED_BITMAP_BYTE_SIZE = 100 * 1024 * 1024;

    /**
     * Read only on devices below API 24, to get the display density.
     */
    public final Context context;

    public ByteSizeMonitorRequestListener(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                Target<Bitmap> target, boolean isFirstResource) {
        Log.e(LOG_TAG, "glide bitmap loading failed", e);
        return false; // Allow calling onLoadFailed on the Target.
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                   DataSource dataSource, boolean isFirstResource) {
        if (resource != null) {
            int byteCount = resource.getByteCount();
            if (byteCount > MAX_ALLOWED_BITMAP_BYTE_SIZE) {
                int api = Build.VERSION.SDK_INT;
                int deviceDensity;
                // API 24 and later read the fixed DENSITY_DEVICE_STABLE value; older versions use
                // the density of the context's display metrics.
                if (api >= Build.VERSION_CODES.N) {
                    deviceDensity = DisplayMetrics.DENSITY_DEVICE_STABLE;
                } else {
                    deviceDensity = context.getResources().getDisplayMetrics().densityDpi;
                }
                int bitmapDensity = resource.getDensity();
                int rawHeight = resource.getHeight();
                int rawWidth = resource.getWidth();
                // Scaled sizes convert from the bitmap's density to the device density, so a 160
                // dpi bitmap on a 480 dpi device reports three times its raw size.
                int scaledHeight = resource.getScaledHeight(deviceDensity);
                int scaledWidth = resource.getScaledWidth(deviceDensity);
                // Can be larger than the byte count when the bitmap sits in a larger reused
                // buffer.
                int allocBytecount = BitmapCompat.getAllocationByteCount(resource);

                StringBuilder sb = new StringBuilder();
                sb.append(" api=").append(api);
                sb.append(" bytecount=").append(byteCount);
                sb.append(" allocBytecount=").append(allocBytecount);
                sb.append(" deviceDensity=").append(deviceDensity);
                sb.append(" bitmapDensity=").append(bitmapDensity);
                sb.append(" rawDimensions=").append(rawWidth).append("x").append(rawHeight);
                sb.append(" scaledDimensions=").append(scaledWidth).append("x").append(scaledHeight);

                String debugInfo = sb.toString();
                Log.e(LOG_TAG, "bitmap byte size exceed MAX," + debugInfo);
                SlideshowDelegates.logEventToTelemetry(
                        "slideshow_canvas_bitmap_size_large",
                        Collections.singletonMap("debug_info", debugInfo));
                // Returning true marks the event as handled, so Glide does not pass the oversized
                // bitmap to the target.
                return true;
            }
        }
        // Null or normal-sized bitmaps go on to the target as usual.
        return false;
    }

}
