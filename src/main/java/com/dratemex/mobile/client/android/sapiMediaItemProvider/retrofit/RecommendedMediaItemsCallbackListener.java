/*
 * Parses the recommendations answer with MediaItemCallbackListener.parse and gives the resulting
 * items to the listener. Every error becomes a logged empty list. Unlike the streams listener, it
 * calls the listener directly, with no handler post.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.util.Log;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Turns the recommendations answer ({"items":[{"id"}...]}, as the streams answer) into items that carry
 * only their identifier; the listener then resolves their streams.
 */
public class RecommendedMediaItemsCallbackListener implements SapiCallbackListener {
    private final SapiMediaItem mediaItem;
    private final VideoAPITelemetryListener telemetryListener;
    private final MediaItemResponseListener<SapiMediaItem> listener;
    private final String url;

    public RecommendedMediaItemsCallbackListener(SapiMediaItem mediaItem, VideoAPITelemetryListener telemetryListener,
                                                 MediaItemResponseListener<SapiMediaItem> listener, String url) {
        this.mediaItem = mediaItem;
        this.telemetryListener = telemetryListener;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onResponse(String body) {
        try {
            // The listener runs on whatever thread calls onResponse, since nothing is posted to a
            // handler.
            listener.onMediaItemsAvailable(MediaItemCallbackListener.parse(body));
        } catch (JSONException e) {
            // A parse error takes the same path as a failed request: a log line and an empty list.
            onFailure(e);
        }
    }

    @Override
    public void onFailure(Exception e) {
        Log.w("RecommendedMediaItems", "request failed: " + url, e);
        listener.onMediaItemsAvailable(new ArrayList<>());
    }
}
