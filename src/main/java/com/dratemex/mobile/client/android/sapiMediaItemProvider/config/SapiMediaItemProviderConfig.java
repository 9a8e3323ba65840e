package com.dratemex.mobile.client.android.sapiMediaItemProvider.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Settings of the requests to the video server: the app (site, device type, player version) and the
 * server address. The base url is read from the system property video.api.base.url, so that a test or
 * a local run can point it at its own server.
 */
public class SapiMediaItemProviderConfig {
    public static final String BASE_URL_PROPERTY = "video.api.base.url";
    private static final String DEFAULT_BASE_URL = "https://video-api.example";
    private static final SapiMediaItemProviderConfig INSTANCE = new SapiMediaItemProviderConfig();

    private FeatureManager featureManager;
    private OathVideoConfig oathVideoConfig;
    private String playerVersion = "";
    private Handler handler;
    private int yvapAdId;
    private BucketGroup bucketGroup = BucketGroup.PROD;

    public static SapiMediaItemProviderConfig getInstance() {
        return INSTANCE;
    }

    public void init(FeatureManager featureManager, OathVideoConfig oathVideoConfig, String playerVersion, Handler handler, String packageName) {
        this.featureManager = featureManager;
        this.oathVideoConfig = oathVideoConfig;
        this.playerVersion = playerVersion;
        this.handler = handler;
    }

    public void setYvapAdId(int yvapAdId) {
        this.yvapAdId = yvapAdId;
    }

    public String getBaseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** The streams url of the video server, %s standing for the comma-separated video ids. */
    public String getStreamsBaseUrl() {
        return getBaseUrl() + "/v1/video/streams/%s";
    }

    public String getRecommendationsBaseUrl() {
        return getBaseUrl() + "/v1/video/recommendations";
    }

    /**
     * The XAuth settings of the video API (YVideoAPIXAuthKey, YVideoAPIXAuthVersion), read from the
     * system properties of the same names; unset ones are absent.
     */
    public Properties getAuthProperties() {
        Properties properties = new Properties();
        for (String name : new String[]{"YVideoAPIXAuthKey", "YVideoAPIXAuthVersion"}) {
            String value = System.getProperty(name);
            if (value != null) {
                properties.setProperty(name, value);
            }
        }
        return properties;
    }

    public Context getContext() {
        return oathVideoConfig.context;
    }

    /** How long an ad request may take, in ms: the feature's wifi or cellular ad timeout. */
    public long getAdTimeOut() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        boolean wifi = network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
        return wifi ? featureManager.getAdWifiTimeout() : featureManager.getAdCellTimeout();
    }

    public boolean isClientAdCheckSupported() {
        return featureManager.isClientAdCheckSupported();
    }

    public FeatureManager getFeatureManager() {
        return featureManager;
    }

    public Handler getHandler() {
        return handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public String getSite() {
        return oathVideoConfig.getSiteId();
    }

    public String getDevType() {
        return oathVideoConfig.getDevType();
    }

    public int getYvapAdId() {
        return yvapAdId;
    }

    public String getPlayerVersion() {
        return playerVersion;
    }

    /** The app's analytics space id; the player is given none. */
    public String getApplicationSpaceId() {
        return "";
    }

    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDeviceClass() {
        return Build.MODEL;
    }

    public String getRegion() {
        return Locale.getDefault().getCountry();
    }

    /** No advertising id is known to the player, so requests go out as opted out of ads tracking. */
    public boolean isAdsOptOut() {
        return true;
    }

    public String getEffectiveDeviceId() {
        return "";
    }

    public BucketGroup getBucketGroup() {
        return bucketGroup;
    }

    public void setBucketGroup(BucketGroup bucketGroup) {
        this.bucketGroup = bucketGroup;
    }

    public boolean isEVPSupported() {
        return false;
    }

    public String getEVPCode() {
        return null;
    }

    public String getCdn() {
        return null;
    }

    public Map<String, String> getGrowthParams() {
        return Collections.emptyMap();
    }
}
