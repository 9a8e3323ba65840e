package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

/** A request to the video server: started once, cancellable. */
public interface SapiMediaItemRequest {
    void start();

    void cancel();
}
