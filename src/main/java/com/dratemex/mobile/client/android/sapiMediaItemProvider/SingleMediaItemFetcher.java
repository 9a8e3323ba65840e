/*
 * Builds the network request for one media item named by a single id. It checks that the item, its
 * identifier and the id are present, then wraps the id in a one-element list for SapiUrlBuilder.
 * The resulting URL is paired with a MediaItemCallbackListener that reports to the response
 * wrapper and telemetry listener. The returned SapiMediaItemsFetchRequest also carries the item's
 * network headers and the service from SapiOkHttp.getSapiService().
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.MediaItemCallbackListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemsFetchRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ScreenDimensionUtils;

import java.util.Collections;

@InternalApi
public final class SingleMediaItemFetcher extends MediaItemFetcherBase {
    public SingleMediaItemFetcher(@NonNull SapiMediaItem mediaItem, VideoAPITelemetryListener telemetryListener,
                           MediaItemResponseWrapper mediaItemResponseWrapper) {
        super(mediaItem, telemetryListener, mediaItemResponseWrapper);
    }

    @Nullable
    @Override
    public final SapiMediaItemRequest createRequest() {
        Log.d("c", "getMediaItemFetchRequest " + this);
        SapiMediaItem mediaItem = this.mediaItem;
        MediaItemResponseWrapper mediaItemResponseWrapper = responseWrapper;
        VideoAPITelemetryListener telemetryListener = this.telemetryListener;

        // Returns null if any link on the path to the id is missing, so a caller gets no request
        // rather than a URL built from a null id. For example, an item whose identifier holds no
        // id ends here.
        if (mediaItem == null || mediaItem.getMediaItemIdentifier() == null || mediaItem.getMediaItemIdentifier().getId() == null) {
            return null;
        }

        // Audio-only items take this branch, which skips the screen-width lookup made in the other
        // branch.
        if (mediaItem.isAudioOnly()) {
            String url = SapiUrlBuilder.buildUrl(
                    Collections.singletonList(mediaItem.getMediaItemIdentifier().getId()),
                    mediaItem);
            // The same URL string goes to both the callback listener and the request, so the two
            // always refer to one address.
            MediaItemCallbackListener mediaItemCallbackListener =
                    new MediaItemCallbackListener(mediaItem, mediaItemResponseWrapper, telemetryListener, url);
            return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(), url, mediaItemCallbackListener,
                    mediaItem.getNetworkHeaders());
        } else {
            ScreenDimensionUtils.getMaxScreenWidth();
            // Collections.singletonList gives an immutable one-element list, so SapiUrlBuilder
            // receives exactly the one id; an id "abc" arrives as ["abc"].
            String url = SapiUrlBuilder.buildUrl(
                    Collections.singletonList(mediaItem.getMediaItemIdentifier().getId()),
                    mediaItem);
            MediaItemCallbackListener mediaItemCallbackListener =
                    new MediaItemCallbackListener(mediaItem, mediaItemResponseWrapper, telemetryListener, url);
            return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(), url, mediaItemCallbackListener,
                    mediaItem.getNetworkHeaders());
        }
    }
}
