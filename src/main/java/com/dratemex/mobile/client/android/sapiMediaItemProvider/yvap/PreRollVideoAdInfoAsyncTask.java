/*
 * Builds a single preroll ad break for a media item by asking the VideoAdsSDK for an ad on the
 * background thread. tryDoInBackground first filters out experiences and items that cannot carry
 * an ad, returning null, which the base class passes to the callback as "no break". Otherwise it
 * fills a VideoAdCallMetadata, makes the blocking preroll request, copies the ad's ids onto the
 * media item, and turns the returned media file and interaction settings into a SapiBreak. The
 * AdObject from the request is kept in a field so the delegate can read it through getAdObject
 * after the result is delivered.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.yvap;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiInteractionConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.VideoAdsSDKConfig;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MediaFile;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.util.Arrays;
import java.util.HashMap;

public class PreRollVideoAdInfoAsyncTask extends AdInfoAsyncTask {
  public VideoAdsSDK adsSdk;
  public AdObject adObject;

  public PreRollVideoAdInfoAsyncTask(VideoAdsSDK adsSdk,
                                     @NonNull SapiMediaItem mediaItem,
                                     @NonNull AdInfoAsyncTask.Callback callback) {
    super(
        mediaItem,
        SapiMediaItemProviderConfig.getInstance().getHandler(),
        callback
    );
    this.adsSdk = adsSdk;
  }

  public AdObject getAdObject() {
    return adObject;
  }

  @Override
  @SuppressLint("LongLogTag")
  public SapiBreak tryDoInBackground(Object... params) {
    // Requests are allowed by default; the experience checks below run only when client-side ad
    // checks are enabled in the config.
    boolean shouldDoAdBreakRequest = true;

    if (SapiMediaItemProviderConfig.getInstance().isClientAdCheckSupported()) {
      // No ad break for feed-content or vertical-video experiences
      if ("feed-content".equals(mMediaItem.getExperienceName()) ||
          "vertical-video".equals(mMediaItem.getExperienceName())) {
        shouldDoAdBreakRequest = false;
      }

      // Lightbox and smarttop depend on feature flags; e.g. experience "lightbox" with the
      // lightbox flag off sets the flag to false and the method returns null.
      if ("lightbox".equals(mMediaItem.getExperienceName())) {
        // Ads on lightbox are switched by a feature flag
        if (shouldDoAdBreakRequest &&
            !SapiMediaItemProviderConfig.getInstance().getFeatureManager().isAdEnabledLightBox()) {
          shouldDoAdBreakRequest = false;
        }
      } else if ("smarttop".equals(mMediaItem.getExperienceName())) {
        // Ads on smarttop are switched by a feature flag
        if (shouldDoAdBreakRequest &&
            !SapiMediaItemProviderConfig.getInstance().getFeatureManager().isAdEnabledSmartTop()) {
          shouldDoAdBreakRequest = false;
        }
      } else if ("utility".equals(mMediaItem.getExperienceName()) ||
          mMediaItem.getExperienceName() == null) {
        shouldDoAdBreakRequest = false;
      }
    }

    if (!shouldDoAdBreakRequest) {
      Log.i("PreRollVideoAdInfoAsyncTask", "Ad not supported for this media item");
      return null;
    }

    if (mMediaItem.getVrm() == null) {
      Log.i("PreRollVideoAdInfoAsyncTask", "No VRM response available");
      return null;
    }

    // The clip id is required because it is set on the metadata below.
    if (this.mMediaItem.getMediaItemIdentifier() == null ||
        this.mMediaItem.getMediaItemIdentifier().getId() == null)
    {
      Log.i("PreRollVideoAdInfoAsyncTask", "No clip id available");
      return null;
    }

    // The SDK is handed this task's client, which is either the shared client or the fallback
    // built in the base class.
    VideoAdsSDKConfig.setClient(this.client);

    VideoAdCallMetadata metadata;
    SapiMediaItem mi = this.mMediaItem;
    // An item without its own space id falls back to the application space id from the SDK config.
    if (TextUtils.isEmpty(mi.getSpaceId())) {
      metadata = new VideoAdCallMetadata(
          mi.getExperienceName(),
          mi.getExperienceType(),
          VideoAdsSDKConfig.getConfig().getSite(),
          VideoAdsSDKConfig.getConfig().getRegion(),
          VideoAdsSDKConfig.getConfig().getApplicationSpaceId()
      );
    } else {
      metadata = new VideoAdCallMetadata(
          mi.getExperienceName(),
          mi.getExperienceType(),
          VideoAdsSDKConfig.getConfig().getSite(),
          VideoAdsSDKConfig.getConfig().getRegion(),
          mi.getSpaceId()
      );
    }

    metadata.setLmsId(this.mMediaItem.getLmsId());
    metadata.setClipId(this.mMediaItem.getMediaItemIdentifier().getId());
    metadata.setQueryParamForImpressionPixel(
        SapiMediaItemProviderConfig.getInstance().getFeatureManager().getQueryParamForImpressionPixel());
    metadata.setImpressionPixelHostUrl(
        SapiMediaItemProviderConfig.getInstance().getFeatureManager().getImpressionPixelHostUrl());

    // The timed span covers the blocking ad request and the two id setters; the difference is
    // stored as latency only when a break is built.
    long startTime = System.currentTimeMillis();
    adObject = adsSdk.getPrerollAd(metadata);
    // The creative and ad ids are copied onto the media item before the type check, so they are
    // set even when no ad is returned.
    this.mMediaItem.setCreativeAdId(adObject.getCreativeAdId());
    this.mMediaItem.setAdId(adObject.getAdId());
    long endTime = System.currentTimeMillis();

    // Any response type other than "ad" counts as no ad and yields a null result.
    if (!"ad".equals(adObject.getType())) {
      Log.i("PreRollVideoAdInfoAsyncTask", "no ad returned");
      return null;
    }

    MediaFile mediaFile = adObject.getMediaFile();
    if (mediaFile == null) {
      Log.i("PreRollVideoAdInfoAsyncTask", "no media file found");
      return null;
    }

    SapiSource source = SapiSource.builder()
        .streamingUrl(SapiSource.getValidStreamingUrl(mediaFile.getLink()))
        .contentType("mp4")
        .build();

    // Ad playback is chromeless with seeking disabled and a skip offset of 0.
    SapiInteractionConfig interactionConfig = SapiInteractionConfig.builder()
        .adChoiceUrl(adObject.getAdChoiceUrl())
        .adChoiceIcon(adObject.getAdChoiceIcon())
        .allowSeek(false)
        .allowSkipOffset(0.0f)
        .chromeLess(true)
        .clickUrl(adObject.getClickThroughUrl())
        .build();

    // The break item uses the media file link as its id and the ad's duration converted to long.
    SapiBreakItem breakItem = SapiBreakItem.builder()
        .id(mediaFile.getLink())
        .duration(adObject.getDuration().longValue())
        .type("ad")
        .source(source)
        .config(interactionConfig)
        .customInfo(new HashMap<>())
        .build();

    // The break is an active preroll starting at 0 that holds exactly the one item built above.
    SapiBreak sapiBreak = SapiBreak.builder()
        .active(true)
        .customInfo(new HashMap<>())
        .startTime(0.0f)
        .breakItems(Arrays.asList(new SapiBreakItem[]{ breakItem }))
        .breakType("preroll")
        .backToLiveDuration(0.0f)
        .build();

    adObject.setLatency(endTime - startTime);

    return sapiBreak;
  }
}
