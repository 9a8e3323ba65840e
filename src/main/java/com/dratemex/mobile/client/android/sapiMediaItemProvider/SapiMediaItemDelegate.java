/*
 * Implements MediaItemDelegate for SAPI items. Each lookup wraps the caller's response listener in
 * a MediaItemResponseWrapper, obtains a fetcher, builds its request, starts it and returns it.
 * Single-item and uuid-list lookups let SapiRequesterFactory pick the fetcher from the item's
 * identifier. Recommendation lookups always use RecommendedMediaItemsRequester with the count from
 * the config.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiRecommendationsConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;

import java.util.List;

@InternalApi
public class SapiMediaItemDelegate implements MediaItemDelegate<SapiMediaItem, SapiRecommendationsConfig, SapiMediaItemRequest> {
    /**
     * Returns null and starts nothing when the item has no identifier; otherwise a null from
     * createRequest is also returned without being started.
     */
    @Override
    public SapiMediaItemRequest getMediaItem(VideoAPITelemetryListener telemetryListener,
                                             SapiMediaItem mediaItem,
                                             MediaItemResponseListener responseListener) {
        if (mediaItem.getMediaItemIdentifier() == null) {
            return null;
        }
        SapiMediaItemRequest mediaItemFetchRequestObject =
                SapiRequesterFactory.create(mediaItem, telemetryListener, new MediaItemResponseWrapper(this, mediaItem, responseListener)).createRequest();
        if (mediaItemFetchRequestObject != null) {
            mediaItemFetchRequestObject.start();
        }

        return mediaItemFetchRequestObject;
    }

    /**
     * Ping data is not fetched here: the listener, if given, receives onPing(null) at once, and
     * the time range and item are ignored.
     */
    @Override
    public void getPingInformation(long startTime, long endTime, SapiMediaItem identifier, PingResponseListener listener) {
        if (listener != null) {
            listener.onPing(null);
        }
    }

    @Override
    public SapiMediaItemRequest getMediaItemList(VideoAPITelemetryListener telemetryListener, SapiMediaItem mediaItem, List<String> uuid, MediaItemResponseListener responseListener) {
        if (uuid != null && !uuid.isEmpty()) {
            // Writes the uuid list into the caller's item, replacing its identifier, so the
            // factory then picks UuidListMediaItemFetcher; this path needs a non-null identifier,
            // and a null or empty uuid list falls back to getMediaItem.
            final SapiMediaItemIdentifier updatedSapiMediaItem =
                    mediaItem.getMediaItemIdentifier().toBuilder()
                    .uuidList(uuid).build();
            mediaItem.setMediaItemIdentifier(updatedSapiMediaItem);
            SapiMediaItemRequest mediaItemFetchRequest =
                    SapiRequesterFactory.create(mediaItem, telemetryListener, new MediaItemResponseWrapper(this, mediaItem, responseListener)).createRequest();

            if (mediaItemFetchRequest != null) {
                mediaItemFetchRequest.start();
            }
            return mediaItemFetchRequest;
        }
        else {
            return getMediaItem(telemetryListener, mediaItem, responseListener);
        }
    }

    @Override
    public boolean isRecommendationSupported() {
        return true;
    }

    /**
     * config must be non-null and the request is started without a null check; the start value is
     * passed on but the requester ignores it, so only the count changes the url.
     */
    @Override
    public SapiMediaItemRequest getRecommendedMediaItems(VideoAPITelemetryListener telemetryListener, final SapiMediaItem mediaItem, MediaItemResponseListener responseListener, SapiRecommendationsConfig config) {
        MediaItemResponseWrapper localRespWrapper = new MediaItemResponseWrapper(this, mediaItem, responseListener);
        RecommendedMediaItemsRequester requester = new RecommendedMediaItemsRequester(mediaItem, telemetryListener,
                localRespWrapper, config.getStart(), config.getCount());
        SapiMediaItemRequest request = requester.createRequest();
        request.start();

        return request;
    }
}
