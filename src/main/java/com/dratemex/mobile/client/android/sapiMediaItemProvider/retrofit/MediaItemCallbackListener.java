/*
 * Receives the body or the failure of a streams request, parses the body into SapiMediaItems with
 * the static parse, and passes the list to deliver. deliver posts the listener call to the
 * provider config's handler. Subclasses override deliver to reorder items before passing them on.
 * Every failure ends in an empty list: a failed request, a body that is not JSON, or an item
 * without an id.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.util.Log;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the video server's streams answer into media items and hands them to the listener on the main
 * thread (an empty list when the request or the parse failed). The answer is
 * {"items":[{"id", "title", "description", "posterUrl", "streamingUrl", "mimeType", "expiresAt", "vrm"}]}, "vrm"
 * (optional) being the VRM answer of the video's ads.
 */
public class MediaItemCallbackListener implements SapiCallbackListener {
    private static final String TAG = "MediaItemCallbackListener";

    public final SapiMediaItem mediaItem;
    public final MediaItemResponseListener responseListener;
    public final VideoAPITelemetryListener telemetryListener;
    public final String url;

    public MediaItemCallbackListener(SapiMediaItem mediaItem, MediaItemResponseListener responseListener,
                                     VideoAPITelemetryListener telemetryListener, String url) {
        this.mediaItem = mediaItem;
        this.responseListener = responseListener;
        this.telemetryListener = telemetryListener;
        this.url = url;
    }

    @Override
    public void onResponse(String body) {
        List<SapiMediaItem> items;
        try {
            // A JSONException anywhere, for example one item without "id", discards the whole
            // answer, not only the bad item.
            items = parse(body);
        } catch (JSONException e) {
            Log.w(TAG, "bad answer from " + url, e);
            items = new ArrayList<>();
        }
        deliver(items);
    }

    @Override
    public void onFailure(Exception e) {
        Log.w(TAG, "request failed: " + url, e);
        deliver(new ArrayList<>());
    }

    protected void deliver(List<SapiMediaItem> items) {
        // The call is posted to the config's handler, so onMediaItemsAvailable runs on that
        // handler's thread and not on the thread of the network callback.
        SapiMediaItemProviderConfig.getInstance().getHandler().post(() -> responseListener.onMediaItemsAvailable(items));
    }

    /**
     * Static so that RecommendedMediaItemsCallbackListener can parse its answer the same way.
     */
    static List<SapiMediaItem> parse(String body) throws JSONException {
        // If "items" is missing or is not an array, array is null and the loop does not run, so
        // the result is an empty list.
        JSONArray array = new JSONObject(body).optJSONArray("items");
        List<SapiMediaItem> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            SapiMediaItem item = new SapiMediaItem();
            // getString throws when "id" is absent, which makes the whole parse fail.
            item.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(json.getString("id")).build());
            String streamingUrl = json.optString("streamingUrl", null);
            // An item without "streamingUrl" gets no source at all.
            if (streamingUrl != null) {
                item.setSource(new SapiSource(streamingUrl, json.optString("mimeType", null)));
            }
            item.setMetaData(new SapiMetaData(json.optString("title", null), json.optString("description", null),
                    json.optString("posterUrl", ""), null, json.optInt("duration", 0)));
            item.setSourceExpirationTime(json.optLong("expiresAt", 0));
            JSONObject vrm = json.optJSONObject("vrm");
            // The VRM object is kept as JSON text; a "vrm" that is absent or is not an object
            // leaves it null.
            item.setVrm(vrm != null ? vrm.toString() : null);
            items.add(item);
        }
        return items;
    }
}
