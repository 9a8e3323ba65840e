/*
 * Glide image-ready callback for an ad placement. It shows the loaded bitmap, and when the
 * placement's current ad has hotspots it leaves touch-point setup to a HotspotPreDrawListener.
 * That listener runs before the image view's next draw, after layout has given the view its size.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.quatador.mobile.ads.midemex.ui.callbacks.GlideResourceReadyCallBack;
import com.quatador.mobile.ads.midemex.ui.component.HotpsotIconDrawable;

public final class HotspotImageReadyCallback implements GlideResourceReadyCallBack {
    public final SMAdPlacement placement;

    public HotspotImageReadyCallback(SMAdPlacement placement) {
        this.placement = placement;
    }

    @Override
    public void onResourceReady(Bitmap loadedBitmap) {
    }

    @Override
    public void onResourceReady(Bitmap loadedBitmap, ImageView imageView,
                                HotpsotIconDrawable hotpsotIconDrawable) {
        // With no current ad, the bitmap is never shown, and the hotspot check below would
        // dereference null.
        if (placement.mCurrentSMAd == null) {
            return;
        }
        imageView.setImageBitmap(loadedBitmap);

        // An empty hotspot map leaves nothing to place, so no pre-draw listener is registered.
        if (placement.mCurrentSMAd.getHotspotMap().size() > 0) {
            ViewTreeObserver hotspotViewTreeObserver = imageView.getViewTreeObserver();
            ViewTreeObserver.OnPreDrawListener listener = new HotspotPreDrawListener(
                    HotspotImageReadyCallback.this, imageView, loadedBitmap);
            hotspotViewTreeObserver.addOnPreDrawListener(listener);
        }
    }
}
