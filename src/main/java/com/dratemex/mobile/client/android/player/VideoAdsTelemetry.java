/*
 * Turns each ad beacon callback into an AdBreakEvent and logs it through the player's telemetry.
 * Each event carries the beacon id and data, along with the player's current media item and break
 * item.
 */
package com.dratemex.mobile.client.android.player;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.analytics.events.player.AdBreakEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakEventListener;

import java.util.Map;

/** Video ad metrics reporter. */
@InternalApi
public class VideoAdsTelemetry implements AdBreakEventListener {

    @NonNull public final VDMSPlayer vdmsPlayer;

    @NonNull
    public VDMSPlayer getVdmsPlayer() {
        return this.vdmsPlayer;
    }

    /**
     * Constructs a VideoAdsTelemetry.
     *
     * @param vdmsPlayer The VDMS player.
     */
    public VideoAdsTelemetry(@NonNull final VDMSPlayer vdmsPlayer) {
        this.vdmsPlayer = vdmsPlayer;
    }

    @Override
    public void onBeacon(@NonNull final String eventId, @NonNull final Map<String, Object> data) {
        // The NonNull annotation is not enforced at runtime, so a null player would drop beacons
        // here instead of failing.
        if (vdmsPlayer == null) {
            return;
        }

        // The player's interface documents that the current break item may be null, so the event
        // can be built without one.
        AdBreakEvent adBreakEvent = new AdBreakEvent(eventId, data, vdmsPlayer.getCurrentMediaItem(),
                vdmsPlayer.getCurrentBreakItem());
        vdmsPlayer.logEvent(adBreakEvent);
    }
}
