/*
 * Sits between a fetch and the caller's listener. When results arrive, it copies presentation
 * settings from the item that started the request onto each fetched item, then forwards the list.
 * SingleMediaItemFetcher and UuidListMediaItemFetcher hand it to MediaItemCallbackListener, so the
 * caller's listener only sees items after this copying.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.List;

public final class MediaItemResponseWrapper implements MediaItemResponseListener {
    public final SapiMediaItemDelegate delegate;
    public final SapiMediaItem mediaItem;
    public final MediaItemResponseListener listener;

    public MediaItemResponseWrapper(SapiMediaItemDelegate delegate, SapiMediaItem mediaItem, MediaItemResponseListener listener) {
        this.delegate = delegate;
        this.mediaItem = mediaItem;
        this.listener = listener;
    }

    @Override
    public final void onMediaItemsAvailable(@NonNull List list) {
        for (Object item : list) {
            if (item instanceof SapiMediaItem) {
                SapiMediaItem fetchedItem = (SapiMediaItem) item;
                // Carry the requesting item's presentation settings over to each fetched item
                if (mediaItem != null && fetchedItem != null && !mediaItem.equals(fetchedItem)) {
                    fetchedItem.setLocation(mediaItem.getLocation());
                    fetchedItem.setExperienceName(mediaItem.getExperienceName());
                    fetchedItem.setExperienceType(mediaItem.getExperienceType());
                    fetchedItem.setExperienceBucket(mediaItem.getExperienceBucket());
                    fetchedItem.setVertical(mediaItem.isVertical());
                    fetchedItem.setMimeType(mediaItem.getMimeType());
                    fetchedItem.setAspectRatio(mediaItem.getAspectRatio());
                    fetchedItem.setCustomInfo(mediaItem.getCustomInfo());
                }
            }
        }

        // Forwarding comes after the loop so the listener never sees an item without the copied
        // settings. An empty list is still forwarded.
        listener.onMediaItemsAvailable(list);
    }
}
