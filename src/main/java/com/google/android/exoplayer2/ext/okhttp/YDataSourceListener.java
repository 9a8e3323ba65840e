package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

/** Told about the responses of a {@link YOkHttpDataSource}. */
public interface YDataSourceListener {
    /** The X-ATLAS-MARKERS header of a response. */
    void onAtlasMarkersChanged(String markers);

    /** A request ended; openTimeMs on the elapsedRealtime clock, durationMs since then. */
    void onNetworkRequestCompleted(Uri uri, long openTimeMs, long durationMs);
}
