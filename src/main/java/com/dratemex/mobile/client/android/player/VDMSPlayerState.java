/*
 * Holds a player's saved state behind abstract getters. The only way to get one is builder(),
 * which hands back a VDMSPlayerStateValue.ValueBuilder; callers chain its setters, each of which
 * returns the Builder, and finish with build(). A built state is a VDMSPlayerStateSnapshot, so it
 * can go wherever a snapshot is accepted.
 */
package com.dratemex.mobile.client.android.player;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

/** A saved state of a player: playlist, window, position and whether it was paused. */
public abstract class VDMSPlayerState implements VDMSPlayerStateSnapshot {

    public abstract long getPosition();

    public abstract long getDuration();

    public abstract int getWindowIndex();

    public abstract boolean isPaused();

    /**
     * May be null, like getMediaItems, so readers check both before use.
     */
    @Nullable
    public abstract TelemetryEventDecorator getTelemetryEventDecorator();

    public abstract String getId();

    @Nullable
    public abstract List<MediaItem> getMediaItems();

    public static Builder builder() {
        // Each call makes a new builder instance.
        return new VDMSPlayerStateValue.ValueBuilder();
    }

    public abstract static class Builder {
        public abstract Builder position(long position);

        public abstract Builder duration(long duration);

        public abstract Builder windowIndex(int windowIndex);

        public abstract Builder paused(boolean paused);

        public abstract Builder telemetryEventDecorator(@Nullable TelemetryEventDecorator telemetryEventDecorator);

        public abstract Builder id(String id);

        public abstract Builder mediaItems(@Nullable List<MediaItem> mediaItems);

        public abstract VDMSPlayerState build();
    }
}
