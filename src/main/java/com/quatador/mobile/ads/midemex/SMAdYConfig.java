/*
 * Holds the ad SDK's feature flags and remote settings and answers queries about them. Most flag
 * getters return a static field once listenerRef is non-null; YConfigEventHandler fills those
 * fields when setup finishes. Without a listener, the getters read the app config live through
 * readYConfigBoolean with a compiled default. The debug and telemetry getters read the latest SDK
 * domain config on every call. The block list, consent list, ad unit map, prebid size list and the
 * two feature configs are written by the event handler and only returned here.
 */
package com.quatador.mobile.ads.midemex;

import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatador.mobile.ads.midemex.admeta.models.RemoteConfigAdBlockList;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.model.RemoteAdUnitConfig;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.model.RemoteConfigGAMPrivacyConsentList;
import com.quatador.mobile.ads.midemex.models.gam.LiveIntentFeatureConfig;
import com.quatador.mobile.ads.midemex.models.gam.LiveRampFeatureConfig;
import com.yahoo.android.yconfig.Config;
import com.yahoo.android.yconfig.ConfigManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;

public class SMAdYConfig {

    /**
     * Fallback returned by getOTelLoggingEndpoint when the domain config has no
     * otel_logging_endpoint.
     */
    public static final String DEFAULT_OTEL_LOGGING_ENDPOINT = "https://telemetry.example/otel/v1/logs";
    /* Primary Sponsored Moments Ad Ad Types */
    public static final boolean DEFAULT_SM_PANORAMA_AD_ENABLED = false;
    public static final boolean DEFAULT_SM_PLAYABLE_AD_ENABLED = false;
    public static final boolean DEFAULT_SM_DM_AD_ENABLED = false;
    public static final boolean DEFAULT_SM_FLASH_SALE_ENABLED = false;
    public static final boolean DEFAULT_3D_AD_ENABLED = false;
    public static final boolean DEFAULT_SM_USE_YCONFIG_ENABLED = false;
    public static final boolean DEFAULT_SCROLLABLE_VIDEO_AD_ENABLED = false;
    /* Experimental Ad Types */
    public static final boolean DEFAULT_LARGE_CARD_AD_ENABLED = false;
    public static final boolean DEFAULT_COLLECTION_AD_ENABLED = false;
    public static final boolean DEFAULT_MM_WATERFALL_ENABLED = false;
    public static final boolean DEFAULT_SM_NATIVE_UPGRADE_AD_ENABLED = false;
    public static final boolean DEFAULT_PROMOTIONS_ENABLED = false;
    public static final boolean DEFAULT_GAM_WEBVIEW_CMP_ENABLED = true;
    /**
     * Fallback for getDebugInfoMarkupMaxLength when debug_info_markup_max_length is absent.
     */
    public static final int DEFAULT_DEBUG_INFO_MARKUP_MAX_LENGTH = 10000;

    /**
     * Double-brace initialization: an anonymous ArrayList subclass whose initializer adds 300x250,
     * 320x50 and 380x100. It is returned when no listener is set and is passed as the fallback to
     * parseGamPrebidSizeList.
     */
    public static ArrayList<AdSize> DEFAULT_GAM_PREBID_SUPPORTED_SIZE_LIST =
            new ArrayList<AdSize>() {{
                add(new AdSize(300, 250));
                add(new AdSize(320, 50));
                add(new AdSize(380, 100));
            }};
    /**
     * The event handler replaces this with the parsed list, and it is empty until then. So a
     * listener set before setup finishes makes getGAMPrebidSupportedSizeList return an empty list
     * rather than the three defaults.
     */
    public static ArrayList<AdSize> remoteGamPrebidSizeList = new ArrayList<>();

    private final static String TAG = "SMAdYConfig";

    /* Primary Sponsored Moments Ad Types - Panorama / Playable / Dynamic Ad / 3D Card Ad */
    public static boolean panoramaAdEnabled;
    /**
     * These static flags are shared by every instance and start false.
     * YConfigEventHandler.onSetupFinished overwrites them, and the getters read them only when
     * listenerRef is non-null.
     */
    public static boolean playableAdEnabled;
    public static boolean dynamicAdEnabled;
    public static boolean flashSaleEnabled;
  
