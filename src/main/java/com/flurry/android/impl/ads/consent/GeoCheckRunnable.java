/*
 * Runs at the start of a session to decide whether a location check is needed. A check already
 * CHECKING is left alone, and a missing or non-GDPR consent record starts one. A GDPR record skips
 * the check and settles the type and the queue at once.
 */
package com.flurry.android.impl.ads.consent;

import android.util.Log;

import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.SafeRunnable;

public final class GeoCheckRunnable extends SafeRunnable {
    public final FlurryAdConsentManager manager;

    public GeoCheckRunnable(FlurryAdConsentManager manager) {
        this.manager = manager;
    }

    @Override
    public void safeRun() {
        if (manager.geoCheckState == FlurryAdConsentManager.GeoCheckState.CHECKING) {
            Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Geo check is under process");
        } else if (manager.consentRecord == null || !manager.consentRecord.isGDPR()) {
            Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Geo check is required");
            FlurryAdConsentManager.startGeoCheck(manager);
        } else {
            Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Geo check is not required");
            // Resets a FAILED or SUCCEED state left from an earlier session, so that
            // refreshAdRequestType decides by the GDPR record alone.
            manager.geoCheckState = FlurryAdConsentManager.GeoCheckState.NOT_REQUIRED;
            manager.refreshAdRequestType();
            manager.processCachedAdRequests();
        }
    }
}
