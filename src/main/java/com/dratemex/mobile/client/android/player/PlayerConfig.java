/*
 * Mutable bag of player settings, read through getters. Its defaults come from ExoPlayer's
 * DefaultLoadControl and AdaptiveTrackSelection constants, apart from the stall timeout, initial
 * bitrate and mp4 cache size. In this class only the OkHttp client and the surface-workaround
 * device list have setters, and DRMLicenseUrl is a public field; the other values keep their
 * initial values. DEFAULT is one shared static instance, so a setting changed on it applies to
 * every caller that uses DEFAULT.
 */
package com.dratemex.mobile.client.android.player;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import okhttp3.OkHttpClient;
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

    /**
     * 30_000 ms, i.e. 30 seconds; this class has no setter for it.
     */
    public long getVideoStallTimeout() {
        return videoStallTimeout;
    }

    /**
     * Null until set, so callers must handle null.
     */
    @Nullable
    public List<String> getSurfaceWorkaroundDeviceList() {
        return surfaceWorkaroundDeviceList;
    }

    public void setSurfaceWorkaroundDeviceList(@Nullable List<String> surfaceWorkaroundDeviceList) {
        this.surfaceWorkaroundDeviceList = surfaceWorkaroundDeviceList;
    }

    /** License server of protected content; null when none. */
    @Nullable
    public String DRMLicenseUrl;

    /**
     * Each PlayerConfig builds its own client unless one is passed to setOkHttpClient.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Both flags start false and have no setter here.
     */
    private boolean useCustomAdaption;
    private boolean useCustomLoadControl;
    /**
     * The buffer values start at DefaultLoadControl's defaults, all in milliseconds.
     */
    private boolean retainBackBufferFromKeyframeEnabled = DefaultLoadControl.DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME;
    private int exoMinBufferMs = DefaultLoadControl.DEFAULT_MIN_BUFFER_MS;
    private int exoMaxBufferMs = DefaultLoadControl.DEFAULT_MAX_BUFFER_MS;
    private int exoBufferForPlaybackMs = DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS;
    private int exoBufferForPlaybackAfterRebufferMs = DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS;
    /**
     * 800_000 is set here, not taken from an ExoPlayer constant.
     */
    private int exoMaxInitialBitrate = 800_000;
    private int exoMinDurationForQualityIncrease = AdaptiveTrackSelection.DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS;
    /**
     * Starts at the same default as exoMinDurationForQualityIncrease, so the two match until
     * changed.
     */
    private int exoMinDurationForQualityIncreaseAfterRebuffer = AdaptiveTrackSelection.DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS;
    private int exoMaXDurationForQualityDecrease = AdaptiveTrackSelection.DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS;
    private int exoMinDurationToRetainAfterDiscard = AdaptiveTrackSelection.DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS;
    /**
     * Starts at 0.
     */
    private int abrAnalyticsMode;
    /** Size (bytes) of the mp4 cache. */
    private int mp4CacheSize = 50 * 1024 * 1024;

    public OkHttpClient getOkHttpClient() { return okHttpClient; }
    /**
     * No null check is made: passing null makes getOkHttpClient return null.
     */
    public void setOkHttpClient(OkHttpClient okHttpClient) { this.okHttpClient = okHttpClient; }
    public boolean isUseCustomAdaption() { return useCustomAdaption; }
    public boolean isUseCustomLoadControl() { return useCustomLoadControl; }
    public boolean isRetainBackBufferFromKeyframeEnabled() { return retainBackBufferFromKeyframeEnabled; }
    public int getExoMinBufferMs() { return exoMinBufferMs; }
    public int getExoMaxBufferMs() { return exoMaxBufferMs; }
    public int getExoBufferForPlaybackMs() { return exoBufferForPlaybackMs; }
    public int getExoBufferForPlaybackAfterRebufferMs() { return exoBufferForPlaybackAfterRebufferMs; }
    public int getExoMaxInitialBitrate() { return exoMaxInitialBitrate; }
    public int getExoMinDurationForQualityIncrease() { return exoMinDurationForQualityIncrease; }
    public int getExoMinDurationForQualityIncreaseAfterRebuffer() { return exoMinDurationForQualityIncreaseAfterRebuffer; }
    public int getExoMaXDurationForQualityDecrease() { return exoMaXDurationForQualityDecrease; }
    public int getExoMinDurationToRetainAfterDiscard() { return exoMinDurationToRetainAfterDiscard; }
    public int getAbrAnalyticsMode() { return abrAnalyticsMode; }
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes by default.
     */
    public int getMp4CacheSize() { return mp4CacheSize; }
}
