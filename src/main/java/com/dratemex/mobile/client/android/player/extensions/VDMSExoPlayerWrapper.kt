/*
 * Wraps one ExoPlayer and forwards every ExoPlayer call to it through Kotlin delegation, adding
 * only setVideoSurfaces. The public constructor assembles that player from the given renderers
 * factory, media source factory, track selector and load control.
 */
package com.dratemex.mobile.client.android.player.extensions

import android.content.Context
import android.view.Surface
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.BandwidthMeter

/** The ExoPlayer built from the VDMS parts; video goes to the first of the surfaces it is given. */
class VDMSExoPlayerWrapper private constructor(val exoPlayer: ExoPlayer) : ExoPlayer by exoPlayer {
    /**
     * A null bandwidthMeter skips setBandwidthMeter, which leaves the builder's own default meter
     * in place.
     */
    constructor(context: Context, renderersFactory: RenderersFactory, trackSelector: TrackSelector, loadControl: LoadControl,
                bandwidthMeter: BandwidthMeter?, mediaSourceFactory: MediaSource.Factory) : this(
            ExoPlayer.Builder(context, renderersFactory, mediaSourceFactory).setTrackSelector(trackSelector)
                    .setLoadControl(loadControl).apply { bandwidthMeter?.let { setBandwidthMeter(it) } }.build())

    fun setVideoSurfaces(surfaces: Array<Surface>?) {
        // A null array and an empty array both yield null here and clear the video surface;
        // surfaces after the first are ignored.
        val surface = surfaces?.firstOrNull()
        if (surface == null) exoPlayer.clearVideoSurface() else exoPlayer.setVideoSurface(surface)
    }
}
