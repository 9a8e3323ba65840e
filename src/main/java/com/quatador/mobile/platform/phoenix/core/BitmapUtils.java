/*
 * Bitmap helpers: centre-cropping to a square, masking to a circle, and decoding a content URI or
 * stream into a bitmap that is downsampled when large. decodeUri opens the stream and delegates to
 * decodeStream. decodeStream buffers all the bytes, reads the image bounds from them first, then
 * decodes the pixels from the same data.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
    public static BitmapUtils instance;

    /**
     * Creates the shared instance lazily under a class lock. Every helper here is static, so the
     * instance is only a handle callers can fetch.
     */
    public static BitmapUtils getInstance() {
        if (null == instance) {
            synchronized (BitmapUtils.class) {
                if(null == instance) {
                    instance = new BitmapUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Take a bitmap and extract a square from the center of it.
     * Does not dispose of the source bitmap.
     */
    public static Bitmap centerCropToSize(int dstSize, Bitmap src) {
        Bitmap output = Bitmap.createBitmap(dstSize, dstSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Example: a 400x300 source gives srcSize 300, left 50 and top 0. The middle 300x300
        // square is then scaled onto a dstSize square.
        final int srcSize = Math.min(src.getWidth(), src.getHeight());

        final int left = (src.getWidth()  - srcSize) / 2;
        final int top  = (src.getHeight() - srcSize) / 2;

        final Rect srcRect  = new Rect(left, top, left + srcSize, top + srcSize);
        final Rect destRect = new Rect(0, 0, dstSize, dstSize);

        final Paint paint = new Paint();

        canvas.drawBitmap(src, srcRect, destRect, paint);

        return output;
    }

    public static Bitmap toCircle(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        paint.setAntiAlias(true);
        // The white circle, centred with radius half the width, becomes a mask. SRC_IN then keeps
        // source pixels only where the circle was drawn and leaves the rest transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2, source.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }

    public static Bitmap decodeUri(@NonNull Context context, @NonNull Uri uri)
            throws IOException {
        InputStream input = context.getContentResolver().openInputStream(uri);
        if (input != null) {
            try {
                // Returns null when the resolver gives no stream, or when decoding throws an
                // IOException, which is logged. The stream is closed either way. An IOException
                // from opening or closing still propagates.
                return decodeStream(input);
            } catch (IOException e) {
                Log.e("BitmapUtil", "Cannot find image file. " + e.getMessage());
            } finally {
                input.close();
            }
        }
        return null;
    }

    public static Bitmap decodeStream(@NonNull InputStream stream)
            throws IOException {
        // The whole stream is copied to memory because it must be read twice, once for bounds and
        // once for pixels. reset() rewinds the byte stream to its start between the passes.
        final ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = stream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }

        final byte[] byteArray = result.toByteArray();
        final int inputSize = byteArray.length;

        try (ByteArrayInputStream bais = new ByteArrayInputStream(byteArray)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bais, null, options);
            bais.reset();

            int requestedWidth = options.outWidth;
            int requestedHeight = options.outHeight;

            // Files up to 3,000,000 bytes whose sides are both 16 to 383 pixels decode at full
            // size. Anything else goes through the sampling below.
            boolean accept = (inputSize <= 3000000)
                    && (requestedWidth >= 16) && (requestedWidth <= 383)
                    && (requestedHeight >= 16) && (requestedHeight <= 383);
            if (accept) {
                return BitmapFactory.decodeStream(bais);
            }
            int sampleSizeExp = 1;
            if (requestedHeight > 192 || requestedWidth > 192) {
                final int halfHeight = requestedHeight / 2;
                final int halfWidth = requestedWidth / 2;

                // Example: 1600x1200 halves to 800x600. The sample size doubles to 2, then 4, and
                // stops when 600/4=150 falls below 192, so decoding at 4 gives about 400x300. If
                // neither side exceeds 192, the size stays 1.
                while (((halfHeight / sampleSizeExp) >= 192)
                        && ((halfWidth / sampleSizeExp) >= 192)) {
                    sampleSizeExp *= 2;
                }
            }
            options.inSampleSize = sampleSizeExp;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeStream(bais, null, options);
        }
    }
}
