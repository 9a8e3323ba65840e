/*
 * Receives config manager callbacks and copies remote settings into an SMAdYConfig.
 * onSetupFinished reads the app-config flags into SMAdYConfig's static fields. It then parses
 * object settings from the SDK domain config with Gson and configures YahooAxidManager from the
 * two feature configs. Finally it tells the weakly held listener whether loading succeeded or
 * failed. onError reports failure to the same listener. Because the flags are static, every
 * handler run overwrites the values seen by all SMAdYConfig instances.
 */
package com.quatador.mobile.ads.midemex;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.quatador.mobile.ads.midemex.admeta.models.RemoteConfigAdBlockList;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.model.RemoteAdUnitConfig;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.model.RemoteConfigGAMPrivacyConsentList;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils;
import com.quatador.mobile.ads.midemex.models.gam.LiveIntentFeatureConfig;
import com.quatador.mobile.ads.midemex.models.gam.LiveRampFeatureConfig;
import com.quatador.mobile.ads.midemex.promotions.config.PromotionsModule;
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager;
import com.yahoo.android.yconfig.Config;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.ConfigManagerEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

public final class YConfigEventHandler implements ConfigManagerEventListener {
  public final SMAdYConfig config;

  public YConfigEventHandler(SMAdYConfig config) {
    this.config = config;
  }

