package com.quatador.mobile.ads.midemex.manager;

import android.content.Context;

import com.quatador.mobile.ads.midemex.config.SMAdManagerConfig;
import com.quatador.mobile.ads.midemex.utils.VideoPlayerUtils;

/**
 * The app-wide sponsored-moments ad manager. The app sets it up once with its config; until then
 * no ad can be shown.
 */
public class SMAdManager {
    private static SMAdManager sInstance;

    private SMAdManagerConfig config;
    private VideoPlayerUtils.Autoplay videoAutoPlaySettings = VideoPlayerUtils.Autoplay.WIFI_ONLY;
    private boolean taboolaSupportEnabled;

    public static synchronized SMAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new SMAdManager();
        }
        return sInstance;
    }

    public void setupWithConfig(Context context, SMAdManagerConfig config) {
        this.config = config;
    }

    public boolean isSMAdManagerInitialized() {
        return config != null;
    }

    /** Ads show only once the manager is set up. */
    public boolean canAdBeShown() {
        return isSMAdManagerInitialized();
    }

    public void setVideoAutoPlaySettings(VideoPlayerUtils.Autoplay autoplay) {
        this.videoAutoPlaySettings = autoplay;
    }

    public boolean isTaboolaSupportEnabled() {
        return taboolaSupportEnabled;
    }
}
