package com.dratemex.mobile.client.android.player.extensions;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.lang.ref.WeakReference;

/** Told when a media item has been resolved for playback, or could not be. */
public interface MediaItemResponseListener {
    void onLoadSuccess(MediaItem mediaItem);

    /** @param resolver the resolver that failed, so the item can be retried through it */
    void onLoadError(MediaItem mediaItem, WeakReference<?> resolver);
}
