// Stand-in for the video ABR library's AbrAnalytics (not served): a track switch decided by the adaptive selection.
package com.yahoo.video.abr;

import com.google.android.exoplayer2.Format;

public class AbrAnalytics {
    /** Told of each switch. */
    public interface Listener {
        void onSelectedTrackUpdated(AbrAnalytics abrAnalytics);
    }

    public final Format selectedFormat;
    public final long bitrateEstimate;

    public AbrAnalytics(Format selectedFormat, long bitrateEstimate) {
        this.selectedFormat = selectedFormat;
        this.bitrateEstimate = bitrateEstimate;
    }
}