    public static boolean threeDAdEnabled;
    public static boolean scrollableVideoAdEnabled;

    /*Experimental Ad Types */
    public static boolean largeCardAdEnabled;
    public static boolean nativeUpgradeAdEnabled;
    public static boolean promotionsEnabled;


    /*FEATURE - Enable or disable use of SM yconfig data (default yconfig value) */
    public boolean useAppConfig = false;
    /**
     * Before the handler sets it, this field is false, so isGamWebviewCmpEnabled with a listener
     * set returns false even though DEFAULT_GAM_WEBVIEW_CMP_ENABLED is true.
     */
    public static boolean gamWebviewCmpEnabled;

    public RemoteConfigAdBlockList articleAdBlockList;

    public RemoteConfigGAMPrivacyConsentList gamPrivacyConsentList;

    public LiveIntentFeatureConfig liveIntentConfig;

    public LiveRampFeatureConfig liveRampConfig;

    /**
     * Static, so all instances see one map. Entries are put by ad unit key, and a repeated key
     * keeps only the last value put.
     */
    public static final HashMap<String, RemoteAdUnitConfig> remoteAdUnitConfigMap = new HashMap<>();
    public ConfigManager configManager;
    /**
     * Whether this reference exists, not whether it still points to a listener, switches the flag
     * getters from live reads to the cached static fields.
     */
    public WeakReference<ISMAdYConfigListener> listenerRef;

    public SMAdYConfig() {
    }

    public interface ISMAdYConfigListener {
        void onLoadComplete();
        void onLoadError();
    }

    /**
     * Any exception, including one from configManager still being null, is logged and the given
     * default is returned. Each successful read is logged with its key.
     */
    public final boolean readYConfigBoolean(String yconfigKeyName, boolean defaultYconfigValue) {
        try {
            boolean value = configManager.getAppConfig().getBoolean(yconfigKeyName, defaultYconfigValue);
            Log.d(TAG, "yconfig feature value - " + yconfigKeyName + ": " + value);
            return value;
        } catch (Exception ex) {
            Log.e(TAG, "Error reading yconfig feature value - " + yconfigKeyName + " : " + ex);
        }
        return defaultYconfigValue;
    }

    /**
     * Example: with listenerRef set before setup completes, this returns false from the unset
     * field even if the remote value is true. Without listenerRef, each call reads the app config
     * again.
     */
    public boolean isSmPanoramaAdEnabled() {
        if (listenerRef != null) {
            return panoramaAdEnabled;
        }
        return readYConfigBoolean("sponsored_moments_panorama_ad_enabled", DEFAULT_SM_PANORAMA_AD_ENABLED);
    }

    public boolean isSmPlayableAdEnabled() {
        if (listenerRef != null) {
            return playableAdEnabled;
        }
        return readYConfigBoolean("sponsored_moments_playable_ad_enabled", DEFAULT_SM_PLAYABLE_AD_ENABLED);
    }

    public boolean isSmDmAdEnabled() {
        if (listenerRef != null) {
            return dynamicAdEnabled;
        }
        return readYConfigBoolean("sponsored_moments_dynamic_ad_enabled", DEFAULT_SM_DM_AD_ENABLED);
    }

    public boolean isSmFlashSaleEnabled() {
        if (listenerRef != null) {
            return flashSaleEnabled;
        }
        return readYConfigBoolean("sponsored_moments_flash_sale_enabled", DEFAULT_SM_FLASH_SALE_ENABLED);
    }

    public boolean is3DFormatEnabled() {
        if (listenerRef != null) {
            return threeDAdEnabled;
        }
        return readYConfigBoolean("sponsored_moments_3d_ad_enabled", DEFAULT_3D_AD_ENABLED);
    }

    /**
     * Returns the instance field useAppConfig rather than a static, so it reflects only what the
     * handler constructed with this object wrote.
     */
    public boolean isUseAppConfigEnabled() {
        if (listenerRef != null) {
            return useAppConfig;
        }
        return readYConfigBoolean("sponsored_moments_use_yconfig", DEFAULT_SM_USE_YCONFIG_ENABLED);
    }

    public boolean isLargeCardEnabled() {
        if (listenerRef != null) {
            return largeCardAdEnabled;
        }
        return readYConfigBoolean("large_card_ad_enabled", DEFAULT_LARGE_CARD_AD_ENABLED);
    }

