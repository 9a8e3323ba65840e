package com.dratemex.mobile.client.android.player.listeners;

import com.google.android.exoplayer2.Format;

/** Told just before each video frame is rendered. */
public interface VideoFrameMetadataListener {
    default void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeUs, Format format) {
    }
}
