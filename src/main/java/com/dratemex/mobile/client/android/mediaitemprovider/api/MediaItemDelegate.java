package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

/**
 * Resolves media items from the video server.
 *
 * @param <T> the media item type
 * @param <C> the recommendations configuration type
 * @param <R> the request handle type
 */
public interface MediaItemDelegate<T extends MediaItem, C, R> {
    R getMediaItem(VideoAPITelemetryListener telemetryListener, T mediaItem, MediaItemResponseListener responseListener);

    void getPingInformation(long startTime, long endTime, T identifier, PingResponseListener listener);

    R getMediaItemList(VideoAPITelemetryListener telemetryListener, T mediaItem, List<String> uuid, MediaItemResponseListener responseListener);

    boolean isRecommendationSupported();

    R getRecommendedMediaItems(VideoAPITelemetryListener telemetryListener, T mediaItem, MediaItemResponseListener responseListener, C config);
}
