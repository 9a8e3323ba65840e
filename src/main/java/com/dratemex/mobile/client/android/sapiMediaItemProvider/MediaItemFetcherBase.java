/*
 * Holds what a fetch needs: the item being requested, a telemetry listener and the response
 * wrapper that will receive the results. Subclasses turn these into a request object through
 * createRequest. All three fields are final and set once in the constructor.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;

@InternalApi
public abstract class MediaItemFetcherBase {
    public final SapiMediaItem mediaItem;
    public final VideoAPITelemetryListener telemetryListener;
    public final MediaItemResponseWrapper responseWrapper;

    public MediaItemFetcherBase(@NonNull SapiMediaItem mediaItem, VideoAPITelemetryListener telemetryListener,
                         MediaItemResponseWrapper mediaItemResponseWrapper) {
        this.mediaItem = mediaItem;
        this.telemetryListener = telemetryListener;
        this.responseWrapper = mediaItemResponseWrapper;
    }

    /**
     * Implementations may return null when the item cannot be turned into a request, so callers
     * must check the result before using it.
     */
    @Nullable
    public abstract SapiMediaItemRequest createRequest();
}
