package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/** Fetches the ad breaks of a media item. */
public interface AdsDelegate<T extends MediaItem> {
    /** Asks for the media item's ad break; the listener hears it (null for none). */
    void getAdBreak(T mediaItem, AdBreakResponseListener listener);

    /** Where the beacons of the breaks this delegate finds go. */
    void setAdBreakEventListener(AdBreakEventListener adBreakEventListener);

    /** Stops any ad request still running. */
    void cancel();
}
