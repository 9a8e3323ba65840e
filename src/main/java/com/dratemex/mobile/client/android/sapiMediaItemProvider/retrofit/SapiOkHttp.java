/*
 * A process-wide holder of the OkHttpClient shared by the video server requests, plus a settable
 * device location. The instance is created on the first init or getInstance, and later init calls
 * keep the first client.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.location.Location;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The HTTP client of the video server requests. */
public class SapiOkHttp {
    private static SapiOkHttp instance;

    private final OkHttpClient client;
    /**
     * Holds whatever the last setLocation stored, and is null until then.
     */
    private Location location;

    private SapiOkHttp(OkHttpClient client) {
        this.client = client;
    }

    public static synchronized void init(SapiMediaItemProviderConfig config) {
        if (instance == null) {
            // 15-second connect and read timeouts apply to every request sent through this client.
            instance = new SapiOkHttp(new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS).build());
        }
    }

    public static synchronized SapiOkHttp getInstance() {
        // Calling getInstance without an earlier init creates the instance anyway, using the
        // config's singleton.
        if (instance == null) {
            init(SapiMediaItemProviderConfig.getInstance());
        }
        return instance;
    }

    public static OkHttpClient getSapiService() {
        return getInstance().getClient();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
