package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Resolves media items from the video server.
 *
 * @param <T> the media item type
 * @param <C> the recommendations configuration type
 * @param <R> the request handle type
 */
public interface MediaItemDelegate<T extends MediaItem, C, R> {
    boolean isRecommendationSupported();
}
