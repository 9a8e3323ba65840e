/*
 * Glide image-ready callback for a placement. It sets the bitmap on the view, then registers an
 * ImageReadyPreDrawListener on the view's tree observer when the current ad has hotspots. Touch
 * points are then placed on the next pre-draw, once the view is laid out.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.quatador.mobile.ads.midemex.ui.callbacks.GlideResourceReadyCallBack;
import com.quatador.mobile.ads.midemex.ui.component.HotpsotIconDrawable;

public final class ImageReadyCallback implements GlideResourceReadyCallBack {
    public final SMAdPlacement placement;

    public ImageReadyCallback(SMAdPlacement placement) {
        this.placement = placement;
    }

    @Override
    public void onResourceReady(Bitmap loadedBitmap) {
    }

    @Override
    public void onResourceReady(Bitmap loadedBitmap, ImageView imageView,
                                HotpsotIconDrawable hotpsotIconDrawable) {
        // A missing current ad skips everything, including showing the bitmap, because the hotspot
        // lookup below needs the ad.
        if (placement.mCurrentSMAd == null) {
            return;
        }
        imageView.setImageBitmap(loadedBitmap);

        // Only ads with at least one hotspot get touch-point setup.
        if (placement.mCurrentSMAd.getHotspotMap().size() > 0) {
            ViewTreeObserver imageViewTreeObserver = imageView.getViewTreeObserver();
            ViewTreeObserver.OnPreDrawListener listener = new ImageReadyPreDrawListener(
                    ImageReadyCallback.this, imageView, loadedBitmap);
            imageViewTreeObserver.addOnPreDrawListener(listener);
        }
    }

}
