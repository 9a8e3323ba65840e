/*
 * Static wrapper that sets the sample MIME type on a platform TrackChangeEvent builder, modifying
 * that builder in place.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

public final class TrackChangeMimeHelper {
    public static void applySampleMimeType(TrackChangeEvent.Builder builder, String sampleMimeType) {
        builder.setSampleMimeType(sampleMimeType);
    }
}
