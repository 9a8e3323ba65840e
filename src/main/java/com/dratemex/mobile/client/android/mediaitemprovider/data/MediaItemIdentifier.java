package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import com.dratemex.mobile.client.android.InternalApi;

/**
 * Identifies one piece of content. It is Parcelable, so implementations must survive a parcel
 * round trip. MediaItem.isSameAsBasedOnIdentifier compares identifiers with equals(), so
 * implementations decide what "same item" means.
 */
public interface MediaItemIdentifier extends Parcelable {

    /**
     * Unique identifier for this piece of content. Combined with #getBaseUrl and #getQueryString to
     * allow for connection to both the backend as well as instrumentation platforms for tracking purposes.
     * This identifier is opaque.
     *
     * @return unique identifier for this content
     */
    String getId();

    /**
     * Base url for this piece of content to be played. Combined along with #getId and #getQueryString
     * to allow for connection to the adequate backend instrumentation platform
     *
     * @return null indicating base url not used
     */
    String getBaseUrl();

    /**
     * Query parameters for this piece of content. Combined with #getBaseUrl and #getId
     *
     * @return null in case this value is not used
     */
    String getQueryString();

    /**
     * Fetch the instrumentation settings for this media item
     *
     * @return MediaItemInstrumentation instance for the rendition of a default instrumentation set if not present
     */
    MediaItemInstrumentation getMediaItemInstrumentation();

    /**
     * Returns a human-friendly identifier describing this media item.
     * This method is intended for internal sdk use only (logs and debugging).
     *
     * @return an identifier describing this media item
     */
    @InternalApi
    String getBreadcrumb();
}
