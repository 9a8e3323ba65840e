package com.dratemex.mobile.client.android.player;

import androidx.annotation.Nullable;

import java.util.List;

/** The settings a player is built with. */
public class PlayerConfig {
    public static final PlayerConfig DEFAULT = new PlayerConfig();

    /** Devices (Build.DEVICE names) whose video codecs need the output-surface workaround. */
    @Nullable
    private List<String> surfaceWorkaroundDeviceList;

    /** How long (ms) playback may stall before the stall is reported as timed out. */
    private long videoStallTimeout = 30_000;

    public long getVideoStallTimeout() {
        return videoStallTimeout;
    }

    @Nullable
    public List<String> getSurfaceWorkaroundDeviceList() {
        return surfaceWorkaroundDeviceList;
    }

    public void setSurfaceWorkaroundDeviceList(@Nullable List<String> surfaceWorkaroundDeviceList) {
        this.surfaceWorkaroundDeviceList = surfaceWorkaroundDeviceList;
    }
}
