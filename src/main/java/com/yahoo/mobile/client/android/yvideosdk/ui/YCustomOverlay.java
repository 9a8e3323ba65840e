package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;
import android.view.ViewGroup;

/** An app-drawn layer shown over the video in one playback state. */
public interface YCustomOverlay {
    View render(ViewGroup parent);
}