  @Override
  public final void onSetupFinished() {
    // One try covers every step: an exception stops all later steps, including the
    // YahooAxidManager init, and the listener then hears onLoadError instead of onLoadComplete.
    try {

      // configManager must already be set on config. If it is null, the exception reaches the
      // catch below and the listener gets onLoadError.
      Config appConfig = config.configManager.getAppConfig();

      // initialize the SDK feature flags
      SMAdYConfig.panoramaAdEnabled = appConfig.getBoolean("sponsored_moments_panorama_ad_enabled", false);
      // The literal false defaults match the SMAdYConfig DEFAULT_ constants for these flags.
      SMAdYConfig.dynamicAdEnabled = config.configManager.getAppConfig().getBoolean("sponsored_moments_dynamic_ad_enabled", false);
      SMAdYConfig.flashSaleEnabled = config.configManager.getAppConfig().getBoolean("sponsored_moments_flash_sale_enabled", false);
      SMAdYConfig.playableAdEnabled = config.configManager.getAppConfig().getBoolean("sponsored_moments_playable_ad_enabled", false);
      SMAdYConfig.threeDAdEnabled = config.configManager.getAppConfig().getBoolean("sponsored_moments_3d_ad_enabled", false);
      SMAdYConfig.largeCardAdEnabled = config.configManager.getAppConfig().getBoolean("large_card_ad_enabled", false);
      SMAdYConfig.nativeUpgradeAdEnabled = config.configManager.getAppConfig().getBoolean("sponsored_moments_native_upgrade_ad_enabled", false);
      SMAdYConfig.scrollableVideoAdEnabled = config.configManager.getAppConfig().getBoolean("sponsored_moments_scrollable_video_ad_enabled", false);
      SMAdYConfig.promotionsEnabled = config.configManager.getAppConfig().getBoolean("sponsored_moments_promotions_enabled", false);

      // An instance field, so only this handler's config object sees it; isUseAppConfigEnabled
      // returns it once listenerRef is set.
      config.useAppConfig = config.configManager.getAppConfig().getBoolean("sponsored_moments_use_yconfig", false);


      // The only flag whose default comes from the SMAdYConfig constant, which is true.
      SMAdYConfig.gamWebviewCmpEnabled = config.configManager.getAppConfig().getBoolean("enable_sponsored_moments_gam_webview_cmp", SMAdYConfig.DEFAULT_GAM_WEBVIEW_CMP_ENABLED);

      // Runs after the flags are stored. With a listener set it logs the values just read; without
      // one, its getters read the app config again.
      SMAdYConfig.logEnabledSettings(config);

      // May be null. Each block below checks it on its own, so a missing domain config skips them
      // all but still reaches the YahooAxidManager call and the listener.
      Config yConfig = config.configManager.getDomainConfig("com.yahoo.android.smsdk");

      // initialize the article meta obj to enable ad blocking
      if (yConfig != null && yConfig.getLatestBoolean("enable_article_content_ad_block")) {
        JSONObject adBlockConfig = yConfig.getLatestJSONObject("sponsored_moments_article_content_ad_block");

        Gson gson = new Gson();
        if (adBlockConfig != null) config.articleAdBlockList = gson.fromJson(adBlockConfig.toString(), RemoteConfigAdBlockList.class);
      } else {
        Log.i("SMAdYConfig","Ad blocking disabled or yconfig missing value");
      }


      // Fetch GAM privacy consent list from Yconfig
      if (yConfig != null && yConfig.getLatestJSONObject("sponsored_moments_gam_privacy_consent_list") != null) {
        JSONObject gamPrivacyConsentConfig = yConfig.getLatestJSONObject("sponsored_moments_gam_privacy_consent_list");
        Gson gson = new Gson();
        config.gamPrivacyConsentList = gson.fromJson(gamPrivacyConsentConfig.toString(), RemoteConfigGAMPrivacyConsentList.class);
      } else {
        Log.i("SMAdYConfig", "missing GAM privacy consent list on yconfig");
      }

      // Get GAM prebid list from Yconfig
      if (yConfig != null) {
        // On a parse failure this receives DEFAULT_GAM_PREBID_SUPPORTED_SIZE_LIST itself, so both
        // static fields then refer to the same list object.
        SMAdYConfig.remoteGamPrebidSizeList = SMAdYConfig.parseGamPrebidSizeList(config, yConfig, SMAdYConfig.DEFAULT_GAM_PREBID_SUPPORTED_SIZE_LIST);
      } else {
        Log.i("SMAdYConfig", "Unable to check GAM SDK E2E flag due to missing yconfig");
      }

      // Depends on promotionsEnabled set above. A Gson error here goes to the outer catch, and the
      // ad unit and feature configs below are then not loaded.
      if (yConfig != null && SMAdYConfig.promotionsEnabled) {
        JSONObject promotionsConfig = yConfig.getLatestJSONObject("sponsored_moments_promotions");
        Gson gson = new Gson();
        if (promotionsConfig != null) {
          PromotionsModule promotionsModule = gson.fromJson(promotionsConfig.toString(), PromotionsModule.class);
        }
      } else {
        Log.i("SMAdYConfig", "promotions disabled or yconfig missing value");
      }

      // Get ad unit configs
      if (yConfig != null) {
        JSONArray jsonAdUnitConfigList = yConfig.getLatestJSONArray("ad_unit_config");
        Gson gson = new Gson();
        // The null check sits in the loop condition, so a missing array runs no iterations. Each
        // element should be an object with one key, e.g. {"unitA": {...}}, which maps unitA to the
        // config parsed from its value. An empty element object makes keys().next() throw, and
        // that ends setup with onLoadError.
        for (int i = 0; jsonAdUnitConfigList != null && i < jsonAdUnitConfigList.length(); i++) {
          JSONObject remoteAdUnitConfigJSON = jsonAdUnitConfigList.getJSONObject(i);
          String adUnitKey = remoteAdUnitConfigJSON.keys().next(); // the entry's first key is used as the ad unit key
          config.remoteAdUnitConfigMap.put(adUnitKey, gson.fromJson(remoteAdUnitConfigJSON.get(adUnitKey).toString(), RemoteAdUnitConfig.class));
        }
      } else {
        Log.i("SMAdYConfig", "Unable to get ad unit configs due to missing yconfig");
      }

      // When missing, liveIntentConfig and liveRampConfig keep their previous values (null at
      // first), and the YahooAxidManager call still runs with whatever they hold.
      if (yConfig != null && yConfig.getLatestJSONObject("live_intent_feature_config") != null) {
        JSONObject liveIntentConfigJSON = yConfig.getLatestJSONObject("live_intent_feature_config");
        Gson gson = new Gson();
        config.liveIntentConfig = gson.fromJson(liveIntentConfigJSON.toString(), LiveIntentFeatureConfig.class);
      } else {
        Log.i("SMAdYConfig", "Missing or unable to get LiveIntent feature configs on yconfig");
      }

      if (yConfig != null && yConfig.getLatestJSONObject("live_ramp_feature_config") != null) {
        JSONObject liveRampConfigJSON = yConfig.getLatestJSONObject("live_ramp_feature_config");
        Gson gson = new Gson();
        config.liveRampConfig = gson.fromJson(liveRampConfigJSON.toString(), LiveRampFeatureConfig.class);
      } else {
        Log.i("SMAdYConfig", "Missing or unable to get LiveRamp feature configs on yconfig");
      }

      //Init yahooAxidManager
      YahooAxidManager.INSTANCE.initializeYahooFeatureConfig(GAMUtils.INSTANCE.createYAxidFeatureConfigProvider(config.liveIntentConfig, config.liveRampConfig));

      // The listener is told after ad unit, LiveIntent and LiveRamp configs are loaded.
      if (config.listenerRef != null && config.listenerRef.get() != null) {
        config.listenerRef.get().onLoadComplete();
      } else {
        Log.i("SMAdYConfig", "SM Ad config Listener not configured");
      }

    } catch (Exception ex) {
      // A failure is logged and reported to the listener through onLoadError.
      if (ex instanceof JsonSyntaxException || ex instanceof JsonParseException) {
        // Gson parse failures get their own message. Others, such as a JSONException from a
        // non-object ad unit entry or a null configManager, get the generic one.
        Log.e("SMAdYConfig", "Ad Meta Json object invalid " + ex.getMessage());
      } else {
        Log.e("SMAdYConfig", "Failed to get YSMAdConfig values " + ex.getMessage());
      }
      // Both the reference and its target are checked because the listener is held weakly and may
      // have been collected.
      if (config.listenerRef != null && config.listenerRef.get() != null) {
        config.listenerRef.get().onLoadError();
      }
    }
  }

  @Override
  public final void onLoadExperiments() {
  }

  @Override
  public final void onError(ConfigManagerError ex) {
    Log.e("SMAdYConfig", "error in YConfigManager startup, errorCode: " + ex.getCode());
    // If listenerRef holds a cleared reference, get() returns null and the call throws. The catch
    // then logs that instead of reporting onLoadError.
    try {
      if (config.listenerRef != null) {
        config.listenerRef.get().onLoadError();
      }
    } catch(Exception e) {
      Log.e("SMAdYConfig", "Failed to get setup YConfig listener");
    }
  }
}
