package com.dratemex.mobile.client.android.player

import android.net.Uri
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.okhttp.YDataSourceListener
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.video.VideoFrameMetadataListener
import com.google.android.exoplayer2.Format
import android.media.MediaFormat
import com.yahoo.video.abr.AbrAnalytics

/**
 * One listener for everything the ExoPlayer engine reports (player, media source, bandwidth,
 * data source, ABR switches, frame metadata), each call a no-op here for subclasses to override.
 */
open class ExoplayerListenerAdapter : Player.Listener, MediaSourceEventListener, BandwidthMeter.EventListener,
        YDataSourceListener, AbrAnalytics.Listener, VideoFrameMetadataListener {
    override fun onBandwidthSample(elapsedMs: Int, bytesTransferred: Long, bitrateEstimate: Long) {}
    override fun onAtlasMarkersChanged(markers: String) {}
    override fun onNetworkRequestCompleted(uri: Uri, openTimeMs: Long, durationMs: Long) {}
    override fun onSelectedTrackUpdated(abrAnalytics: AbrAnalytics) {}
    override fun onVideoFrameAboutToBeRendered(presentationTimeUs: Long, releaseTimeNs: Long, format: Format, mediaFormat: MediaFormat?) {}
}