    public boolean isScrollableVideoAdEnabled() {

        if (listenerRef != null) {
            return scrollableVideoAdEnabled;
        }

        return readYConfigBoolean("sponsored_moments_scrollable_video_ad_enabled", DEFAULT_SCROLLABLE_VIDEO_AD_ENABLED);

    }

    /**
     * Both branches read the app config live, so this flag has no cached value.
     */
    public boolean isCollectionAdEnabled() {
        if (listenerRef != null) {
            return readYConfigBoolean("collection_ad_enabled", DEFAULT_COLLECTION_AD_ENABLED);
        }
        return readYConfigBoolean("collection_ad_enabled", DEFAULT_COLLECTION_AD_ENABLED);
    }

    /**
     * With listenerRef set this returns false without any read; only the path without a listener
     * consults mobile_moments_waterfall_enabled.
     */
    public boolean isMMWaterfallEnabled() {
        if (listenerRef != null) {
            return false;
        }
        return readYConfigBoolean("mobile_moments_waterfall_enabled", DEFAULT_MM_WATERFALL_ENABLED);
    }

    public boolean isNativeUpgradeEnabled() {
        if (listenerRef != null) {
            return nativeUpgradeAdEnabled;
        }
        return readYConfigBoolean("sponsored_moments_native_upgrade_ad_enabled", DEFAULT_SM_NATIVE_UPGRADE_AD_ENABLED);
    }

    public boolean isPromotionsEnabled() {
        if (listenerRef != null) {
            return promotionsEnabled;
        }
        return readYConfigBoolean("sponsored_moments_promotions_enabled", DEFAULT_PROMOTIONS_ENABLED);
    }

    public boolean isGamWebviewCmpEnabled() {
        if (listenerRef != null) {
            return gamWebviewCmpEnabled;
        }

        return readYConfigBoolean("enable_sponsored_moments_gam_webview_cmp", DEFAULT_GAM_WEBVIEW_CMP_ENABLED);
    }

    /**
     * These domain-config getters do no listenerRef check and catch nothing, so configManager and
     * its domain config must exist before they are called.
     */
    public boolean getEnableDebugInfoOverlay() {
        Config config = configManager.getDomainConfig("com.yahoo.android.smsdk");
        return config.getLatestBoolean("enable_debug_info_overlay", false);
    }

    public int getDebugInfoMarkupMaxLength() {
        Config config = configManager.getDomainConfig("com.yahoo.android.smsdk");
        return config.getLatestInt("debug_info_markup_max_length", DEFAULT_DEBUG_INFO_MARKUP_MAX_LENGTH);
    }

    public boolean getOTelLoggingEnabled() {
        Config config = configManager.getDomainConfig("com.yahoo.android.smsdk");
        return config.getLatestBoolean("otel_logging_enabled", false);
    }

    public String getOTelLoggingEndpoint() {
        Config config = configManager.getDomainConfig("com.yahoo.android.smsdk");
        return config.getLatestString("otel_logging_endpoint", DEFAULT_OTEL_LOGGING_ENDPOINT);
    }

    public double getOTelLoggingSampleRate() {
        Config config = configManager.getDomainConfig("com.yahoo.android.smsdk");
        // A sample rate of 0.1 is used when the key is absent.
        return config.getLatestDouble("otel_logging_sample_rate", 0.1);
    }

    public RemoteConfigAdBlockList getArticleAdBlockObject() {
        return articleAdBlockList;
    }

    public RemoteConfigGAMPrivacyConsentList getGAMPrivacyConsentList() {
        return gamPrivacyConsentList;
    }

    // Fetch the ArrayList<AdSize> of GAM prebid supported size list
    public ArrayList<AdSize> getGAMPrebidSupportedSizeList() {
        // Gives the remote list once a listener is set (empty until the handler parses it);
        // otherwise gives the three defaults.
        if (listenerRef != null) {
            return remoteGamPrebidSizeList;
        }

        return DEFAULT_GAM_PREBID_SUPPORTED_SIZE_LIST;
    }

