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
}
