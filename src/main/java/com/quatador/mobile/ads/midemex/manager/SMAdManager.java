package com.quatador.mobile.ads.midemex.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdSize;
import com.quatador.mobile.ads.midemex.SMAdYConfig;
import com.quatador.mobile.ads.midemex.config.SMAdManagerConfig;
import com.quatador.mobile.ads.midemex.config.SMAdUnitConfig;
import com.quatador.mobile.ads.midemex.models.gam.LiveIntentFeatureConfig;
import com.quatador.mobile.ads.midemex.models.gam.LiveRampFeatureConfig;
import com.quatador.mobile.ads.midemex.utils.VideoPlayerUtils;

/**
 * The app-wide sponsored-moments ad manager. The app sets it up once with its config; until then
 * no ad can be shown.
 */
public class SMAdManager implements SMAdYConfig.ISMAdYConfigListener {
    /** Told the ads of a section fetch, or its error code with the ad id. */
    public interface IFetchListener {
        void onAdFetched(java.util.List<com.quatador.mobile.ads.midemex.models.SMAd> smAds);

        void onError(int errorCode, String adId);
    }

    private static SMAdManager sInstance;

    private Context applicationContext;
    private SMAdManagerConfig config;
    private final java.util.Map<String, SMAdUnitConfig> adUnitConfigs = new java.util.concurrent.ConcurrentHashMap<>();
    private RequestOptions requestOptions;
    private VideoPlayerUtils.Autoplay videoAutoPlaySettings = VideoPlayerUtils.Autoplay.WIFI_ONLY;
    private boolean taboolaSupportEnabled;
    private boolean nativeAdProvidersEnabled;

