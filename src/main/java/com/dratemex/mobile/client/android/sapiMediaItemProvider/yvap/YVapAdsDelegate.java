/*
 * Adapts the VideoAdsSDK to the AdsDelegate interface for SapiMediaItem. getAdBreak cancels any
 * running lookup, starts a new PreRollVideoAdInfoAsyncTask and, when that task reports, passes the
 * break to the caller, stores its AdObject and records how long resolution took. The notify
 * methods forward playback events for that stored AdObject to the SDK. Registered as the SDK's
 * telemetry listener, it adds its two latencies to "ad_dlv" beacons and forwards every beacon to
 * the current AdBreakEventListener.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.yvap;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakEventListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.utils.AdBeaconParamUtils;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.api.AdsTelemetryListener;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.util.Map;

public class YVapAdsDelegate implements AdsDelegate<SapiMediaItem>, AdsTelemetryListener {
  public PreRollVideoAdInfoAsyncTask adInfoTask;
  public AdObject adObject;
  public AdBreakEventListener adBreakEventListener;
  public VideoAdsSDK adsSdk;
  /**
   * Both latencies are in milliseconds; either can also be overwritten through its setter.
   */
  public long initializationLatency;
  public long resolutionLatency;

  public YVapAdsDelegate(JsonObject adBackendConfig) {
    // Initialization latency is the time spent constructing the SDK.
    long start = System.currentTimeMillis();
    adsSdk = new VideoAdsSDK(adBackendConfig);
    initializationLatency = System.currentTimeMillis() - start;
    // Registering itself routes every SDK beacon through onBeacon below.
    setAdsTelemetryListener(this);
  }

  @Override
  public void setAdBreakEventListener(AdBreakEventListener listener) {
    adBreakEventListener = listener;
  }

  public void setAdInitializationLatencyForYvapAdsDelegate(long initializationLatency) {
    this.initializationLatency = initializationLatency;
  }

  public void setAdResolutionLatencyForYvapAdsDelegate(long resolutionLatency) {
    this.resolutionLatency = resolutionLatency;
  }

  @Override
  public void onBeacon(String eventType, Map<String, Object> data) {
    // Only "ad_dlv" beacons get the latency values, written into the caller's map in place before
    // it is forwarded.
    if (eventType.equals("ad_dlv")) {
      data.put(AdBeaconParamUtils.AD_INITIALIZATION_LATENCY.toString(), this.initializationLatency);
      data.put(AdBeaconParamUtils.AD_RESOLUTION_LATENCY.toString(), this.resolutionLatency);
    }
    if (getAdBreakEventListener() != null) {
      getAdBreakEventListener().onBeacon(eventType, data);
    }
  }

  public AdBreakEventListener getAdBreakEventListener() {
    return adBreakEventListener;
  }

  /**
   * The notify methods pass whatever adObject holds, which stays null until a task's result has
   * been accepted.
   */
  public void notifyAdStarted() {
    adsSdk.notifyAdStarted(adObject);
  }

  public void notifyAdProgress(long progressMs) {
    adsSdk.notifyAdProgress(adObject, progressMs);

  }

  public void notifyAdComplete() {
    adsSdk.notifyAdComplete(adObject);
  }

  public void notifyAdNotStarted() {
    adsSdk.notifyAdNotStarted(adObject);
  }

  public void notifyAdUrlClicked() {
    adsSdk.notifyAdUrlClicked(adObject);
  }

  public void notifyAdPlayBackError() {
    adsSdk.notifyAdPlayBackError(adObject);
  }

  public void notifyAdResumed() {
    adsSdk.notifyAdResumed(adObject);
  }

  public void notifyAdPause() {
    adsSdk.notifyAdPause(adObject);
  }

  public void setAdsTelemetryListener(AdsTelemetryListener listener) {
    adsSdk.setAdsTelemetryListener(listener);
  }

  @Override
  public void cancel() {
    // The listener is cleared only when a task exists to cancel.
    if (adInfoTask != null) {
      adInfoTask.cancel(true);
      adBreakEventListener = null;
    }
  }

  @Override
  public void getAdBreak(@NonNull final SapiMediaItem mediaItem,
                         @NonNull final AdBreakResponseListener listener) {
    cancel();

    final long startTime = System.currentTimeMillis();
    // A one-element array lets the callback, created before the task exists, compare itself
    // against the task it belongs to.
    final PreRollVideoAdInfoAsyncTask[] task = new PreRollVideoAdInfoAsyncTask[1];

    adInfoTask = new PreRollVideoAdInfoAsyncTask(
        adsSdk, mediaItem, new AdInfoAsyncTask.Callback() {
      @Override
      public void onAdInfoReceived(SapiMediaItem mediaItem, SapiBreak sapiBreak) {
        // If a newer getAdBreak has replaced adInfoTask, a late result from the older task is
        // dropped.
        if (task[0] != adInfoTask) {
          return;
        }
        listener.onAdBreakAvailable(sapiBreak);
        adObject = task[0].getAdObject();
        // Resolution latency runs from the getAdBreak call to delivery, whether delivery came from
        // the result or the timeout.
        resolutionLatency = System.currentTimeMillis() - startTime;
      }
    });

    // Recording the task before execute lets its callback pass the staleness check.
    task[0] = adInfoTask;
    adInfoTask.execute();
  }
}
