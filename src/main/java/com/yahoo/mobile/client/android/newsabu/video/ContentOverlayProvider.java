/*
 * Holds four custom overlays handed to the video SDK through YOverlayProvider, one each for the
 * pre-play, paused, completed and error states. Each getter returns its field as given, null
 * included. The fields are public, so an overlay replaced after construction is what the next
 * getter call returns.
 */
package com.yahoo.mobile.client.android.newsabu.video;

import android.view.View;

import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YOverlayProvider;

public class ContentOverlayProvider implements YOverlayProvider, View.OnClickListener {

    public YCustomOverlay preVideoOverlay;
    public YCustomOverlay pausedVideoOverlay;
    public YCustomOverlay completedVideoOverlay;
    public YCustomOverlay errorVideoOverlay;

    public ContentOverlayProvider(YCustomOverlay preVideoOverlay,
                                  YCustomOverlay pausedVideoOverlay,
                                  YCustomOverlay completedVideoOverlay,
                                  YCustomOverlay errorVideoOverlay) {
        this.preVideoOverlay = preVideoOverlay;
        this.pausedVideoOverlay = pausedVideoOverlay;
        this.completedVideoOverlay = completedVideoOverlay;
        this.errorVideoOverlay = errorVideoOverlay;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public YCustomOverlay getCustomPreVideoOverlay() {
        return preVideoOverlay;
    }

    @Override
    public YCustomOverlay getCustomPausedVideoOverlay() {
        return pausedVideoOverlay;
    }

    @Override
    public YCustomOverlay getCustomCompletedVideoOverlay() {
        return completedVideoOverlay;
    }

    @Override
    public YCustomOverlay getCustomErrorVideoOverlay() {
        return errorVideoOverlay;
    }
}
