package com.dratemex.mobile.client.android.mediaitemprovider.api;

import androidx.annotation.NonNull;

import java.util.List;

/** Receives the media items a request to the video server resolved (an empty list when it failed). */
public interface MediaItemResponseListener<T> {
    void onMediaItemsAvailable(@NonNull List<T> mediaItems);
}
