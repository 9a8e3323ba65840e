/*
 * Chooses the fetcher for a SAPI item from its identifier in a fixed priority: a uuid list first,
 * then a channel id or channel name, which gives a recommendation requester for 20 items, and
 * otherwise a single-item fetcher. An item without an identifier yields null, which
 * SapiMediaItemDelegate.getMediaItem checks before calling the factory.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

@InternalApi
public final class SapiRequesterFactory {
    @NonNull
    public static MediaItemFetcherBase create(@NonNull final SapiMediaItem sapiMediaItem,
                                       final VideoAPITelemetryListener telemetryListener,
                                       final MediaItemResponseWrapper responseWrapper) {
        if (sapiMediaItem.getMediaItemIdentifier() != null) {
            // Only null is tested, so an empty uuid list still selects the uuid-list fetcher.
            if (sapiMediaItem.getMediaItemIdentifier().getUuidList() != null) {
                return new UuidListMediaItemFetcher(sapiMediaItem, telemetryListener, responseWrapper);
            }

            if (sapiMediaItem.getMediaItemIdentifier().getChannelId() != null ||
                    sapiMediaItem.getMediaItemIdentifier().getChannelName() != null) {
                return new RecommendedMediaItemsRequester(sapiMediaItem, telemetryListener, responseWrapper,
                        RecommendedMediaItemsRequester.DEFAULT_START,
                        20);
            }

            return new SingleMediaItemFetcher(sapiMediaItem, telemetryListener, responseWrapper);
        } else {
            return null;
        }
    }
}
