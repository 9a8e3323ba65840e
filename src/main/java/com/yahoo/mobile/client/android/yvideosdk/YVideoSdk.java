package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.component.DaggerYVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule;
import com.yahoo.mobile.client.android.yvideosdk.ui.YOverlayProvider;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;

import java.util.Map;
import java.util.WeakHashMap;

/** The app's entry to the video SDK: set up once from the Application, then shared. */
public class YVideoSdk {
    private static final YVideoSdk INSTANCE = new YVideoSdk();

    private YVideoSdkComponent component;
    private OathVideoConfig oathVideoConfig;
    private final CastPopoutManager castPopoutManager = new CastPopoutManager();
    /** The player each container shows, so a new load into the container frees the old one. */
    private final Map<ViewGroup, YVideoPlayer> playersByContainer = new WeakHashMap<>();

    public static YVideoSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Sets up the SDK for the app's site and device type; a second call keeps the first setup.
     */
    public synchronized void init(Application application, String siteId, int yvapId, String devType) {
        if (component != null) {
            return;
        }
        component = DaggerYVideoSdkComponent.builder()
                .yVideoSdkAppModule(new YVideoSdkAppModule(application, this))
                .commonModule(new CommonModule())
                .build();
        oathVideoConfig = new OathVideoConfig(application, 1, component.getFeatureManager());
        oathVideoConfig.setAppParameters(siteId, devType);
        // The video server requests (media items by uuid) use the same site, device type and features.
        SapiMediaItemProviderConfig.getInstance().init(component.getFeatureManager(), oathVideoConfig, "10.10.3",
                new Handler(Looper.getMainLooper()), application.getPackageName());
        SapiMediaItemProviderConfig.getInstance().setYvapAdId(yvapId);
    }

    public YVideoSdkComponent getComponent() {
        return component;
    }

    public OathVideoConfig getOathVideoConfig() {
        return oathVideoConfig;
    }

    public FeatureManager getFeatureManager() {
        return component.getFeatureManager();
    }

    public CastPopoutManager getCastPopoutManager() {
        return castPopoutManager;
    }

    public VideoLoader loadVideoWithInputOptions(InputOptions options) {
        return new VideoLoader(options, options.getExperienceName(), 0, false);
    }

    public VideoLoader loadVideoWithState(YVideoState state, String experienceName) {
        return new VideoLoader(state.inputOptions, experienceName, state.position, state.muted);
    }

    /**
     * Releases the player an earlier load put into this container, leaves fullscreen and removes its
     * views; the player keeps its inline presentation.
     */
    private void cleanupPreviousInstanceFrom(ViewGroup container) {
        YVideoPlayer previous = playersByContainer.remove(container);
        if (previous != null) {
            previous.release();
            YVideoToolboxWithActivity toolbox = previous.getToolbox();
            while (toolbox.getPresentations().size() > 1) {
                toolbox.getTopPresentation().pop();
            }
            container.removeAllViews();
        }
    }

    /** A load request: set overlays and controls, then put the player into a container. */
    public class VideoLoader {
        private final InputOptions options;
        private final String experienceName;
        private final long position;
        private final boolean muted;
        private YOverlayProvider overlayProvider;
        private YVideoPlayerControlOptions controlOptions;

        VideoLoader(InputOptions options, String experienceName, long position, boolean muted) {
            this.options = options;
            this.experienceName = experienceName;
            this.position = position;
            this.muted = muted;
        }

        public VideoLoader withOverlayProvider(YOverlayProvider overlayProvider) {
            this.overlayProvider = overlayProvider;
            return this;
        }

        public VideoLoader withPlayerControlOptions(YVideoPlayerControlOptions controlOptions) {
            this.controlOptions = controlOptions;
            return this;
        }

        /** Shows the video inline in the container (its first child) and returns its player. */
        public YVideoPlayer into(ViewGroup container) {
            cleanupPreviousInstanceFrom(container);
            Activity activity = ActivityUtil.scanForActivity(container.getContext());
            YVideoToolboxWithActivity toolbox = new YVideoToolboxWithActivity(activity, experienceName);
            YVideoPlayer player = new YVideoPlayer(container.getContext(), toolbox, options, position, muted);
            InlineVideoPresentation presentation = new InlineVideoPresentation(container.getContext(), container, experienceName);
            if (controlOptions != null) {
                presentation.setPlayerControlOptions(controlOptions);
            }
            presentation.push(toolbox);
            player.setOverlayProvider(overlayProvider);
            playersByContainer.put(container, player);
            return player;
        }
    }
}
