/*
 * Static wrappers around single Android platform calls: creating a media-metrics TrackChangeEvent
 * builder for a track type, setting its language region, and reading the top-right rounded corner
 * from window insets.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public final class TrackChangeEventHelper {
    public static TrackChangeEvent.Builder createTrackChangeEventBuilder(int trackType) {
        return new TrackChangeEvent.Builder(trackType);
    }

    public static RoundedCorner getTopRightRoundedCorner(WindowInsets windowInsets) {
        // The result is null when the insets report no corner there.
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }

    public static void applyLanguageRegion(TrackChangeEvent.Builder builder, String languageRegion) {
        builder.setLanguageRegion(languageRegion);
    }
}