    public static synchronized SMAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new SMAdManager();
        }
        return sInstance;
    }

    /**
     * Every unit of the config's ad queue ("sponsored_moments_ad_queue_configuration") that has no
     * unit config yet becomes a native unit served by the ad service (smads.service.url), with its
     * "adRequestCount" as queue depth; the fetcher then starts with those queues, and the ad ids are
     * set up.
     */
    public void setupWithConfig(Context context, SMAdManagerConfig config) {
        this.applicationContext = context.getApplicationContext();
        this.config = config;
        this.nativeAdProvidersEnabled = true;
        java.util.HashMap<String, Integer> queueSizes = new java.util.HashMap<>();
        org.json.JSONArray queue = config.getAdUnitQueueConfiguration() != null
                ? config.getAdUnitQueueConfiguration().optJSONArray("sponsored_moments_ad_queue_configuration") : null;
        for (int i = 0; queue != null && i < queue.length(); i++) {
            String adUnitString = queue.optJSONObject(i).optString("adUnitName");
            adUnitConfigs.putIfAbsent(adUnitString, new SMAdUnitConfig(SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_YAHOO_NATIVE_GEMINI));
            queueSizes.put(adUnitString, getAdUnitQueueLimit(adUnitString));
        }
        com.quatador.mobile.ads.midemex.fetcher.SMAdFetcher.getInstance().init(applicationContext, getFlurryApiKey(), queueSizes, 1);
        // The ad ids: the GAM SDK, the axid manager (with the axid listeners of the ad requests) and Prebid.
        com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils.INSTANCE.prepareGamInit(applicationContext);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** The app's default ad unit (from its config). */
    public String getAdUnitString() {
        return config != null ? config.getAdUnitString() : null;
    }

    /** The format/template config of an ad unit, or null when the unit has none. */
    public SMAdUnitConfig getAdUnitConfig(String adUnitString) {
        return adUnitString != null ? adUnitConfigs.get(adUnitString) : null;
    }

    /** Sets (replaces) the config of an ad unit; the index is the unit's place in the ad queue config. */
    public void updateAdUnitConfig(String adUnitString, SMAdUnitConfig adUnitConfig, int index) {
        adUnitConfigs.put(adUnitString, adUnitConfig);
    }

    private boolean isType(String adUnitString, SMAdUnitConfig.SMAdUnitType... types) {
        SMAdUnitConfig adUnitConfig = getAdUnitConfig(adUnitString);
        if (adUnitConfig == null) return false;
        for (SMAdUnitConfig.SMAdUnitType type : types) {
            if (adUnitConfig.getAdUnitType() == type) return true;
        }
        return false;
    }

    private boolean isSupported(String adUnitString, SMAdUnitConfig.SMAdUnitFormat format) {
        SMAdUnitConfig adUnitConfig = getAdUnitConfig(adUnitString);
        return adUnitConfig != null && adUnitConfig.isSupported(format);
    }

    public boolean isGAMUnitType(String adUnitString) {
        return isType(adUnitString, SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_GAM_NATIVE, SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_GAM_DISPLAY);
    }

    public boolean isTaboolaUnitType(String adUnitString) {
        return isType(adUnitString, SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_NATIVE, SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_NATIVE_STREAM,
                SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_CLASSIC, SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_CLASSIC_STREAM);
    }

    public boolean isTaboolaNativeUnitType(String adUnitString) {
        return isType(adUnitString, SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_NATIVE);
    }

    public boolean isTaboolaStreamUnitType(String adUnitString) {
        return isType(adUnitString, SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_NATIVE_STREAM, SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_CLASSIC_STREAM);
    }

    /** Units served by the ad service (the Yahoo display, Gemini native and arbitrated types). */
    public boolean isAdServiceUnitType(String adUnitString) {
        return isType(adUnitString, SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_YAHOO_DISPLAY, SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_YAHOO_NATIVE_GEMINI,
                SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_YAHOO_ARBITRATED);
    }

    /** Native (Flurry) units: the single, stream and collection types, and units with no config of their own. */
    public boolean isNativeAdUnit(String adUnitString) {
        return getAdUnitConfig(adUnitString) == null || isType(adUnitString, SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_SINGLE,
                SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_STREAM, SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_COLLECTION);
    }

    public boolean isLargeCardEnabled(String adUnitString) {
        return isSupported(adUnitString, SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD);
    }

    public boolean isPencilAdEnabled(String adUnitString) {
        SMAdUnitConfig adUnitConfig = getAdUnitConfig(adUnitString);
        return adUnitConfig != null && (adUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_PENCIL_AD)
                || adUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_PENCIL_AD_WITH_IMAGE));
    }

    public boolean is3DFormatEnabled(String adUnitString) {
        return isSupported(adUnitString, SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_3D);
    }

    public boolean isNativeUpgradeEnabled(String adUnitString) {
        return isSupported(adUnitString, SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_NATIVE_UPGRADE);
    }

    public boolean isScrollableVideoEnabled(String adUnitString) {
        return isSupported(adUnitString, SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_SCROLLABLE_VIDEO);
    }

    /** 360 ads: on in the app's config and supported by the unit. */
    public boolean is360AdsEnabled(String adUnitString) {
        return config != null && config.isAd360Enabled() && isSupported(adUnitString, SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_PANORAMA);
    }

    public boolean isPlayableMomentsEnabled(String adUnitString) {
        return config != null && config.isPlayableMomentsEnabled() && isSupported(adUnitString, SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_PLAYABLE_MOMENTS);
    }

    public boolean isDynamicMomentsAdsEnabled(String adUnitString) {
        return config != null && config.isDynamicMomentsAdEnabled() && isSupported(adUnitString, SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DYNAMIC_MOMENTS);
    }

    /** The glide options ad images load with; null when the app set none. */
    public RequestOptions getRequestOptions() {
        return requestOptions;
    }

    public boolean isSMAdManagerInitialized() {
        return config != null;
    }

    /** Ads show only once the manager is set up. */
    public boolean canAdBeShown() {
        return isSMAdManagerInitialized();
    }

    /** A placement's ad shows once the manager is set up and the placement has a config. */
    public boolean canAdBeShown(com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig placementConfig) {
        return placementConfig != null && canAdBeShown();
    }

    public void setVideoAutoPlaySettings(VideoPlayerUtils.Autoplay autoplay) {
        this.videoAutoPlaySettings = autoplay;
    }

    /** Whether ads come from the ad service as native ads (SMNativeAd) instead of Flurry units; on once the app sets the manager up. */
    public boolean isNativeAdProvidersEnabled() {
        return nativeAdProvidersEnabled;
    }

    public boolean isTaboolaSupportEnabled() {
        return taboolaSupportEnabled;
    }

    public boolean isLargeCardCarouselEnabled(String adUnitString) {
        return isSupported(adUnitString, SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD_CAROUSEL);
    }

    public boolean isCollectionLargeCardEnabled(String adUnitString) {
        return isSupported(adUnitString, SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD_COLLECTION);
    }

    /*
     * The app-wide switches and values below come from nothing the app sets (its SMAdManagerConfig
     * has no such setters and no remote config feeds the manager), so they keep their defaults:
     * off, no url/key, no prefetch.
     */
    private boolean largeCardEnabled;
    private boolean collectionAdEnabled;
    private boolean mmWaterfallEnabled;
    private boolean ixreLorEnabled;
    private boolean closeAdEnabled;
    private boolean feedbackHeaderEnabled;
    private boolean negativeFeedbackOptionsEnabled;
    private boolean advertiseWithUsEnabled;
    private boolean fujiStyleToastEnabled;
    private boolean goPremiumEnabled;
    private boolean goPlusEnabled;
    private boolean goAdfreeEnabled;
    private boolean secAccountLogo;
    private boolean gamSupportEnabled;
    private boolean enableGAMAdLoader;
    private boolean gamEdgeToEdgeVideoAdEnabled;
    private boolean prebidEnabled;
    private boolean enablePBDDirectLogging;
    private int prebidTimeout;
    private int autorefreshInterval;
    private int adAssetPrefetchLimit;
    private String appPageUrl;
    private String taboolaPageUrl;
    private String humanScriptUrl;
    private String spaceId;
    private String partnerCode;
    private String flurryApiKey;
    private final java.util.List<String> bucketIds = new java.util.ArrayList<>();

    /** App-wide large-card switch (the per-unit check is isLargeCardEnabled(adUnitString)). */
    public boolean isLargeCardEnabled() { return largeCardEnabled; }
    public boolean isCollectionAdEnabled() { return collectionAdEnabled; }
    public boolean isMMWaterfallEnabled() { return mmWaterfallEnabled; }
    public boolean isIxreLorEnabled() { return ixreLorEnabled; }
    public boolean isCloseAdEnabled() { return closeAdEnabled; }
    public boolean isFeedbackHeaderEnabled() { return feedbackHeaderEnabled; }
    public boolean isNegativeFeedbackOptionsEnabled() { return negativeFeedbackOptionsEnabled; }
    public boolean isAdvertiseWithUsEnabled() { return advertiseWithUsEnabled; }
    public boolean isFujiStyleToastEnabled() { return fujiStyleToastEnabled; }
    public boolean isGoPremiumEnabled() { return goPremiumEnabled; }
    public boolean isGoPlusEnabled() { return goPlusEnabled; }
    public boolean isGoAdfreeEnabled() { return goAdfreeEnabled; }
    public boolean useSecAccountLogo() { return secAccountLogo; }
    public boolean isGAMSupportEnabled() { return gamSupportEnabled; }
    public boolean getEnableGAMAdLoader() { return enableGAMAdLoader; }
    public boolean isGamEdgeToEdgeVideoAdEnabled() { return gamEdgeToEdgeVideoAdEnabled; }
    public boolean isPrebidEnabled() { return prebidEnabled; }
    public boolean getEnablePBDDirectLogging() { return enablePBDDirectLogging; }
    public int getPrebidTimeout() { return prebidTimeout; }
    public int getAutorefreshInterval() { return autorefreshInterval; }
    public int getAdAssetPrefetchLimit() { return adAssetPrefetchLimit; }
    public String getAppPageUrl() { return appPageUrl; }
    public String getTaboolaPageUrl() { return taboolaPageUrl; }
    public String getHumanScriptUrl() { return humanScriptUrl; }
    public String getSpaceId() { return spaceId; }
    public String getPartnerCode() { return partnerCode; }
    public String getFlurryApiKey() { return flurryApiKey; }
    public java.util.List<String> getBucketIds() { return bucketIds; }

    /*
     * The GAM / Prebid / identity (LiveIntent, LiveRamp) switches, like the ones above, come from
     * nothing the app sets, so they keep their defaults: off, no site, no feature config.
     */
    private String appSite;
    private boolean bypassYamRemoteConfig;
    private boolean enableLiveIntent;
    private boolean enableLiveRamp;
    private boolean enableOMSdk;
    private boolean enablePBPassthrough;
    private LiveIntentFeatureConfig liveIntentFeatureConfig;
    private LiveRampFeatureConfig liveRampFeatureConfig;
    private String taboolaApiKey;
    private String taboolaApiNetworkPath;

    /** Longest ad markup kept in a GAM ad's debug info, from the remote config. */
    public int getDebugInfoMarkupMaxLimit() {
        return com.quatador.mobile.ads.midemex.Global.Companion.getShared().getSmAdYconfig().getDebugInfoMarkupMaxLength();
    }

    /** The remote config's debug info overlay switch. */
    public boolean getEnableDebugInfoOverlay() {
        return com.quatador.mobile.ads.midemex.Global.Companion.getShared().getSmAdYconfig().getEnableDebugInfoOverlay();
    }

    /** The app's ixrelor menu (items and listener); null: the app sets none. */
    private com.quatador.mobile.ads.midemex.ixrelor.IxreLorMenuConfig ixreLorMenuConfig;

    public com.quatador.mobile.ads.midemex.ixrelor.IxreLorMenuConfig getIxreLorMenuConfig() { return ixreLorMenuConfig; }

    public String getAppSite() { return appSite; }
    public boolean getBypassYamRemoteConfig() { return bypassYamRemoteConfig; }
    public boolean getEnableLiveIntent() { return enableLiveIntent; }
    public boolean getEnableLiveRamp() { return enableLiveRamp; }
    public boolean getEnableOMSdk() { return enableOMSdk; }
    public boolean getEnablePBPassthrough() { return enablePBPassthrough; }
    public LiveIntentFeatureConfig getLiveIntentFeatureConfig() { return liveIntentFeatureConfig; }
    public LiveRampFeatureConfig getLiveRampFeatureConfig() { return liveRampFeatureConfig; }
    /** The Taboola API key and network path of the recommendations API; null: the app has none. */
    public String getTaboolaApiKey() { return taboolaApiKey; }
    public String getTaboolaApiNetworkPath() { return taboolaApiNetworkPath; }

    /**
     * How many ads the app's queue configuration asks for the unit (its "adRequestCount" in
     * "sponsored_moments_ad_queue_configuration"); 1 when the unit is not listed.
     */
    public int getAdUnitQueueLimit(String adUnitString) {
        org.json.JSONObject queueConfiguration = config != null ? config.getAdUnitQueueConfiguration() : null;
        org.json.JSONArray queue = queueConfiguration != null
                ? queueConfiguration.optJSONArray("sponsored_moments_ad_queue_configuration") : null;
        if (queue != null && adUnitString != null) {
            for (int i = 0; i < queue.length(); i++) {
                org.json.JSONObject entry = queue.optJSONObject(i);
                if (entry != null && adUnitString.equals(entry.optString("adUnitName"))) {
                    return entry.optInt("adRequestCount", 1);
                }
            }
        }
        return 1;
    }

    /** The per-ad-unit Prebid settings of the remote config (empty until it has loaded). */
    public java.util.HashMap<String, com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.model.RemoteAdUnitConfig> getRemoteAdUnitConfigMap() {
        return SMAdYConfig.remoteAdUnitConfigMap;
    }

    /** The ad sizes Prebid may bid on: the remote config's list once loaded, else the default list. */
    public java.util.List<AdSize> getGamCustomSizeList() {
        return SMAdYConfig.remoteGamPrebidSizeList.isEmpty()
                ? SMAdYConfig.DEFAULT_GAM_PREBID_SUPPORTED_SIZE_LIST : SMAdYConfig.remoteGamPrebidSizeList;
    }

    /** The app's version name ("" when its manifest names none); null before setup or when the package cannot be read. */
    public String getAppVersion() {
        if (applicationContext == null) return null;
        try {
            String versionName = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's package name, sent as the bundle id; null before setup. */
    public String getBundleId() {
        return applicationContext != null ? applicationContext.getPackageName() : null;
    }

    /*
     * The user's region and the device name sent with ad requests: the app's SMAdManagerConfig sets
     * neither, so they stay null and the request utils use their fallbacks ("" / "mobileapp-android").
     */
    private String userRegion;
    private String device;

    public String getUserRegion() { return userRegion; }
    public String getDevice() { return device; }

    /** How the Taboola SDK fetches a page's units (its "setFetchPolicy" extra property). */
    public enum TaboolaLoadType {
        PARALLEL(0), SERIAL(1);

        public final int loadingType;

        TaboolaLoadType(int loadingType) {
            this.loadingType = loadingType;
        }
    }

    /** Nothing the app sets chooses a policy, so units fetch in parallel. */
    private TaboolaLoadType taboolaLoadType = TaboolaLoadType.PARALLEL;

    public TaboolaLoadType getTaboolaLoadType() { return taboolaLoadType; }

    /** Options of the app's ad requests: the page context sent with native ad requests. */
    public static class SMAdOptions {
        private final java.util.HashMap<String, Object> pageContext = new java.util.HashMap<>();

        public java.util.HashMap<String, Object> getPageContext() { return pageContext; }
    }

    /** The app sets no page context, so the options stay empty. */
    private final SMAdOptions smAdOptions = new SMAdOptions();

    public SMAdOptions getSmAdOptions() { return smAdOptions; }

    /** The ad SDK's remote config is loaded (the config holder keeps the values). */
    @Override
    public void onLoadComplete() {
        Log.d("SMAdManager", "SM ad config loaded");
    }

    @Override
    public void onLoadError() {
        Log.e("SMAdManager", "SM ad config failed to load; defaults stay in use");
    }
}