    /**
     * Reads gam_prebid_supported_size_list as a JSON array of [width, height] pairs; for example
     * [[300,250],[320,50]] gives two AdSizes. Gson parses the array's string form, so a null array
     * becomes "null", parses to a null list and throws in the loop. That exception, a non-numeric
     * entry or a pair shorter than two is caught and logged, and the method returns
     * defaultAdSizeList. Numbers after the second in a pair are ignored. An empty array yields an
     * empty list rather than the default.
     */
    public static ArrayList<AdSize> parseGamPrebidSizeList(SMAdYConfig smAdYConfig, Config config,
                                                         ArrayList<AdSize> defaultAdSizeList) {
        ArrayList<AdSize> validGamPrebidSupportedAdSizeList;

        try {
            JSONArray gamSupportedAdSizeJSONArray = config.getLatestJSONArray("gam_prebid_supported_size_list");

            Gson gson = new Gson();
            Type listType = new TypeToken<List<List<Integer>>>() {
            }.getType();

            List<List<Integer>> adSizeList = gson.fromJson(String.valueOf(gamSupportedAdSizeJSONArray), listType);
            validGamPrebidSupportedAdSizeList = new ArrayList<>();
            for (List<Integer> adSize : adSizeList) {
                int width = adSize.get(0);
                int height = adSize.get(1);
                validGamPrebidSupportedAdSizeList.add(new AdSize(width, height));
            }

            // Reached only after every pair has parsed, so a partly built list never replaces the
            // default.
            defaultAdSizeList = validGamPrebidSupportedAdSizeList;

            Log.d(TAG, "yconfig feature value - gam_prebid_supported_size_list: "
                    + validGamPrebidSupportedAdSizeList);
        } catch (Exception ex) {
            Log.e(TAG, "Error reading yconfig feature value - gam_prebid_supported_size_list : " + ex);
        }

        return defaultAdSizeList;
    }

    public HashMap<String, RemoteAdUnitConfig> getRemoteAdUnitConfigMap() {
        return remoteAdUnitConfigMap;
    }

    public LiveIntentFeatureConfig getLiveIntentFeatureConfig() {
        return liveIntentConfig;
    }

    public LiveRampFeatureConfig getLiveRampFeatureConfig() {
        return liveRampConfig;
    }

    /**
     * Joins the enabled primary flags with commas. For example, panorama and 3D enabled give
     * "sponsored_moments_panorama_ad_enabled,sponsored_moments_3d_ad_enabled". Each check goes
     * through a getter, so it reads the cached fields when a listener is set and live values
     * otherwise.
     */
    public static void logEnabledSettings(SMAdYConfig smAdYConfig) {
        // enumerate SDK settings and output to logcat
        String settingsEnabledStr = null;

        List<String> enabledSettings = new ArrayList<String>();

        if (smAdYConfig.isUseAppConfigEnabled()) {
            enabledSettings.add("sponsored_moments_use_yconfig");
        }

        if (smAdYConfig.isSmPanoramaAdEnabled()) {
            enabledSettings.add("sponsored_moments_panorama_ad_enabled");
        }

        if (smAdYConfig.isSmPlayableAdEnabled()) {
            enabledSettings.add("sponsored_moments_playable_ad_enabled");
        }

        if (smAdYConfig.isSmFlashSaleEnabled()) {
            enabledSettings.add("sponsored_moments_flash_sale_enabled");
        }

        if (smAdYConfig.isSmDmAdEnabled()) {
            enabledSettings.add("sponsored_moments_dynamic_ad_enabled");
        }

        if (smAdYConfig.is3DFormatEnabled()) {
            enabledSettings.add("sponsored_moments_3d_ad_enabled");
        }

        if (enabledSettings.size() > 0) {
            settingsEnabledStr = new String();

            for (ListIterator<String> listIterator = enabledSettings.listIterator(); listIterator.hasNext(); ) {
                String key = listIterator.next();
                // After next(), hasNext tells whether this key is the last, so every key but the
                // final one gets a trailing comma.
                settingsEnabledStr = settingsEnabledStr + ((listIterator.hasNext()) ? (key + ",") : key);
            }
        }

        Log.i(TAG, "YConfig SM Settings enabled: " +
                ((settingsEnabledStr == null || settingsEnabledStr.length() <= 0) ? "no settings enabled" : settingsEnabledStr));
    }
}
