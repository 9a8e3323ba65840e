package com.dratemex.mobile.client.android.mediaitemprovider.data;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.AbstractLiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.LiveInStreamBreakItem;

/**
 * Pairs a media item and a live in-stream break item with a video session id to build the
 * Custom-Reference-Data value for an OM verification party.
 */
@InternalApi
public class OMCustomReferenceData {
    @NonNull
    final MediaItem mediaItem;
    @NonNull
    final AbstractLiveInStreamBreakItem liveInStreamBreakItem;
    @NonNull
    private final String videoSessionId;

    public OMCustomReferenceData(@NonNull MediaItem mediaItem,
                                 @NonNull AbstractLiveInStreamBreakItem liveInStreamBreakItem,
                                 String videoSessionId) {
        this.mediaItem = mediaItem;
        this.liveInStreamBreakItem = liveInStreamBreakItem;
        this.videoSessionId = videoSessionId;
    }

    /**
     * Format of the string return is videoSessionId.adId.creativeId
     * @return Formatted string to be used as Custom-Reference-Data paramKey for OM Verfication Party
     */
    public String asOMString() {
        // For example, session "s1", ad id "12" and creative id "34" give "s1.12.34". Nothing is
        // escaped, so a dot inside any part cannot be told apart from a separator.
        return videoSessionId + "." + liveInStreamBreakItem.getOmAdId() + "." +
                liveInStreamBreakItem.getOmCreativeId();
    }

    /**
     *
     * @return the live in-stream break item
     */
    @NonNull
    public LiveInStreamBreakItem getLiveInStreamBreakItem() {
        // The field is the abstract implementation type, but it is returned as the
        // LiveInStreamBreakItem interface.
        return liveInStreamBreakItem;
    }

    /**
     *
     * @return the media item
     */
    @NonNull
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /**
     *
     * @return the video session id
     */
    @NonNull
    public String getVideoSessionId() { return videoSessionId; }

    /**
     *
     * @return returns what is returned by {@link OMCustomReferenceData#asOMString()}
     */
    @Override
    public String toString() {
        // Returns the same string that is sent as Custom-Reference-Data, so logging this object
        // shows exactly that value.
        return this.asOMString();
    }
}
