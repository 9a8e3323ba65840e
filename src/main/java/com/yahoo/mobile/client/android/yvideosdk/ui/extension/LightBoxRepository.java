package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.MediaItemResponseWrapper;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.RecommendedMediaItemsRequester;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The videos a lightbox shows for its seed item, each resolved by the video server. With
 * {@link LightBoxActivity#SINGLE_VIDEO} or {@link LightBoxActivity#CLIENT_PROVIDED} that is the seed
 * alone; otherwise the seed first, then the videos the video server recommends for it once they
 * arrive. A seed the video server doesn't know gives an empty list.
 */
public class LightBoxRepository {
    private static final int RELATED_COUNT = 20;

    /** Gets each list of media items for the lightbox, on the main thread. */
    public interface Callback {
        void onMediaItems(@NonNull List<MediaItem> mediaItems);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Resolves the seed, then calls callback with the resolved seed and, for a related mode, again
     * with the seed plus its recommended videos. seedPlayerId names the player the seed plays in; it
     * keeps playing the seed, so the seed always stays first.
     */
    public MediaItemRequest getMediaItems(@NonNull final MediaItem seed, @Nullable final String seedPlayerId,
                                          @Nullable final String lightboxVideosMode, @NonNull final Callback callback) {
        final Request request = new Request();
        if (!(seed instanceof SapiMediaItem) || ((SapiMediaItem) seed).getMediaItemIdentifier() == null) {
            request.deliver(Collections.singletonList(seed), callback);
            return request;
        }
        final SapiMediaItem sapiSeed = (SapiMediaItem) seed;
        final boolean related = !LightBoxActivity.SINGLE_VIDEO.equals(lightboxVideosMode)
                && !LightBoxActivity.CLIENT_PROVIDED.equals(lightboxVideosMode);
        request.fetch = sapiSeed.getMediaItemDelegate().getMediaItem(null, sapiSeed, resolvedItems -> {
            final MediaItem resolvedSeed = resolvedItems.isEmpty() ? null : (MediaItem) resolvedItems.get(0);
            if (resolvedSeed == null) {
                request.deliver(Collections.emptyList(), callback);
                return;
            }
            final List<MediaItem> seedList = Collections.singletonList(resolvedSeed);
            request.deliver(seedList, callback);
            if (related && !request.cancelled) {
                fetchRelated(request, sapiSeed, seedList, callback);
            }
        });
        return request;
    }

    private void fetchRelated(final Request request, final SapiMediaItem sapiSeed, final List<MediaItem> seedList,
                              final Callback callback) {
        final String seedId = seedList.get(0).getId();
        MediaItemResponseListener<MediaItem> listener = mediaItems -> {
            List<MediaItem> all = new ArrayList<>(seedList);
            for (MediaItem item : mediaItems) {
                if (seedId == null || !seedId.equals(item.getId())) {
                    all.add(item);
                }
            }
            request.deliver(all, callback);
        };
        MediaItemResponseWrapper wrapper =
                new MediaItemResponseWrapper(sapiSeed.getMediaItemDelegate(), sapiSeed, listener);
        request.fetch = new RecommendedMediaItemsRequester(sapiSeed, null, wrapper,
                RecommendedMediaItemsRequester.DEFAULT_START, RELATED_COUNT).createRequest();
        if (request.fetch != null) {
            request.fetch.start();
        }
    }

    private final class Request implements MediaItemRequest {
        private volatile boolean cancelled;
        @Nullable
        private SapiMediaItemRequest fetch;

        void deliver(final List<MediaItem> mediaItems, final Callback callback) {
            mainHandler.post(() -> {
                if (!cancelled) {
                    callback.onMediaItems(mediaItems);
                }
            });
        }

        @Override
        public void cancel() {
            cancelled = true;
            if (fetch != null) {
                fetch.cancel();
            }
        }
    }
}
