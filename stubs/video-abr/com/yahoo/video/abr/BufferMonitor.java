// Stand-in for the video ABR library's BufferMonitor (not served): ExoPlayer's default load control with the given buffer thresholds.
package com.yahoo.video.abr;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

public class BufferMonitor extends DefaultLoadControl {
    @Nullable protected final BandwidthEstimator bandwidthEstimator;

    public BufferMonitor(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs,
                         @Nullable BandwidthEstimator bandwidthEstimator) {
        super(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE), minBufferMs, maxBufferMs, bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs, DEFAULT_TARGET_BUFFER_BYTES, DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS,
                DEFAULT_BACK_BUFFER_DURATION_MS, DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME);
        this.bandwidthEstimator = bandwidthEstimator;
    }
}
