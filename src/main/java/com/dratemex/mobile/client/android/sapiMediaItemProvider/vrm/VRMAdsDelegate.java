/*
 * Bridges a VRM ad SDK to the media item provider. getAdBreak opens a preroll session whose
 * callbacks build a SapiBreak slot by slot and report it to an AdBreakResponseListener, while the
 * player's content and ad events are relayed back to the SDK. onSessionStart must run before
 * onNewAd, since it creates the placeholder items that arriving ads replace in order. A Handler
 * timeout, re-armed after each ad, closes the break when the next ad is late. Each resolved ad is
 * stored against its break item so per-item notifications can find the VRMAd, and SDK beacons are
 * passed on with two latency figures added.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.vrm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.quatador.o2.android.vrmsdk.AdsSessionCallback;
import com.quatador.o2.android.vrmsdk.BeaconListener;
import com.quatador.o2.android.vrmsdk.Cancellable;
import com.quatador.o2.android.vrmsdk.ContentVideoTracker;
import com.quatador.o2.android.vrmsdk.VRMAd;
import com.quatador.o2.android.vrmsdk.VRMSDK;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakEventListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.utils.AdBeaconParamUtils;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiInteractionConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.valsatec.mobile.vrm.redux.state.Environment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VRMAdsDelegate implements AdsDelegate<SapiMediaItem>, ContentVideoTracker, BeaconListener {
    private static final String LOG_TAG = "VRMAdsDelegate";
    /**
     * Passed as allowSkipOffset for every ad item, placeholders and resolved ads alike.
     */
    public static final float DEFAULT_SKIP_OFFSET = -1f;
    /**
     * Duration given to every ad break item; the placeholders cast it to float, while resolved ads
     * pass the long.
     */
    public static final long TIME_END_OF_SOURCE = Long.MIN_VALUE;

    /**
     * Checked for null before each forward to the SDK; set by the constructor.
     */
    public VRMSDK vrmSdk;
    /**
     * Handle from the latest createPrerollSession; cancelled before a new session opens and in
     * cancel().
     */
    public Cancellable cancellable;
    /**
     * Latest preroll session; replaced on each getAdBreak that reaches the SDK, and left in place
     * after it finishes.
     */
    public PrerollSession prerollSession;
    /**
     * Filled in onNewAd with each resolved ad and its break item; nothing here removes entries, so
     * items from earlier sessions stay searchable by getKey.
     */
    public Map<VRMAd, BreakItem> breakItemVrmAdMap = new HashMap<>();

    /**
     * Set at the start of every getAdBreak; onNewAd subtracts it from each ad's arrival time.
     */
    public long adBreakRequestTime;
    /**
     * Milliseconds from construction to onSessionStart, and from the latest getAdBreak to the
     * latest ad; both are added to ad_dlv beacons.
     */
    public long adInitializationLatency, adResolutionLatency;
    public long constructedTime;

    public AdBreakEventListener adBreakEventListener;
    /**
     * Rebuilt on each beacon, so it holds only the last beacon's parameters.
     */
    public Map<String, Object> beaconParams;

    /**
     * Linear scan that returns the first key whose value equals the given one, or null when none
     * matches. With a HashMap the scan order is unspecified. VRMAd and BreakItem are this method's
     * own type variables here, not the imported classes.
     */
    public <VRMAd, BreakItem> VRMAd getKey(Map<VRMAd, BreakItem> hashMap, BreakItem value) {
        for (Map.Entry<VRMAd, BreakItem> entry : hashMap.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Runs on the session's Handler once the ad timeout passes. Its session must be set before
     * posting, as the PrerollSession constructor does.
     */
    public static class TimeoutTask implements Runnable {
        public PrerollSession session;

        @Override
        public void run() {
            session.finishAdBreak();
        }
    }

    /**
     * Callback state for one preroll request. As an inner class it writes the latency figures into
     * the enclosing delegate's fields.
     */
    public class PrerollSession implements AdsSessionCallback {
        public AdBreakResponseListener listener;
        public SapiMediaItem mediaItem;
        /**
         * One item per slot, appended by onSessionStart; onNewAd replaces them by index.
         */
        public List<SapiBreakItem> breakItems = new ArrayList<>();
        public int numberOfSlots;
        /**
         * Ads accepted so far, which is also the index the next ad fills.
         */
        public int adCount;
        public Handler handler;
        public TimeoutTask timeoutTask;
        public SapiBreak sapiBreak;

        public PrerollSession(SapiMediaItem mediaItem, AdBreakResponseListener listener) {
            this.mediaItem = mediaItem;
            this.listener = listener;
            // A Handler made with no Looper argument binds to the constructing thread's Looper, so
            // that thread must have one, and timeouts run on it.
            this.handler = new Handler();
            this.timeoutTask = new TimeoutTask();
            this.timeoutTask.session = this;
            // Arms the first timeout at construction, before onSessionStart or any ad arrives.
            handler.postDelayed(this.timeoutTask, SapiMediaItemProviderConfig.getInstance().getAdTimeOut());
        }

        /**
         * Deactivates every item whose hasValidSource is false and reports whether any item was
         * deactivated. Slots never filled still hold the placeholder from onSessionStart.
         */
        public final boolean deactivateInvalidItems() {
            boolean adBreakUpdated = false;
            for (SapiBreakItem breakItem : breakItems) {
                if (!breakItem.hasValidSource()) {
                    breakItem.deactivate();
                    adBreakUpdated = true;
                }
            }
            return adBreakUpdated;
        }

        /**
         * With at least one ad and unfilled slots, the listener hears only if something was
         * deactivated. With no ad yet, or every slot filled, it gets onAdBreakAvailable(null). The
         * timeout is removed last, so a pending run cannot fire afterwards.
         */
        public void finishAdBreak() {
            // Example: with 3 slots and 1 ad received, the first branch runs; with 0 or 3 ads, the
            // null branch runs.
            if (adCount > 0 && adCount < numberOfSlots) {
                if (deactivateInvalidItems()) {
                    // unfilled slots were deactivated
                    listener.onAdBreakUpdate(sapiBreak);
                }
            } else {
                listener.onAdBreakAvailable(null);
            }
            handler.removeCallbacks(timeoutTask);
        }

        @Override
        public void onNewAd(@NonNull VRMAd ad) {

            long arrivalTime = System.currentTimeMillis();
            // Measured before the slot check, so even an ad past the last slot overwrites this
            // value.
            adResolutionLatency = arrivalTime - adBreakRequestTime;

            // Stops the pending timeout; it is posted again below only while slots remain.
            handler.removeCallbacks(timeoutTask);
            // Ads beyond the slot count are ignored.
            if (adCount >= numberOfSlots) {
                return;
            }
            // Only the ad's first meta info is used, for URL, MIME type, item id and, for the
            // first ad, the break size.
            SapiSource source = SapiSource.builder().
                    streamingUrl(SapiSource.getValidStreamingUrl(ad.getMetaInfos().get(0).url)).
                    contentType(ad.getMetaInfos().get(0).mimeType).
                    build();
            SapiBreakItem breakItem = SapiBreakItem.builder().
                    duration(TIME_END_OF_SOURCE).
                    config(SapiInteractionConfig.builder().
                            chromeLess(false).
                            allowSeek(false).
                            allowSkipOffset(DEFAULT_SKIP_OFFSET).
                            clickUrl(ad.getAdClickThroughUrl()).
                            build()).
                    customInfo(new HashMap<>()).
                    id(ad.getMetaInfos().get(0).url).
                    source(source).
                    type("ad").
                    build();

            // Replaces the placeholder in this slot; needs onSessionStart to have added at least
            // adCount + 1 items.
            breakItems.set(adCount, breakItem);

            Log.d(LOG_TAG, "trying to insert into breakItemVRMAdMap, key: " + breakItem + ", value: " + ad);
            // Keyed by the ad so that later notifyAd* calls can reach it from the break item; put
            // returns the break item previously stored for this ad, or null.
            BreakItem replaced = breakItemVrmAdMap.put(ad, breakItem);
            Log.d(LOG_TAG, "inserted into breakItemVRMAdMap, value: " + replaced);

            // The first ad builds the break and announces it; later ads only report an update.
            // Example with 3 slots: ads 1, 2 and 3 give available, update, update.
            if (adCount == 0) {
                // The break's id is the media item id, and its size comes from the first ad's
                // first meta info.
                sapiBreak = SapiBreak.builder().
                        breakItems(breakItems).
                        id(mediaItem.getId()).
                        active(true).
                        backToLiveDuration(0f).
                        breakType("preroll").
                        height(ad.getMetaInfos().get(0).size.height).
                        width(ad.getMetaInfos().get(0).size.width).
                        type("preroll").
                        startOffset(0f).
                        startTime(0f).
                        customInfo(new HashMap<>()).
                        build();
                listener.onAdBreakAvailable(sapiBreak);
            } else if (adCount < numberOfSlots) {
                listener.onAdBreakUpdate(sapiBreak);
            }
            ++adCount;
            // With 3 slots, adCount is 3 after the third ad, so no further timeout is posted.
            if (adCount < numberOfSlots) {
                handler.postDelayed(this.timeoutTask, SapiMediaItemProviderConfig.getInstance().getAdTimeOut());
            }
        }

        @Override
        public void onSessionEnd() {
            Log.d(LOG_TAG, "######## onSessionEnd ######  ");
            if (adCount > 0 && adCount < (numberOfSlots)) {
                // There was at least one ad in each session, but there was a failure on some ad tag/tags
                deactivateInvalidItems();
                listener.onAdBreakUpdate(sapiBreak);
            } else { // no ads received, or all slots already filled
                listener.onAdBreakAvailable(null);
            }
            handler.removeCallbacks(timeoutTask);
        }

        @Override
        public void onSessionStart(int slots, @NonNull String displayContainerId) {
            Log.d(LOG_TAG, "onSessionStart, numberOfSlots - " + slots);

            long sessionStartTime = System.currentTimeMillis();
            // Measured from delegate construction, not from getAdBreak.
            adInitializationLatency = sessionStartTime - constructedTime;

            numberOfSlots = slots;
            // Appends one placeholder per slot; with 0 slots the list stays empty, and the slot
            // check in onNewAd ignores every ad.
            for (int i = 0; i < slots; i++) {
                // Placeholder with empty URL, content type and click URL and no id, until onNewAd
                // puts a resolved ad in its place.
                SapiBreakItem breakItem = SapiBreakItem.builder()
                        .duration((float)TIME_END_OF_SOURCE)
                        .config(SapiInteractionConfig.builder()
                                .chromeLess(false)
                                .allowSeek(false)
                                .allowSkipOffset(DEFAULT_SKIP_OFFSET)
                                .clickUrl("")
                                .build())
                        .source(SapiSource.builder()
                                .streamingUrl("")
                                .contentType("")
                                .build())
                        .type("ad")
                        .build();
                breakItems.add(breakItem);
            }
        }
    }
    /** The setting naming the host of the VRM tracking pixels (trk/ and ads/ paths); unset, they are not sent. */
    public static final String PIXELS_URL_PROPERTY = "vrm.pixels.url";
    /** How many VAST wrappers an ad may go through before its inline ad. */
    public static final int MAX_VAST_REDIRECTS = 3;

    /**
     * The ads delegate of a video with a VRM answer: a VRM SDK over that answer, with the app's package,
     * the player's version and the provider's ad timeout.
     */
    public static VRMAdsDelegate forMediaItem(SapiMediaItem mediaItem) {
        SapiMediaItemProviderConfig config = SapiMediaItemProviderConfig.getInstance();
        Context context = config.getContext();
        // An unset property yields an empty string, which is used for both Environment arguments.
        String pixelsUrl = System.getProperty(PIXELS_URL_PROPERTY, "");
        // The provider's ad timeout fills all three timeout arguments of the VRM context.
        long adTimeOut = config.getAdTimeOut();
        com.valsatec.mobile.vrm.redux.state.Context vrmContext = new com.valsatec.mobile.vrm.redux.state.Context(
                context.getPackageName(), config.getApplicationSpaceId(), config.getEffectiveDeviceId(),
                config.getPlayerVersion(), mediaItem.getVrm(), mediaItem.getId(), new Environment(pixelsUrl, pixelsUrl),
                config.isAdsOptOut(), true, false, adTimeOut, adTimeOut, adTimeOut, MAX_VAST_REDIRECTS);
        return new VRMAdsDelegate(new VRMSDK(context, vrmContext));
    }

    /**
     * Records the construction time used for initialization latency and registers for SDK beacons,
     * which arrive at onBeacon.
     */
    public VRMAdsDelegate(VRMSDK vrmSdk) {
        this.vrmSdk = vrmSdk;
        constructedTime = System.currentTimeMillis();
        vrmSdk.addBeaconListener(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void getAdBreak(SapiMediaItem mediaItem, AdBreakResponseListener listener) {
        // Stamped before any early return, so even a request answered with null resets the base
        // for resolution latency.
        adBreakRequestTime = System.currentTimeMillis();
        // No VRM answer, or an unsupported experience, yields a null break at once; isAdSupported
        // is evaluated a second time only for the log message.
        if (mediaItem.getVrm() == null || !isAdSupported(mediaItem)) {
            Log.d(LOG_TAG, "VRM response in SapiMediaItem " + mediaItem.getVrm() + " isAdSupported " + isAdSupported(mediaItem));
            listener.onAdBreakAvailable(null);
            return;
        }
        // Reuse an already watched preroll break if one exists
        if (mediaItem.getBreaks() != null && !mediaItem.getBreaks().isEmpty()) {
            // The first preroll whose ad group is watched is handed back as is, and no SDK session
            // is opened.
            for (Break adBreak : mediaItem.getBreaks()) {
                if ("preroll".equals(adBreak.getType()) && adBreak.isAdGroupWatched()) {
                    listener.onAdBreakAvailable(adBreak);
                    return;
                }
            }
        }

        // Cancel any on-going pre-roll session
        if (prerollSession != null) {
            // Finishing the old session notifies its own listener and removes its timeout before
            // the new session replaces it.
            prerollSession.finishAdBreak();
        }
        if (cancellable != null) {
            cancellable.cancel();
        }
        // With a null vrmSdk, no session is created and the listener gets no call here.
        if (vrmSdk != null) {
            // Create a new session
            prerollSession = new PrerollSession(mediaItem, listener);
            // The SDK reports through prerollSession's callbacks; the returned handle lets the
            // next request or cancel() stop it.
            this.cancellable = vrmSdk.createPrerollSession(prerollSession);
        }
    }

    @Override
    public void notifyResumed() {
        Log.d(LOG_TAG, "notifyResumed");
        if (vrmSdk != null) {
            vrmSdk.getContentVideoTracker().notifyResumed();
        }
    }

    @Override
    public void notifyFinished() {
        Log.d(LOG_TAG, "notifyFinished");

        if (vrmSdk != null) {
            vrmSdk.getContentVideoTracker().notifyFinished();
        }
    }

    @Override
    public void notifyDurationReceived(long duration) {
        Log.d(LOG_TAG, "notifyDurationReceived - " + duration);
        if (vrmSdk != null) {
            vrmSdk.getContentVideoTracker().notifyDurationReceived(duration);
        }
    }

    @Override
    public void notifyPaused() {
        Log.d(LOG_TAG, "notifyPaused");
        if (vrmSdk != null) {
            vrmSdk.getContentVideoTracker().notifyPaused();
        }
    }

    @Override
    public void notifyError(@NonNull ContentVideoTracker.Reason reason) {
        Log.d(LOG_TAG, "notifyError - " + reason);
        if (vrmSdk != null) {
            vrmSdk.getContentVideoTracker().notifyError(reason);
        }
    }
    /**
     * Overload that reports a playback error.
     */
    public void notifyError() {
        notifyError(ContentVideoTracker.Reason.PLAYBACK_ERROR);
    }

    @Override
    public void notifyViewportSize(int width, int height) {
        Log.d(LOG_TAG, "notifyViewportSize " + "width - " + width + ", height - "+ height);
        if (vrmSdk != null) {
            vrmSdk.getContentVideoTracker().notifyViewportSize(width, height);
        }
    }

    @Override
    public void cancel() {
        if (prerollSession != null) {
            prerollSession.finishAdBreak();
        }
        if (cancellable != null) {
            cancellable.cancel();
        }
        adBreakEventListener = null;
    }

    /**
     * Each notifyAd* method with a non-null item finds its VRMAd through getKey, which matches
     * items by equals, and forwards the event to that ad; a null item is ignored.
     */
    public void notifyAdDurationReceived (BreakItem breakItem, long duration) {
        if (breakItem != null) {
            Log.d(LOG_TAG, "notifyAdDurationReceived - " + duration);
            VRMAd vrmAd = getKey(breakItemVrmAdMap, breakItem);
            vrmAd.notifyAdDurationReceived(duration);
        }
    }
    public void notifyAdFinished(BreakItem breakItem) {
        if (breakItem != null) {
            Log.d(LOG_TAG, "notifyAdFinished - ");
            VRMAd vrmAd = getKey(breakItemVrmAdMap, breakItem);
            vrmAd.notifyAdFinished();
        }
    }

    public void notifyAdError(BreakItem breakItem, @NonNull VRMAd.Reason reason) {
        if (breakItem != null) {
            Log.d(LOG_TAG, "notifyAdError - ");
            VRMAd vrmAd = getKey(breakItemVrmAdMap, breakItem);
            vrmAd.notifyAdError(reason);
        }
    }
    /**
     * Overload that reports a playback error for the item.
     */
    public void notifyAdError(BreakItem breakItem) {
        notifyAdError(breakItem, VRMAd.Reason.PLAYBACK_ERROR);
    }
    public void notifyAdPositionUpdate(BreakItem breakItem, long position) {
        if (breakItem != null) {
            VRMAd vrmAd = getKey(breakItemVrmAdMap, breakItem);
            vrmAd.notifyAdPositionUpdate(position);
        }
    }
    public void notifyAdMute(BreakItem breakItem, boolean muted) {
        if (breakItem != null) {
            Log.d(LOG_TAG, "notifyAdMute - ");
            VRMAd vrmAd = getKey(breakItemVrmAdMap, breakItem);
            vrmAd.notifyAdMute(muted);
        }
    }

    public void notifyAdResumed (BreakItem breakItem) {
        if (breakItem != null) {
            Log.d(LOG_TAG, "notifyAdResumed - ");
            VRMAd vrmAd = getKey(breakItemVrmAdMap, breakItem);
            vrmAd.notifyAdResumed();
        }
    }

    public void notifyAdViewportSize(BreakItem breakItem, int width, int height) {
        if (breakItem != null) {
            Log.d(LOG_TAG, "notifyAdViewportSize - ");
            VRMAd vrmAd = getKey(breakItemVrmAdMap, breakItem);
            vrmAd.notifyAdViewportSize(width, height);
        }
    }

    public void notifyAdPaused(BreakItem breakItem) {
        if (breakItem != null) {
            VRMAd vrmAd = getKey(breakItemVrmAdMap, breakItem);
            vrmAd.notifyAdPaused();
        }
    }

    public void notifyAdUrlClicked(BreakItem breakItem) {
        if (breakItem != null) {
            VRMAd vrmAd = getKey(breakItemVrmAdMap, breakItem);
            vrmAd.notifyAdUrlClicked();
        }
    }

    /**
     * With the client check off, every item is supported. With it on, feed-content and
     * vertical-video are rejected, lightbox and smarttop follow their feature flags, utility or a
     * null experience name is rejected, and any other name is accepted. Example: lightbox with
     * isAdEnabledLightBox false gives false.
     */
    public final boolean isAdSupported(SapiMediaItem mediaItem) {
        boolean isAdSupported = true;

        if (SapiMediaItemProviderConfig.getInstance().isClientAdCheckSupported()) {
            isAdSupported = !("feed-content".equals(mediaItem.getExperienceName()) || "vertical-video".equals(mediaItem.getExperienceName()));
            if ("lightbox".equals(mediaItem.getExperienceName())) {
                isAdSupported = isAdSupported && SapiMediaItemProviderConfig.getInstance().getFeatureManager().isAdEnabledLightBox();
            } else if ("smarttop".equals(mediaItem.getExperienceName())) {
                isAdSupported = isAdSupported && SapiMediaItemProviderConfig.getInstance().getFeatureManager().isAdEnabledSmartTop();
            } else if ("utility".equals(mediaItem.getExperienceName())
                    || mediaItem.getExperienceName() == null) {
                isAdSupported = false;
            }
        }
        return isAdSupported;
    }

    @Override
    public void onBeacon(@NonNull String eventName, @NonNull Map<String, String> params) {

        beaconParams = new HashMap<String, Object>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                beaconParams.put(key, value);
            }
        }

        // For ad_dlv the two latencies are added as Long values next to the String ones.
        if (eventName.equals("ad_dlv")) {
            beaconParams.put(AdBeaconParamUtils.AD_INITIALIZATION_LATENCY.toString(), adInitializationLatency);
            beaconParams.put(AdBeaconParamUtils.AD_RESOLUTION_LATENCY.toString(), adResolutionLatency);
        }

        // Dropped when no listener is set, as after cancel().
        if (getAdBreakEventListener() != null) {
            Log.d(LOG_TAG, "onBeacon: " + eventName);
            getAdBreakEventListener().onBeacon(eventName, beaconParams);
        }
    }

    @Override
    public void setAdBreakEventListener(AdBreakEventListener adBreakEventListener) {
        this.adBreakEventListener = adBreakEventListener;
    }

    public AdBreakEventListener getAdBreakEventListener() {
        return adBreakEventListener;
    }

    /**
     * Overrides the measured value until the next onSessionStart measures it again.
     */
    public void setAdInitializationLatencyForVrmAdsDelegate(long adInitializationLatency) {
        this.adInitializationLatency = adInitializationLatency;
    }

    /**
     * Overrides the measured value until the next onNewAd measures it again.
     */
    public void setAdResolutionLatencyForVrmAdsDelegate(long adResolutionLatency) {
        this.adResolutionLatency = adResolutionLatency;
    }
}
