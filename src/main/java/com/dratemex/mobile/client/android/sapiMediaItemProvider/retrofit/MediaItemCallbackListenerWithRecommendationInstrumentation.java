/*
 * Streams listener used for recommended videos. Before handing items to the base class's deliver,
 * it sorts them by the position of their id in the recommendations list given at construction.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.SapiMediaItemsListUtil;

import java.util.ArrayList;
import java.util.List;

/** Streams answer for recommended videos: the items keep the order the recommendations gave. */
public class MediaItemCallbackListenerWithRecommendationInstrumentation extends MediaItemCallbackListener {
    private final List<SapiMediaItem> recommendedItems;

    public MediaItemCallbackListenerWithRecommendationInstrumentation(SapiMediaItem mediaItem, VideoAPITelemetryListener telemetryListener,
                                                                      MediaItemResponseListener responseListener, String url,
                                                                      List<SapiMediaItem> recommendedItems) {
        super(mediaItem, responseListener, telemetryListener, url);
        // Copied, so that later changes to the caller's list do not change the order.
        this.recommendedItems = new ArrayList<>(recommendedItems);
    }

    @Override
    protected void deliver(List<SapiMediaItem> items) {
        List<String> order = SapiMediaItemsListUtil.getUUidListFromSapiMediaItemsList(recommendedItems);
        // Items are sorted by their index in the recommended ids. An id that is not in that list
        // gets index -1 and moves to the front. List.sort is stable, so items with equal indexes
        // keep their parsed order.
        items.sort((a, b) -> Integer.compare(order.indexOf(a.getId()), order.indexOf(b.getId())));
        super.deliver(items);
    }
}
