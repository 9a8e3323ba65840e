/*
 * Handles the finished HTTP request for a native image asset. It logs the status code and, only
 * when the request succeeded, posts an ImageViewBitmapSetter to the main handler so the downloaded
 * bitmap is set on the target ImageView. A failed request leaves the view unchanged.
 */
package com.flurry.android.impl.ads;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.network.HttpRequest;

/**
 * Interface implementation for HTTP result related UI updates for Nativeasset format type of image.
 */
public final class NativeAssetImageResultListener implements HttpRequest.Listener {
    public final NativeAssetViewLoader viewLoader;
    public final ImageView imageView;

    public NativeAssetImageResultListener(NativeAssetViewLoader nativeAssetViewLoader, ImageView imageView) {
        this.viewLoader = nativeAssetViewLoader;
        this.imageView = imageView;
    }

    @Override
    public final void result(HttpRequest httpRequest, Object response) {
        // The cast happens before the success check, so the response must be a Bitmap or null, or
        // it throws here.
        Bitmap bitmap = (Bitmap) response;
        Flog.p(Log.DEBUG, "NativeAssetViewLoader", "Image request -- HTTP status code is:" + httpRequest.getResponseCode());
        if (httpRequest.getSuccess()) {
            this.viewLoader.getClass();
            FlurryAdModuleInternal.getInstance().postOnMainHandler(new ImageViewBitmapSetter(this.imageView, bitmap));
        }
    }
}
