/*
 * Applies a successful location answer to the manager on the background handler, then settles the
 * ad request type and releases queued ad requests.
 */
package com.flurry.android.impl.ads.consent;

import android.util.Log;

import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.SafeRunnable;

public final class GeoCheckResultRunnable extends SafeRunnable {
    public final boolean isUserFromEu;
    public final FlurryAdConsentManager manager;

    public GeoCheckResultRunnable(FlurryAdConsentManager manager, boolean isUserFromEu) {
        this.isUserFromEu = isUserFromEu;
        this.manager = manager;
    }

    @Override
    public void safeRun() {
        manager.geoCheckState = FlurryAdConsentManager.GeoCheckState.SUCCEED;
        manager.userFromEu = isUserFromEu;

        // Process cached ad requests if there is any
        Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Process ad request after geo check");
        // If consent changed during the check, the record is re-read with its cache checks;
        // otherwise only the type is recomputed, now using the fresh userFromEu.
        if (manager.consentChangedDuringGeoCheck) {
            manager.refreshConsentState();
            manager.consentChangedDuringGeoCheck = false;
        } else {
            manager.refreshAdRequestType();
        }
        manager.processCachedAdRequests();
    }

}
