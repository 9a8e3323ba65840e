package com.dratemex.mobile.client.android.player.listeners;

/** Performance measurements of playback. */
public interface PlaybackPerformanceListener {
}
