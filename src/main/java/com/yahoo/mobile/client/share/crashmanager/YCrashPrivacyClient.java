/*
 * Reports this app's crash manager installation id to the privacy layer as a one-entry identifier
 * map, using the application held since construction.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;

import com.quatador.mobile.privacy.PrivacyClient;
import com.yahoo.mobile.client.crashmanager.collectors.InstallationCollector;
import com.yahoo.mobile.client.crashmanager.utils.Log;

import java.util.HashMap;
import java.util.Map;

class YCrashPrivacyClient implements PrivacyClient {
    public final Application application;

    public YCrashPrivacyClient(Application application) {
        this.application = application;
    }

    @Override
    public final Map<String, String> getIdentifiers() {
        Log.debug("YCrashPrivacyClient: returning identifiers");

        // A new map is built on every call, holding only the "ycm_install_id" key.
        Map<String, String> identifiers = new HashMap<>();
        identifiers.put("ycm_install_id", InstallationCollector.installationId(application));

        return identifiers;
    }
}
