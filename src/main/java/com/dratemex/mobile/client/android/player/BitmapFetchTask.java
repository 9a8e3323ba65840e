package com.dratemex.mobile.client.android.player;

import android.graphics.Bitmap;

/** Fetches the frame a player shows. */
public class BitmapFetchTask {

    /** Receives the fetched frame. */
    public interface Listener {
        void onBitmapAvailable(Bitmap bitmap);
    }
}
