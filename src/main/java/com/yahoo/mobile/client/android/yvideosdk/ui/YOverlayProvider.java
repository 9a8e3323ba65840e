package com.yahoo.mobile.client.android.yvideosdk.ui;

/** The app's overlays for the states before play, paused, completed and error; null for none. */
public interface YOverlayProvider {
    YCustomOverlay getCustomPreVideoOverlay();

    YCustomOverlay getCustomPausedVideoOverlay();

    YCustomOverlay getCustomCompletedVideoOverlay();

    YCustomOverlay getCustomErrorVideoOverlay();
}
