package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/** Fetches the ad breaks of a media item, and hears how the player plays them. */
public interface AdsDelegate<T extends MediaItem> {
    /** Asks for the media item's ad break; the listener hears it (null for none). */
    void getAdBreak(T mediaItem, AdBreakResponseListener listener);

    /** Where the beacons of the breaks this delegate finds go. */
    void setAdBreakEventListener(AdBreakEventListener adBreakEventListener);

    /** Stops any ad request still running. */
    void cancel();

    /** The player's reports of an ad of the break it was handed: its length, playing, pausing, position, end, failure. */
    void notifyAdDurationReceived(BreakItem breakItem, long duration);

    void notifyAdResumed(BreakItem breakItem);

    void notifyAdPaused(BreakItem breakItem);

    void notifyAdPositionUpdate(BreakItem breakItem, long position);

    void notifyAdFinished(BreakItem breakItem);

    void notifyAdError(BreakItem breakItem);

    /** The player's reports of the media item's own content: playing, pausing, end. */
    void notifyResumed();

    void notifyPaused();

    void notifyFinished();
}
