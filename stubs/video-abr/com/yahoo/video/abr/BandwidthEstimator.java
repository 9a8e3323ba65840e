// Stand-in for the video ABR library's BandwidthEstimator (not served): the bitrate estimate a buffer monitor may read.
package com.yahoo.video.abr;

public interface BandwidthEstimator {
    long getBitrateEstimate();
}
