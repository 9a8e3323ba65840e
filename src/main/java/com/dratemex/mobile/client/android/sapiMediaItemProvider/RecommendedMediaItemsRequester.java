/*
 * Fetches recommended items in two stages. createRequest builds an unstarted request to the
 * recommendation endpoint and passes a fresh RecommendedMediaItemsListener to the
 * RecommendedMediaItemsCallbackListener that handles its response. When that listener gets a list,
 * it drops invalid items and, if any remain, starts a second request for the full items by their
 * uuids. That second request reports through the response wrapper and telemetry listener inherited
 * from MediaItemFetcherBase, which the inner listener reads from this requester.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.MediaItemCallbackListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.MediaItemCallbackListenerWithRecommendationInstrumentation;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.RecommendedMediaItemsCallbackListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.RecommendedMediaItemsFetchRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemsFetchRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.SapiMediaItemsListUtil;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ScreenDimensionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@InternalApi
public final class RecommendedMediaItemsRequester extends MediaItemFetcherBase {

    private static final String TAG = "RecommendedMediaItemsRequester";
    public static final int DEFAULT_START = 0;
    /**
     * Sent as the count query parameter of the recommendation url, for example 20 when
     * SapiRequesterFactory creates the requester.
     */
    public final int count;
    /**
     * Reassigned on every createRequest call, so each request keeps the listener instance it was
     * built with.
     */
    public RecommendedMediaItemsListener listener;

    public RecommendedMediaItemsRequester(final SapiMediaItem sapiMediaItem,
                                          final VideoAPITelemetryListener telemetryListener,
                                          final MediaItemResponseWrapper responseWrapper,
                                          final int start,
                                          final int count) {
        super(sapiMediaItem, telemetryListener, responseWrapper);
        // start is not used; only count is sent with the request.
        this.count = count;
    }

    /**
     * Builds the request that fetches recommended media items for the current {@link SapiMediaItem}.
     * @return SapiMediaItemRequest, not yet started
     */
    @Override
    public final SapiMediaItemRequest createRequest() {
        Log.d(TAG, "getMediaItemFetchRequest " + this);
        // A new listener per call keeps one request's callback separate from the next request's
        // listener.
        listener = new RecommendedMediaItemsListener();

        // The widest screen dimension becomes the imageSizes parameter of the url.
        final int maxWidth = ScreenDimensionUtils.getMaxScreenWidth();
        SapiMediaItem localItem = mediaItem;
        final RecommendedMediaItemsListener responseListener = listener;
        // A null item or a null identifier leaves the url null instead of building it, and that
        // null url is still passed on to the callback listener and to the fetch request.
        String recommendedUrl = localItem == null || localItem.getMediaItemIdentifier() == null ? null
                : buildRecommendedMediaItemsUrl(maxWidth, mediaItem);
        final RecommendedMediaItemsCallbackListener recommendedMediaItemsCallbackListener =
                new RecommendedMediaItemsCallbackListener(localItem, telemetryListener, responseListener, recommendedUrl);
        // Returned unstarted, so the caller must call start(), as
        // SapiMediaItemDelegate.getRecommendedMediaItems does.
        return new RecommendedMediaItemsFetchRequest(SapiOkHttp.getSapiService(), recommendedUrl,
                recommendedMediaItemsCallbackListener, mediaItem.getNetworkHeaders());
    }

    /**
     * Builds the recommendation API url for given sapiMediaItem and screenwidth
     *
     * @param maxWidth     screenwidth
     * @param sapiMediaItem sapimediaitem
     * @return recommendation url
     */
    private String buildRecommendedMediaItemsUrl(int maxWidth, final SapiMediaItem sapiMediaItem) {
        SapiMediaItemIdentifier identifier = sapiMediaItem.getMediaItemIdentifier();
        // Every parameter below is appended to the identifier's recommendation base url, and
        // Uri.Builder URL-encodes each key and value.
        Uri.Builder builder = Uri.parse(identifier.getRecommendedMediaItemsBaseUrl()).buildUpon();

        // Query by item id, else by channel id, else by channel name.
        if(!TextUtils.isEmpty(identifier.getId())) {
            // Item id takes priority, so an identifier with both an id and a channel id asks for
            // related videos of that item, for example id=related-videos&uuid=<item id>.
            builder.appendQueryParameter("id", "related-videos");
            builder.appendQueryParameter("uuid", identifier.getId());
        } else if (!TextUtils.isEmpty(identifier.getChannelId())) {
            builder.appendQueryParameter("id", "curated-videos");
            builder.appendQueryParameter("listId", identifier.getChannelId());
        } else if (!TextUtils.isEmpty(identifier.getChannelName())) {
            // Channel name is the last fallback; when id, channel id and channel name are all
            // empty, no id parameter is added and only the common parameters below are sent.
            builder.appendQueryParameter("id", "curated-videos");
            // ?listAlias=ymedia-alias:playlist=No%20Country%20For%20Old%20Episodes
            builder.appendQueryParameter("listAlias",
                    "ymedia-alias:playlist=" + identifier.getChannelName());
        }

        //identify the device type
        builder.appendQueryParameter("namespace", "video")
                .appendQueryParameter("count", String.valueOf(count))
                .appendQueryParameter("device", SapiMediaItemProviderConfig.getInstance().getDevType())
                .appendQueryParameter("man", SapiMediaItemProviderConfig.getInstance().getDeviceManufacturer())
                .appendQueryParameter("class", SapiMediaItemProviderConfig.getInstance().getDeviceClass())
                .appendQueryParameter("site", SapiMediaItemProviderConfig.getInstance().getSite())
                .appendQueryParameter("imageSizes", String.valueOf(maxWidth))
                .appendQueryParameter("region", SapiMediaItemProviderConfig.getInstance().getRegion())
                .appendQueryParameter("pver", SapiMediaItemProviderConfig.getInstance().getPlayerVersion())
                .appendQueryParameter("lang", Locale.getDefault().toLanguageTag())
                .appendQueryParameter("version", "v1")
                .appendQueryParameter("expn", sapiMediaItem.getExperienceName())
                .appendQueryParameter("appBundle", SapiMediaItemProviderConfig.getInstance().getContext().getPackageName());

        // Session ids come from custom info and are sent as ps and plid only when they are
        // non-empty; each cast needs a String value under its key.
        String videoSessionId = (String) sapiMediaItem.getCustomInfo().get("videoSessionId");
        if (!TextUtils.isEmpty(videoSessionId)) {
            builder.appendQueryParameter("ps", videoSessionId);
        }

        // The bucket id is sent only when it is non-empty.
        if (!TextUtils.isEmpty(identifier.getNcpBucketId())) {
            builder.appendQueryParameter("bucketId", identifier.getNcpBucketId());
        }

        String playerSessionId = (String) sapiMediaItem.getCustomInfo().get("playerSessionId");
        if(!TextUtils.isEmpty(playerSessionId)) {
            builder.appendQueryParameter("plid", playerSessionId);
        }

        // Custom options and then growth params follow the fixed parameters, and Uri.Builder
        // appends rather than replaces, so a custom key equal to a fixed one appears twice.
        builder = SapiUrlBuilder.appendCustomOptions(sapiMediaItem, builder);
        builder = SapiUrlBuilder.appendGrowthParams(builder);

        // Unlike the TextUtils.isEmpty checks above, this sends ad_debug whenever it is non-null,
        // even when it is an empty string.
        final String adDebug = identifier.getAdDebug();
        if(adDebug != null) {
            builder.appendQueryParameter("ad_debug", adDebug);
        }

        return builder.build().toString();
    }

    /**
     * This method fetches SapiMediaItem based on the recommendation list from Recommendation API
     */
    public class RecommendedMediaItemsListener implements MediaItemResponseListener<SapiMediaItem> {

        /**
         * The removal works on the caller's list in place, so invalid entries are gone from that
         * list after this call, and an empty result starts no second request.
         */
        @Override
        public void onMediaItemsAvailable(final List<SapiMediaItem> mediaItemList) {
            // Remove the invalid types and then get only the valid uuids
            SapiMediaItemsListUtil.removeInvalidSapiMediaItemsFromList(mediaItemList);
            if (!mediaItemList.isEmpty()) {
                // The detail request builder returns null only for an empty list, which the check
                // above rules out before start() is called.
                getSapiMediaItemFetchRequestWithRecommendedMediaItems(mediaItemList).start();
            }
        }
    }

    /**
     * Joins the recommended items' uuids into a SAPI url through SapiUrlBuilder.buildUrl and
     * returns the unstarted detail request, or null for an empty list.
     */
    private SapiMediaItemRequest getSapiMediaItemFetchRequestWithRecommendedMediaItems(final List<SapiMediaItem> mediaItemList) {
        Log.d(TAG, "getSapiMediaItemFetchRequestWithRecommendedMediaItems " + this);

        final int maxWidth = ScreenDimensionUtils.getMaxScreenWidth();

        if (!mediaItemList.isEmpty()) {
            String url = null;
            SapiMediaItemRequest sapiMediaItemRequest = null;
            // Copies the inherited fields into locals so that the callback built below holds the
            // instances from this call.
            final SapiMediaItem localItem = mediaItem;
            final MediaItemResponseWrapper localResponseWrapper = responseWrapper;
            final VideoAPITelemetryListener localTelemetryListener = telemetryListener;
            if (!mediaItemList.isEmpty()) {
                // For example, items with uuids a and b produce "a,b", which buildUrl formats into
                // the item's base url template.
                List<String> uuidList = SapiMediaItemsListUtil.getUUidListFromSapiMediaItemsList(mediaItemList);
                url = SapiUrlBuilder.buildUrl(uuidList, localItem);
                // The callback also receives the recommendation list itself, together with the url
                // it fetches.
                final MediaItemCallbackListenerWithRecommendationInstrumentation mediaItemCallbackListenerWithRecommendationInstrumentation =
                        new MediaItemCallbackListenerWithRecommendationInstrumentation(localItem,
                                localTelemetryListener, localResponseWrapper, url, mediaItemList);
                sapiMediaItemRequest = new SapiMediaItemsFetchRequest(
                        SapiOkHttp.getSapiService(), url, mediaItemCallbackListenerWithRecommendationInstrumentation, mediaItem.getNetworkHeaders());
            } else {
                url = SapiUrlBuilder.buildUrl(new ArrayList<>(), localItem);
                MediaItemCallbackListener mediaItemCallbackListener = new MediaItemCallbackListener(localItem, localResponseWrapper, localTelemetryListener, url);
                sapiMediaItemRequest = new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(), url, mediaItemCallbackListener, mediaItem.getNetworkHeaders());
            }

            return sapiMediaItemRequest;
        }
        return null;
    }

}
