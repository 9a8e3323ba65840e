// Stand-in for the video ABR library's SwitchManager (not served): ExoPlayer's adaptive selection with the given switch durations; each switch is reported to the listener.
package com.yahoo.video.abr;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class SwitchManager {
    private SwitchManager() {
    }

    public static final class Factory extends AdaptiveTrackSelection.Factory {
        private final Handler handler;
        private final AbrAnalytics.Listener listener;
        @Nullable private final BandwidthMeter bandwidthMeter;
        private final int minIncreaseMs, maxDecreaseMs, minRetainMs;

        public Factory(Handler handler, AbrAnalytics.Listener listener, @Nullable BandwidthMeter bandwidthMeter, int maxInitialBitrate,
                       int minDurationForQualityIncreaseMs, int minDurationForQualityIncreaseAfterRebufferMs,
                       int maxDurationForQualityDecreaseMs, int minDurationToRetainAfterDiscardMs, LoadControl loadControl,
                       int abrAnalyticsMode) {
            super(minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs,
                    AdaptiveTrackSelection.DEFAULT_BANDWIDTH_FRACTION);
            this.handler = handler;
            this.listener = listener;
            this.bandwidthMeter = bandwidthMeter;
            this.minIncreaseMs = minDurationForQualityIncreaseMs;
            this.maxDecreaseMs = maxDurationForQualityDecreaseMs;
            this.minRetainMs = minDurationToRetainAfterDiscardMs;
        }

        @Override
        protected AdaptiveTrackSelection createAdaptiveTrackSelection(TrackGroup group, int[] tracks, int type, BandwidthMeter meter,
                                                                      ImmutableList<AdaptiveTrackSelection.AdaptationCheckpoint> checkpoints) {
            return new AdaptiveTrackSelection(group, tracks, type, meter, minIncreaseMs, maxDecreaseMs, minRetainMs,
                    AdaptiveTrackSelection.DEFAULT_MAX_WIDTH_TO_DISCARD, AdaptiveTrackSelection.DEFAULT_MAX_HEIGHT_TO_DISCARD, AdaptiveTrackSelection.DEFAULT_BANDWIDTH_FRACTION,
                    AdaptiveTrackSelection.DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE, checkpoints, com.google.android.exoplayer2.util.Clock.DEFAULT) {
                @Override
                public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
                                                List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
                    int before = getSelectedIndex();
                    super.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, availableDurationUs, queue, mediaChunkIterators);
                    if (getSelectedIndex() != before) {
                        Format format = getSelectedFormat();
                        long estimate = bandwidthMeter == null ? meter.getBitrateEstimate() : bandwidthMeter.getBitrateEstimate();
                        handler.post(() -> listener.onSelectedTrackUpdated(new AbrAnalytics(format, estimate)));
                    }
                }
            };
        }
    }
}
