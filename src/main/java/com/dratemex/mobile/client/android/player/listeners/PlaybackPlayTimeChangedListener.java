package com.dratemex.mobile.client.android.player.listeners;

/** Ticks of the playback clock: position changes and stalls. */
public interface PlaybackPlayTimeChangedListener {
    default void onPlayTimeChanged(long playTimeMs, long durationMs) {
    }

    default void onStall() {
    }

    default void onStallTimedOut(long videoStallTimeoutMs, long currentPositionMs, long stallDurationMs) {
    }

    class Base implements PlaybackPlayTimeChangedListener {
    }
}
