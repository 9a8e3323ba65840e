/*
 * Places the container as the first child of the given parent, filling it, and reports a windowed
 * state. A null parent leaves placement to a subclass.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;

/** The video inside an app layout: its container fills the given parent. */
public class InlineVideoPresentation extends VideoPresentation {

    public InlineVideoPresentation(Context context, ViewGroup parent, String experienceName) {
        super(context, experienceName);
        if (parent != null) {
            // Index 0 puts the video behind any views the parent already holds.
            parent.addView(getContainer(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setPlayerControlOptions(YVideoPlayerControlOptions options) {
        // Changes only the main sink's toggle visibility.
        getMainContentSink().setControlOptions(options);
    }

    @Override
    public YVideoPlayer.WindowState getWindowState() {
        return YVideoPlayer.WindowState.WINDOWED;
    }
}
