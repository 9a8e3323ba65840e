/*
 * Replaces the stock video renderers of DefaultRenderersFactory with four
 * VDMSMediaCodecVideoRenderer instances that share the player configuration. The first instance
 * uses the legacy surface message, so only it takes the standard video output message. The other
 * three take only the custom SET_SURFACE_MSG. Audio, text and the other renderer types are still
 * built by the base factory.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.player.PlayerConfig;

import java.util.ArrayList;

@InternalApi
public class VDMSDefaultRenderersFactory extends DefaultRenderersFactory {

    public final PlayerConfig playerConfig;

    public VDMSDefaultRenderersFactory(Context context, int extensionRendererMode, PlayerConfig playerConfig) {
        super(context);
        // The mode is stored in the base factory, but the video renderers built below do not use
        // the extensionRendererMode argument.
        setExtensionRendererMode(extensionRendererMode);
        this.playerConfig = playerConfig;
    }

    @Override
    public void buildVideoRenderers(Context context,
            @ExtensionRendererMode int extensionRendererMode,
            MediaCodecSelector mediaCodecSelector,
            boolean enableDecoderFallback,
            Handler eventHandler,
            VideoRendererEventListener eventListener,
            long allowedVideoJoiningTimeMs,
            ArrayList<Renderer> out) {
        // The first renderer added, and the only one passing true for the legacy surface message.
        out.add(new VDMSMediaCodecVideoRenderer(context,
                MediaCodecSelector.DEFAULT,
                allowedVideoJoiningTimeMs,
                false,
                eventHandler,
                eventListener,
                MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY,
                true,
                playerConfig));
        // This and the next two renderers pass false, so they ignore MSG_SET_VIDEO_OUTPUT and must
        // be sent SET_SURFACE_MSG to get a surface.
        out.add(new VDMSMediaCodecVideoRenderer(context,
                MediaCodecSelector.DEFAULT,
                allowedVideoJoiningTimeMs,
                false,
                eventHandler,
                eventListener,
                MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY,
                false,
                playerConfig));
        out.add(new VDMSMediaCodecVideoRenderer(context,
                MediaCodecSelector.DEFAULT,
                allowedVideoJoiningTimeMs,
                false,
                eventHandler,
                eventListener,
                MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY,
                false,
                playerConfig));
        // Every renderer uses MediaCodecSelector.DEFAULT and false for decoder fallback, not the
        // selector and flag passed into this method.
        out.add(new VDMSMediaCodecVideoRenderer(context,
                MediaCodecSelector.DEFAULT,
                allowedVideoJoiningTimeMs,
                false,
                eventHandler,
                eventListener,
                MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY,
                false,
                playerConfig));
    }


}
