package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import okhttp3.OkHttpClient;

/** The OkHttp client the video SDK's network calls share. */
public class YVideoOkHttp {
    private final OkHttpClient client = new OkHttpClient();

    public OkHttpClient getClient() {
        return client;
    }
}
