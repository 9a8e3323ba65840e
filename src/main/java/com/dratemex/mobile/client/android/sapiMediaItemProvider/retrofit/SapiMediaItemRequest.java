package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;

/** A request to the video server: started once, cancellable. */
public interface SapiMediaItemRequest extends MediaItemRequest {
    void start();

    @Override
    void cancel();
}
