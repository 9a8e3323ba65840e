package com.dratemex.mobile.client.android.player.ui;

import android.graphics.Bitmap;
import android.view.Surface;

/** A view that video renders onto. */
public interface PlaybackSurface {

    /** Told when the view's surfaces come and go. */
    interface Listener {
        void onSurfacesCreated(Surface[] surfaces);

        void onSurfacesDestroyed(Surface[] surfaces);
    }

    /** Does nothing on each call, for listeners that override a few. */
    class Base implements Listener {
        @Override
        public void onSurfacesCreated(Surface[] surfaces) {
        }

        @Override
        public void onSurfacesDestroyed(Surface[] surfaces) {
        }
    }

    /** Receives a frame captured from the surface. */
    interface BitmapCapture {
        void onBitmapCaptured(Bitmap bitmap);
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    /** The surfaces video renders to now (empty before the view has them). */
    Surface[] getSurfaces();

    /** False until a frame is rendered on the current surfaces. */
    void setIsValid(boolean valid);

    /** The size and shape of the video, so the view can lay it out. */
    void setContentFormat(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    /** The frame now shown, scaled to fit size, or null. */
    void captureBitmap(BitmapCapture capture, int size);

    void release();
}
