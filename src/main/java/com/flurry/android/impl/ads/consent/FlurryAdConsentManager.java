/*
 * Decides whether ad requests go out as standard or limited. The decision rests on the current
 * consent record and, when that record does not report isGDPR(), on a location check run through
 * GeoCheckRunnable, GeoCheckRequest and GeoCheckResultRunnable. One shared instance, created by
 * getInstance, is registered for consent changes and answers each ad request through a
 * ConsentResultListener. Requests that arrive before init or onAppForeGround, or while a check is
 * CHECKING, wait in pendingAdRequests until processCachedAdRequests flushes them. Request
 * dispatch, consent reactions and the geo check run as tasks posted to the module's background
 * handler, which reads and writes the state fields below.
 */
package com.flurry.android.impl.ads.consent;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.flurry.android.impl.ads.FlurryAdModuleInternal;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.SafeRunnable;
import com.flurry.android.internal.YahooNativeAd;
import com.quatador.mobile.privacy.ConsentRecord;
import com.quatador.mobile.privacy.ICurrentAccountConsentListener;
import com.quatador.mobile.privacy.PrivacyTrapsManager;

import java.util.ArrayList;

/**
 * Manage privacy law information for ad request & grab available information from Yahoo Privacy Traps
 */
public final class FlurryAdConsentManager implements ICurrentAccountConsentListener {
    /**
     * UNKNOWN holds only until the first refresh, and request processing treats any type other
     * than STANDARD, including UNKNOWN, as limited.
     */
    public enum AdRequestType {UNKNOWN, STANDARD, LIMITED}
    public enum GeoCheckState {NOT_REQUIRED, CHECKING, SUCCEED, FAILED}

    @NonNull public final Context context;
    /**
     * Listeners held back while the manager is not ready or a geo check is running; only
     * processCachedAdRequests empties it.
     */
    @NonNull public final ArrayList<ConsentResultListener> pendingAdRequests = new ArrayList<>();
    /**
     * Set by getInstance and null until its first call.
     */
    @Nullable public static FlurryAdConsentManager instance;

    @Nullable public ConsentRecord consentRecord;
    /**
     * startGeoCheck sets CHECKING, GeoCheckResultRunnable sets SUCCEED, GeoCheckRequest sets
     * FAILED once its attempts run out, and GeoCheckRunnable sets NOT_REQUIRED when a GDPR record
     * makes the check unnecessary.
     */
    @NonNull public GeoCheckState geoCheckState = GeoCheckState.NOT_REQUIRED;
    @NonNull public AdRequestType adRequestType = AdRequestType.UNKNOWN;

    /**
     * A return within 10,000 ms of the last background time counts as the same session.
     */
    public final long sessionTimeoutMillis = 10 * 1000L;
    /**
     * Starts at -1, so the first init or foreground always counts as a new session.
     */
    public long lastBackgroundTime = -1;
    /**
     * Reset to 0 by startGeoCheck and raised once per HTTP attempt in GeoCheckRequest, which gives
     * up when it reaches 2.
     */
    public int geoCheckRetries;
    /**
     * Tells the end of a geo check to re-read the consent record through refreshConsentState
     * instead of only recomputing the type.
     */
    public boolean consentChangedDuringGeoCheck = false;

    /**
     * To indicate users is from EU which is default value. It will get updated during
     * geo check when it is necessary.
     */
    public boolean userFromEu = true;

    /**
     * False until init or onAppForeGround runs, and false again after onAppBackground; while it is
     * false, dispatchAdRequest queues every request.
     */
    public boolean consentManagerReady = false;

    public YahooNativeAd.AuxiliaryFetchListener auxiliaryFetchListener;

    /**
     * Synchronized, so concurrent first calls create and register only one instance, and the
     * instance keeps the application context rather than the caller's.
     */
    public static synchronized FlurryAdConsentManager getInstance(@NonNull Context context) {
        if (null == instance) {
            instance = new FlurryAdConsentManager(context.getApplicationContext());
            PrivacyTrapsManager.with(context.getApplicationContext()).registerConsentListener(instance);
        }
        return instance;
    }

    public FlurryAdConsentManager(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The app might leave at time t and come back at t+4,000 ms; that keeps the session and
     * flushes the queue with the current type. A return at t+12,000 ms instead posts a
     * GeoCheckRunnable to re-evaluate. In both cases the manager is marked ready afterwards.
     */
    public void onAppForeGround() {
        if (lastBackgroundTime > 0 && System.currentTimeMillis() - lastBackgroundTime < sessionTimeoutMillis) {
            Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Stay on existed session: process on-hold ad request");
            processCachedAdRequests();
        } else {
            Flog.p(Log.DEBUG, "FlurryAdConsentManager", "New session starts: refresh consent status");
            FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new GeoCheckRunnable(this));
        }
        Flog.i("FlurryAdConsentManager", "Consent manager is ready");
        consentManagerReady = true;
    }

