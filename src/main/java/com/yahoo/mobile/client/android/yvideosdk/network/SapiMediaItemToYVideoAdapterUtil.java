package com.yahoo.mobile.client.android.yvideosdk.network;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;

/** Turns the SDK's input options into the media item the player and the video server take. */
public final class SapiMediaItemToYVideoAdapterUtil {
    private SapiMediaItemToYVideoAdapterUtil() {
    }

    /** The media item of inputOptions (the first of {@link InputOptions#toMediaItems()}). */
    public static MediaItem getMediaItem(InputOptions inputOptions) {
        return inputOptions.toMediaItems().get(0);
    }
}
