package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

/** Takes the body of a video server answer, or the failure. */
public interface SapiCallbackListener {
    void onResponse(String body);

    void onFailure(Exception e);
}