    /**
     * Records when the app left the foreground, for the session test in init and onAppForeGround.
     * It also marks the manager not ready, so requests made meanwhile are queued.
     */
    public void onAppBackground() {
        lastBackgroundTime = System.currentTimeMillis();
        consentManagerReady = false;
        Flog.i("FlurryAdConsentManager", "Store consent states");
        // Delete ad info
        AdsHelper.getInstance().resetAdInfo();
    }

    /**
     * Works like onAppForeGround, but first loads the current consent record so that
     * GeoCheckRunnable's decision can see it.
     */
    public void init() {
        consentRecord = PrivacyTrapsManager.with(context).getCurrentConsentRecord();

        if (lastBackgroundTime > 0 && System.currentTimeMillis() - lastBackgroundTime < sessionTimeoutMillis) {
            Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Stay on existed session: process on-hold ad request");
            processCachedAdRequests();
        } else {
            Flog.p(Log.DEBUG, "FlurryAdConsentManager", "New session starts: refresh consent status");
            FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new GeoCheckRunnable(this));
        }
        Flog.i("FlurryAdConsentManager", "Consent manager is ready");
        consentManagerReady = true;
    }

    /**
     * Each queued listener is answered with the type current at flush time, not the type at queue
     * time. The list is cleared afterwards, and an empty queue does nothing.
     */
    public final void processCachedAdRequests() {
        if (false == pendingAdRequests.isEmpty()) {
            Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Process cached ad request, size: "
                    + pendingAdRequests.size());
            for (final ConsentResultListener listener : pendingAdRequests) {
                if (adRequestType == AdRequestType.STANDARD) {
                    Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Process standard ad request");
                    listener.processStandardAdRequest();
                } else {
                    Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Process limited ad request");
                    listener.processLimitedAdRequest();
                }
            }
            pendingAdRequests.clear();
        }
    }

    /**
     * Resetting the retry count gives GeoCheckRequest two HTTP attempts again. Setting CHECKING
     * makes dispatchAdRequest queue requests until the check ends.
     */
    public static void startGeoCheck(FlurryAdConsentManager manager) {
        Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Init geo check");
        manager.geoCheckState = GeoCheckState.CHECKING;
        manager.geoCheckRetries = 0;
        FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new GeoCheckRequest(manager));
    }

    /**
     * Recomputes the type from the stored record and geo result without re-reading the record.
     */
    public final void refreshAdRequestType() {
        Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Refresh ad request type, previous type: " + adRequestType.name());

        // Decide ad type
        // Order is important here: check GDPR in most accurate way first
        boolean isGDPRUser = (consentRecord != null && consentRecord.isGDPR());
        AdRequestType newAdRequestType;
        // STANDARD applies when the record reports isGDPR, or when the check succeeded and the
        // user is outside the EU. Because userFromEu starts true, a failed or pending check with
        // no GDPR record gives LIMITED.
        if (isGDPRUser || (geoCheckState == GeoCheckState.SUCCEED && !userFromEu)) {
            newAdRequestType = AdRequestType.STANDARD;
        } else {
            newAdRequestType = AdRequestType.LIMITED;
        }

        // Cached ads and assets are dropped only when a known type really changes, for example
        // from STANDARD to LIMITED; the first decision, made from UNKNOWN, keeps them.
        if (adRequestType != AdRequestType.UNKNOWN && adRequestType != newAdRequestType) {
            Flog.i("FlurryAdConsentManager", "Clean ad cache");
            // Cached ads belong to the previous ad request type
            FlurryAdModuleInternal.getInstance().getAdCacheManager().destroy();
            FlurryAdModuleInternal.getInstance().getAssetCacheManager().clear();
        }
        adRequestType = newAdRequestType;

        Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Refresh ad request type, new type: "
                + adRequestType.name());
    }

    /**
     * Unlike refreshAdRequestType, this re-reads the consent record and clears caches when the
     * record changed. It then sets the type by the same rule, with no separate type-change check.
     */
    public final void refreshConsentState() {
        // While the type is still UNKNOWN, the record is neither re-read nor compared, and the
        // stored one is used as it is.
        if (adRequestType != AdRequestType.UNKNOWN) {
            // Check consent change or not before decide ad request type
            ConsentRecord newConsentRecord = PrivacyTrapsManager.with(context).getCurrentConsentRecord();
            // The comparison is by reference, so any other record object counts as a change
            // whatever its contents.
            if (newConsentRecord != consentRecord) {
                Flog.p(Log.DEBUG, "FlurryAdConsentManager", "New consent is different with previous one");
                // Destroy cached assets if consent has changed
                if (auxiliaryFetchListener != null) {
                    auxiliaryFetchListener.clearingCacheDueToConsentChange();
                }
                Flog.i("FlurryAdConsentManager", "Clean ad cache");
                FlurryAdModuleInternal.getInstance().getAdCacheManager().destroy();
                FlurryAdModuleInternal.getInstance().getAssetCacheManager().clear();
                consentRecord = PrivacyTrapsManager.with(context).getCurrentConsentRecord();
            }
        }

        // Order is important here: check GDPR in most accurate way first
        boolean isGDPRUser = consentRecord != null && consentRecord.isGDPR();
        if (isGDPRUser || (geoCheckState == GeoCheckState.SUCCEED && !userFromEu)) {
            adRequestType = AdRequestType.STANDARD;
        } else {
            adRequestType = AdRequestType.LIMITED;
        }
        Flog.i("FlurryAdConsentManager", "Ad request type: " + adRequestType.name());
    }

    public void setAuxiliaryFetchListener(YahooNativeAd.AuxiliaryFetchListener auxiliaryFetchListener) {
        this.auxiliaryFetchListener = auxiliaryFetchListener;
    }

    /**
     * The decision runs on the background handler, and the listener is called there, either at
     * once or later from processCachedAdRequests.
     */
    public void dispatchAdRequest(final ConsentResultListener resultListener) {
        FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                // A failed check is restarted by the next request. Because startGeoCheck sets
                // CHECKING, this same request is then queued below.
                if (geoCheckState == GeoCheckState.FAILED) {
                    Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Geo check failed, restart geo check");
                    startGeoCheck(FlurryAdConsentManager.this);
                }

                if (!consentManagerReady || geoCheckState == GeoCheckState.CHECKING) {
                    Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Hold ad request until Flurry geo check has completed");
                    // When an auxiliary listener is set, it is told why the request is delayed,
                    // and not being ready takes precedence over a running geo check.
                    if (auxiliaryFetchListener != null) {
                        if (!consentManagerReady) {
                            auxiliaryFetchListener.delayedFetch(102, "Hold ad request until Flurry consent manager is ready");
                        } else {
                            auxiliaryFetchListener.delayedFetch(103, "Hold ad request until geo check is complete");
                        }
                    }
                    // Queued requests run when a geo check ends, or when the app returns within
                    // the session window.
                    pendingAdRequests.add(resultListener);
                } else {
                    Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Process ad request");
                    if (adRequestType == AdRequestType.STANDARD) {
                        Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Process standard ad request");
                        resultListener.processStandardAdRequest();
                    } else {
                        Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Process limited ad request");
                        resultListener.processLimitedAdRequest();
                    }
                }
            }
        });
    }

    // Implementation of ICurrentAccountConsentListener interface which returns apps current user consent record.
    @Override
    public void onConsentChanged(@Nullable final ConsentRecord consentRecord) {
        Flog.i("FlurryAdConsentManager", "Consent is updated");
        // The record is stored at once on the calling thread, before the posted task decides what
        // to do with it.
        this.consentRecord = consentRecord;

        FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                // There are three cases. A running check only notes the change, so its end calls
                // refreshConsentState. A missing or non-GDPR record with no check done yet starts
                // one. Otherwise, for example with a GDPR record or a check already SUCCEED or
                // FAILED, the type is refreshed directly.
                if (geoCheckState == GeoCheckState.CHECKING) {
                    Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Geo check is under process");
                    consentChangedDuringGeoCheck = true;
                } else if ((FlurryAdConsentManager.this.consentRecord == null
                        || !FlurryAdConsentManager.this.consentRecord.isGDPR())
                        && geoCheckState == GeoCheckState.NOT_REQUIRED) {
                    Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Geo check is required");
                    // Set so that the end of the check re-reads the record through
                    // refreshConsentState rather than only recomputing the type.
                    consentChangedDuringGeoCheck = true;
                    startGeoCheck(FlurryAdConsentManager.this);
                } else {
                    Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Geo check is not required");
                    refreshConsentState();
                }
            }
        });
    }

    /**
     * Receives the outcome of dispatchAdRequest: when a request is processed, it gets exactly one
     * of these two calls.
     */
    public interface ConsentResultListener {
        void processStandardAdRequest();

        void processLimitedAdRequest();
    }
}
