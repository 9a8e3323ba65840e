package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/** All of a player's events in one listener; every method defaults to doing nothing. */
public interface VDMSPlayerListener extends PlaybackEventListener, TelemetryListener, PlaybackPlayTimeChangedListener,
        QoSEventListener, VideoFrameMetadataListener {
    @Override
    default void onEvent(TelemetryEvent event) {
    }

    class Base implements VDMSPlayerListener {
    }
}
