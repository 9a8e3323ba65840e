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
import java.util.List;

/**
 * The videos a lightbox shows for its seed item. With {@link LightBoxActivity#SINGLE_VIDEO} or
 * {@link LightBoxActivity#CLIENT_PROVIDED} that is the seed alone; otherwise the seed first, then
 * the videos the video server recommends for it once they arrive.
 */
public class LightBoxRepository {
    private static final int RELATED_COUNT = 20;

    /** Gets each list of media items for the lightbox, on the main thread. */
    public interface Callback {
        void onMediaItems(@NonNull List<MediaItem> mediaItems);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Calls callback with the seed list at once and, for a related mode, again with the seed plus its
     * recommended videos. seedPlayerId names the player the seed plays in; it keeps playing the seed,
     * so the seed always stays first.
     */
    public MediaItemRequest getMediaItems(@NonNull final MediaItem seed, @Nullable final String seedPlayerId,
                                          @Nullable final String lightboxVideosMode, @NonNull final Callback callback) {
        final Request request = new Request();
        final List<MediaItem> seedList = new ArrayList<>();
        seedList.add(seed);
        request.deliver(seedList, callback);

        boolean related = !LightBoxActivity.SINGLE_VIDEO.equals(lightboxVideosMode)
                && !LightBoxActivity.CLIENT_PROVIDED.equals(lightboxVideosMode);
        if (related && seed instanceof SapiMediaItem && ((SapiMediaItem) seed).getMediaItemIdentifier() != null) {
            final SapiMediaItem sapiSeed = (SapiMediaItem) seed;
            MediaItemResponseListener<MediaItem> listener = mediaItems -> {
                List<MediaItem> all = new ArrayList<>(seedList);
                for (MediaItem item : mediaItems) {
                    if (!item.equals(seed)) {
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
        return request;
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
