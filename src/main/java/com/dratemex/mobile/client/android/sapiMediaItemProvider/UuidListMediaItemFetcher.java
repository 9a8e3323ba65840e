/*
 * Builds one network request covering the media items named by the uuid list in the requesting
 * item's identifier. The list goes to SapiUrlBuilder together with the item. The resulting URL is
 * shared by a MediaItemCallbackListener, which reports to the response wrapper and telemetry
 * listener, and by a SapiMediaItemsFetchRequest carrying the item's network headers. Unlike
 * SingleMediaItemFetcher, every path here returns a request and none returns null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.MediaItemCallbackListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemsFetchRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ScreenDimensionUtils;

import java.util.ArrayList;
import java.util.List;

@InternalApi
public final class UuidListMediaItemFetcher extends MediaItemFetcherBase {
    @Override
    public final SapiMediaItemRequest createRequest() {
        SapiMediaItem mediaItem = this.mediaItem;
        // The item and its identifier must be non-null. A null at either point throws
        // NullPointerException here instead of producing a null request.
        List<String> mediaIds = mediaItem.getMediaItemIdentifier().getUuidList();
        MediaItemResponseWrapper responseWrapper = this.responseWrapper;
        VideoAPITelemetryListener telemetryListener = this.telemetryListener;

        ScreenDimensionUtils.getMaxScreenWidth();

        // A null or empty uuid list is replaced by a new empty ArrayList, so SapiUrlBuilder never
        // receives null. A request is still built and returned with that URL.
        if (mediaIds == null || mediaIds.isEmpty()) {
            String url = SapiUrlBuilder.buildUrl(
                    new ArrayList<>(),
                    mediaItem);
            MediaItemCallbackListener listener =
                    new MediaItemCallbackListener(mediaItem, responseWrapper, telemetryListener, url);
            return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(), url, listener,
                    mediaItem.getNetworkHeaders());
        }

        // The list is passed as-is, so three uuids still produce a single URL, callback listener
        // and request.
        String url = SapiUrlBuilder.buildUrl(mediaIds, mediaItem);
        MediaItemCallbackListener listener =
                new MediaItemCallbackListener(mediaItem, responseWrapper, telemetryListener, url);

        return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(), url, listener,
                mediaItem.getNetworkHeaders());
    }

    public UuidListMediaItemFetcher(@NonNull SapiMediaItem mediaItem, VideoAPITelemetryListener telemetryListener,
                             MediaItemResponseWrapper listener) {
        super(mediaItem, telemetryListener, listener);
    }
}
