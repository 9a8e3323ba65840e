/*
 * Makes one HTTP attempt of the location check, counted against the manager's retry limit. safeRun
 * either gives up after two attempts, marking the check FAILED and flushing queued ad requests, or
 * sends a GET whose listener reads the EU flag from the reply. A good reply posts a
 * GeoCheckResultRunnable. A non-2xx code or an unparsable body posts a fresh GeoCheckRequest,
 * which repeats the limit test.
 */
package com.flurry.android.impl.ads.consent;

import android.util.Log;

import com.flurry.android.impl.ads.FlurryAdModuleInternal;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.network.HttpRequest;
import com.flurry.android.impl.ads.core.network.HttpRequestManager;
import com.flurry.android.impl.ads.core.network.HttpStreamRequest;
import com.flurry.android.impl.ads.core.serializer.StringSerializer;
import com.flurry.android.impl.ads.core.util.SafeRunnable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GeoCheckRequest extends SafeRunnable {
    public final FlurryAdConsentManager manager;

    public GeoCheckRequest(FlurryAdConsentManager manager) {
        this.manager = manager;
    }

    @Override
    public void safeRun() {
        // startGeoCheck resets the count to 0, so attempts run with counts 0 and 1, and the third
        // run, seeing 2, stops without sending.
        if (manager.geoCheckRetries >= 2) {
            Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Http request for geo check failed");
            Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Geo check failed");
            manager.geoCheckState = FlurryAdConsentManager.GeoCheckState.FAILED;

            // Process cached ad requests if there is any
            Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Process ad request after geo check");

            // Finishes the same way as GeoCheckResultRunnable, but with the state FAILED the geo
            // part of the rule cannot hold, so the type is STANDARD only for a GDPR record.
            if (manager.consentChangedDuringGeoCheck) {
                manager.refreshConsentState();
                manager.consentChangedDuringGeoCheck = false;
            } else {
                manager.refreshAdRequestType();
            }
            manager.processCachedAdRequests();
            return;
        }

        HttpRequest geoCheckRequest = new HttpRequest();
        geoCheckRequest.setUrl("https://api.ads.flurry.com/geo/v1/user/location/current");
        geoCheckRequest.setRequestMethod(HttpStreamRequest.RequestMethod.kGet);
        geoCheckRequest.setPriority(100000);
        geoCheckRequest.addRequestParameter("Origin", "FlurrySDK");
        geoCheckRequest.setResponseSerializer(new StringSerializer());
        geoCheckRequest.setListener(new HttpRequest.Listener() {
            @Override
            public void result(HttpRequest request, Object response) {
                String result = (String) response;
                int responseCode = request.getResponseCode();
                Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Response code: " + responseCode);
                // Any code outside 200–299 counts as a failed attempt and is retried through a new
                // posted request, not in this callback.
                if (responseCode < 200 || responseCode >= 300) {
                    Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Geo check failed, restart geo check");
                    FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new GeoCheckRequest(manager));
                    return;
                }

                try {
                    // Expects an object with a non-empty "locations" array whose first entry holds
                    // "isEU". A missing key or an empty array throws and is retried like an HTTP
                    // failure.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("locations");
                    JSONObject location = jsonArray.getJSONObject(0);
                    boolean isUserFromEu = location.getBoolean("isEU");

                    Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Geo check succeed, isUserFromEu: " + isUserFromEu);
                    // The result is applied in a separately posted task, not inside this network
                    // callback.
                    FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new GeoCheckResultRunnable(manager, isUserFromEu));
                    Flog.p(Log.DEBUG, "FlurryAdConsentManager", "isUserFromEu: " + isUserFromEu);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Flog.p(Log.DEBUG, "FlurryAdConsentManager", "Geo check failed, restart geo check");
                    FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new GeoCheckRequest(manager));
                }
            }
        });
        // Counted before execute, so a retry posted from the listener already sees this attempt
        // included.
        manager.geoCheckRetries++;
        HttpRequestManager.getInstance().execute(manager, geoCheckRequest);
    }
}
