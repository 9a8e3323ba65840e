/*
 * Extends ExoPlayer's MediaCodec video renderer in three ways. It applies the output-surface
 * workaround on devices listed in the player configuration. It routes surface messages by the
 * renderer's legacy flag. It tracks the position of the last processed output buffer. The stream
 * offset recorded in onStreamChanged and the presentation time recorded in onProcessedOutputBuffer
 * are read together by getProcessedOutputBufferPositionUs, so that value is only meaningful once
 * both callbacks have run.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.player.PlayerConfig;

import java.util.ArrayList;
import java.util.List;

@InternalApi
public class VDMSMediaCodecVideoRenderer extends MediaCodecVideoRenderer {

    /**
     * A custom message type, chosen apart from ExoPlayer's own message constants, that non-legacy
     * renderers translate into MSG_SET_VIDEO_OUTPUT.
     */
    public static final int SET_SURFACE_MSG = 10001;
    /**
     * Set in onStreamChanged; the renderer offset, in microseconds, added to media times in the
     * current stream.
     */
    public long streamOffsetUs;
    /**
     * Updated after each processed output buffer, in the renderer's offset timebase, in
     * microseconds.
     */
    public long lastProcessedOutputBufferTimeUs;
    public final boolean useLegacySurfaceMessage;
    /**
     * Device codenames compared against Build.DEVICE; an empty list leaves the base class decision
     * unchanged.
     */
    public final List<String> surfaceWorkaroundDevices;

    public VDMSMediaCodecVideoRenderer(Context context, MediaCodecSelector mediaCodecSelector, long allowedJoiningTimeMs,
                                       boolean enableDecoderFallback, @Nullable Handler eventHandler,
                                       @Nullable VideoRendererEventListener eventListener,
                                       int maxDroppedFramesToNotify, boolean useLegacySurfaceMessage,
                                       PlayerConfig config) {

        super(context, mediaCodecSelector, allowedJoiningTimeMs, enableDecoderFallback, eventHandler, eventListener, maxDroppedFramesToNotify);

        this.useLegacySurfaceMessage = useLegacySurfaceMessage;

        // A missing config or a null device list both fall back to an empty list, so the loop in
        // codecNeedsSetOutputSurfaceWorkaround never sees null.
        List<String> deviceList = new ArrayList<>();
        if (config != null) {
            if (config.getSurfaceWorkaroundDeviceList() != null) {
                deviceList = config.getSurfaceWorkaroundDeviceList();
            }
        }
        surfaceWorkaroundDevices = deviceList;
    }

    @Override
    public boolean codecNeedsSetOutputSurfaceWorkaround(String name) {
        // The base result is kept, so a listed device can only turn the workaround on, never off.
        boolean needsWorkaround = super.codecNeedsSetOutputSurfaceWorkaround(name);
        for (String device : surfaceWorkaroundDevices) {
            if (Build.DEVICE.equals(device)) {
                needsWorkaround = true;
                break;
            }
        }
        return needsWorkaround;
    }

    public long getProcessedOutputBufferPositionUs() {
        // Example: with an offset of 1000000000000 and a last buffer time of 1000002500000, the
        // result is 2500000 us, or 2.5 s into the current stream.
        return lastProcessedOutputBufferTimeUs - streamOffsetUs;
    }

    /**
     * Messages failing the rule below are dropped silently: a legacy renderer ignores
     * SET_SURFACE_MSG, the others ignore MSG_SET_VIDEO_OUTPUT. All other message types reach super
     * unchanged.
     */
    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        // A renderer using the legacy surface message only accepts the standard surface message
        // (MSG_SET_VIDEO_OUTPUT); the others only accept SET_SURFACE_MSG, which is passed on to
        // super as the standard surface message
        if ((messageType != MSG_SET_VIDEO_OUTPUT || useLegacySurfaceMessage)
                && (messageType != SET_SURFACE_MSG || !useLegacySurfaceMessage)) {
            super.handleMessage(messageType == SET_SURFACE_MSG ? MSG_SET_VIDEO_OUTPUT : messageType, message);
            return;
        }
    }

    @Override
    public void onProcessedOutputBuffer(long presentationTimeUs) {
        // The base class is called first, and the time is stored only after it returns.
        super.onProcessedOutputBuffer(presentationTimeUs);
        lastProcessedOutputBufferTimeUs = presentationTimeUs;
    }

    @Override
    public void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs) throws ExoPlaybackException {
        super.onStreamChanged(formats, startPositionUs, offsetUs);
        // Stored after the base call, so the offset is recorded only once the base class has
        // accepted the new stream.
        streamOffsetUs = offsetUs;
    }
}
