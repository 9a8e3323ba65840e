/*
 * Pre-draw step for a hotspot image. It builds a TouchPointController for the view, the placement
 * and its current ad, and passes it the bitmap's pixel size. It then draws the touch points and,
 * outside peek mode, lets the controller handle touches on the view.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.quatador.mobile.ads.midemex.panorama.SMTouchPointImageView;
import com.quatador.mobile.ads.midemex.touchpoint.TouchPointController;

public final class HotspotPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final HotspotImageReadyCallback callback;
    public final ImageView imageView;
    public final Bitmap bitmap;

    public HotspotPreDrawListener(HotspotImageReadyCallback callback, ImageView imageView, Bitmap bitmap) {
        this.callback = callback;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public boolean onPreDraw() {
        callback.placement.getViewTreeObserver().removeOnPreDrawListener(this);

        // Create controller, set touchpoints and add touchListener
        TouchPointController touchPointController = new TouchPointController(((SMTouchPointImageView)imageView),
                callback.placement,
                callback.placement.mCurrentSMAd);
        // The image view must be an SMTouchPointImageView, or the cast above throws
        // ClassCastException. The controller gets the bitmap's own width and height, not the
        // view's.
        touchPointController.setActualBitmapWidth(bitmap.getWidth());
        touchPointController.setActualBitmapHeight(bitmap.getHeight());
        touchPointController.displaytouchPoints();

        // In peek mode the touch points are still displayed, but the view gets no touch listener.
        if (!callback.placement.peekMode) {
            imageView.setOnTouchListener(touchPointController.getTouchListener());
        }
        return false; // Cancel the current drawing pass
    }
}
