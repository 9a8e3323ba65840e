package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/** Fetches the ad breaks of a media item. */
public interface AdsDelegate<T extends MediaItem> {
    /** Stops any ad request still running. */
    void cancel();
}
