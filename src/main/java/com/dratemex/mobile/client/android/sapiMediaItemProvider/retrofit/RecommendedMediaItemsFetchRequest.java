/*
 * A plain fetch request whose listener must be a recommendations listener.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import java.util.Map;

import okhttp3.OkHttpClient;

/** GETs the recommended videos list of the video server. */
public class RecommendedMediaItemsFetchRequest extends SapiMediaItemsFetchRequest {
    /**
     * Only narrows the listener type; the request itself works as the base class does.
     */
    public RecommendedMediaItemsFetchRequest(OkHttpClient client, String url, RecommendedMediaItemsCallbackListener listener,
                                             Map<String, String> headers) {
        super(client, url, listener, headers);
    }
}
