package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * ImageLoader class is responsible for downloading images.
 * The caller can decide to receive Bitmap or load them into
 * specified ImageView
 */
public class ImageLoader {


    // This class provides two ways to get bitmap using callback or callback into ImageView
    // The caller be aware one thing that apply to both, the bitmap may be null
    public interface IAccountImageLoaderListener {
        /**
         * Callback for image. Caller need to handle cases when image is returned null.
         *
         * @param bitmap - bitmap if fetch succeeded, null otherwise.
         */
        void complete(Bitmap bitmap);
    }

    // Delivers the result on the main thread
    public static void deliverBitmap(final Bitmap bitmap, final IAccountImageLoaderListener listener) {
        // Posts even when already on the main thread, so complete never runs inline with the
        // caller.
        new Handler(Looper.getMainLooper()).post(() -> listener.complete(bitmap));
    }

    /* loadImageIntoView - loads the image into view; view must not be null.
     */
    public static void loadImageIntoView(OkHttpClient okHttpClient, final Context context, String url, ImageView view) {
        // A null view fails on the caller's thread before any request is made.
        if (view == null) {
            throw new NullPointerException("ImageView should not be null");
        }
        loadImage(okHttpClient, url, bitmap -> {
            // Nothing happens when no bitmap arrives; the image is shown as a circle.
            if (bitmap != null) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                drawable.setCircular(true);
                view.setImageDrawable(drawable);
            }
        });
    }

    /**
     * An empty or unparsable url returns without ever calling the callback. Every other path calls
     * it once, with a bitmap or null.
     */
    public static void loadImage(OkHttpClient okHttpClient, String url, @NonNull final IAccountImageLoaderListener callback) {
        // skip empty or invalid urls
        if (Util.isEmpty(url) || HttpUrl.parse(url) == null) return;
        Request request = new Request.Builder()
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverBitmap(null, callback);
                Log.e("ImageLoader", "Image load failed");
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response == null) {
                    deliverBitmap(null, callback);
                    Log.e("ImageLoader", "Failed to get network response");
                } else {
                    // The body is closed on every path that has one, so the connection is
                    // released.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        deliverBitmap(null, callback);
                        Log.e("ImageLoader", "Image load failed");
                    } else {
                        try {
                            InputStream is = response.body().byteStream();
                            // decodeStream returns null for data it cannot decode, and that null
                            // is delivered as is.
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            deliverBitmap(bitmap, callback);
                        } catch (Exception ex) {
                            deliverBitmap(null, callback);
                            Log.e("ImageLoader", ex.getMessage());
                        } finally {
                            response.body().close();
                        }
                    }
                }
            }
        });
    }
}
