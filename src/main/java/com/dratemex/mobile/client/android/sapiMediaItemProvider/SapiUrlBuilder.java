/*
 * Builds SAPI request urls from an item, its identifier and the SapiMediaItemProviderConfig
 * singleton. buildUrl fills the identifier's base url template with a comma-joined uuid list, then
 * appends format, device, ad, locale, session and debug parameters. appendCustomOptions and
 * appendGrowthParams add per-item and global key-value pairs, and RecommendedMediaItemsRequester
 * reuses both. buildUrl returns null when the item has no identifier, and it passes the item's
 * location, if any, to the shared SapiOkHttp instance.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.mediaitemprovider.utils.MediaItemPalUtil;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotations.VideoAnnotationDetails;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helper class to create and append all the params to SAPI server.
 */
public final class SapiUrlBuilder {
    /**
     * In the shown code this is used only as the zero that buildUrl compares the aspect ratio
     * against.
     */
    public static final int DEFAULT_OFFSET = 0;

    /**
     * Helper method to create SAPI api URL.
     *
     * @param uuidList list of uuid to build URL with
     * @param identifier the SapiMediaItem to build the URL for.
     * @return SAPI api URL.
     */
    @VisibleForTesting
    public static String buildUrl(List<String> uuidList, SapiMediaItem identifier) {
        final String adId = String.valueOf(SapiMediaItemProviderConfig.getInstance().getYvapAdId());
        final String siteId = SapiMediaItemProviderConfig.getInstance().getSite();
        final String deviceType = SapiMediaItemProviderConfig.getInstance().getDevType();

        final String width = String.valueOf(identifier.getContainerWidth());
        final String height = String.valueOf(identifier.getContainerHeight());

        // Remains null when the item has no identifier, and that null is returned.
        String url = null;

        SapiMediaItemIdentifier mediaItemIdentifier = identifier.getMediaItemIdentifier();
        if (mediaItemIdentifier != null) {
            StringBuilder uuidBuilder = new StringBuilder();
            if (uuidList != null) {
                int index = 0;
                for (String uuid : uuidList) {
                    uuidBuilder.append(uuid);
                    // Adds a comma after every uuid except the last: for [a, b, c] the index runs
                    // 0, 1, 2 and a comma follows while the index is below 2, giving "a,b,c"; a
                    // null list leaves the string empty.
                    if(index++ < uuidList.size() - 1){
                        uuidBuilder.append(",");
                    }
                }
            }
            // The base url acts as a String.format template whose placeholder receives the joined
            // uuids; a template without a placeholder ignores the extra argument.
            String baseUrl = String.format(identifier.getMediaItemIdentifier().getBaseUrl(), uuidBuilder);

            Uri.Builder builder = Uri.parse(baseUrl).buildUpon();

            // Audio-only items send no format parameter.
            if(!identifier.isAudioOnly()) {
                String mimeType = identifier.getMimeType();
                String formats;
                final boolean isFMP4TopPriority = SapiMediaItemProviderConfig.getInstance().getFeatureManager().isFMP4Enabled();
                // The default is "fmp4,m3u8,mp4" with fMP4 enabled and "m3u8" without; a
                // recognised mime type below replaces it so that its own format comes first.
                if(isFMP4TopPriority) {
                    formats = "fmp4,m3u8,mp4";
                } else {
                    formats = "m3u8";
                }
                if(!TextUtils.isEmpty(mimeType)) {
                    // Matching is case-sensitive and unknown types keep the default, so "mpd" with
                    // fMP4 enabled gives "mpd,m3u8,fmp4,mp4", and without fMP4 it gives just
                    // "mpd".
                    switch (mimeType) {
                        case "hls":
                            formats = isFMP4TopPriority ? "m3u8,fmp4,mp4" : "m3u8";
                            break;
                        case "mp4":
                            formats = isFMP4TopPriority ? "mp4,fmp4,m3u8" : "mp4";
                            break;
                        case "mpd":
                            formats = isFMP4TopPriority ? "mpd,m3u8,fmp4,mp4" : "mpd";
                            break;
                        case "hls-fmp4":
                            formats = isFMP4TopPriority ? "fmp4,m3u8,mp4" : "fmp4";
                            break;
                        default:
                            // Use default formats
                            break;
                    }
                }
                builder.appendQueryParameter("format", formats);
            }

            Location loc = identifier.getLocation();
            if(loc != null) {
                // The location goes to the shared SapiOkHttp instance rather than into this url.
                SapiOkHttp.getInstance().setLocation(loc);
            }

            //identify the device type
            builder.appendQueryParameter("acctid", adId)
                    .appendQueryParameter("site", siteId)
                    .appendQueryParameter("width", width)
                    .appendQueryParameter("height", height)
                    .appendQueryParameter("rt", "android_app")
                    .appendQueryParameter("devtype", deviceType)
                    .appendQueryParameter("man", SapiMediaItemProviderConfig.getInstance().getDeviceManufacturer())
                    .appendQueryParameter("class", SapiMediaItemProviderConfig.getInstance().getDeviceClass())
                    .appendQueryParameter("aver", "3.31.0")
                    .appendQueryParameter("region", SapiMediaItemProviderConfig.getInstance().getRegion());
            // deviceId is sent only when the user has not opted out of ads, while dnt below always
            // carries the opt-out flag.
            if (!SapiMediaItemProviderConfig.getInstance().isAdsOptOut()) {
                builder.appendQueryParameter("deviceId", SapiMediaItemProviderConfig.getInstance().getEffectiveDeviceId());
            }
            builder.appendQueryParameter("dnt", String.valueOf(SapiMediaItemProviderConfig.getInstance().isAdsOptOut()))
                    .appendQueryParameter("pspid", SapiMediaItemProviderConfig.getInstance().getApplicationSpaceId())
                    .appendQueryParameter("pver", SapiMediaItemProviderConfig.getInstance().getPlayerVersion())
                    .appendQueryParameter("bckt", SapiMediaItemProviderConfig.getInstance().getBucketGroup().getValue())
                    .appendQueryParameter("lang", Locale.getDefault().toLanguageTag())
                    .appendQueryParameter("expn", identifier.getExperienceName())
                    .appendQueryParameter("ads", "ima")
                    .appendQueryParameter("appBundle", SapiMediaItemProviderConfig.getInstance().getContext().getPackageName());

            // evp is sent only when supported, with "bcp" used for a null or empty code.
            if (SapiMediaItemProviderConfig.getInstance().isEVPSupported()) {
                String evpCode = SapiMediaItemProviderConfig.getInstance().getEVPCode();
                if (TextUtils.isEmpty(evpCode)) {
                    evpCode = "bcp"; // set default
                }
                builder.appendQueryParameter("evp", evpCode);
            }

            // Session ids are sent as ps and plid only when non-empty; each cast needs a String
            // value in custom info.
            final String videoSessionId = (String) identifier.getCustomInfo().get("videoSessionId");
            if (!TextUtils.isEmpty(videoSessionId)) {
                builder.appendQueryParameter("ps", videoSessionId);
            }
            final String playerSessionId = (String) identifier.getCustomInfo().get("playerSessionId");
            if (!TextUtils.isEmpty(playerSessionId)) {
                builder.appendQueryParameter("plid", playerSessionId);
            }

            // DEFAULT_OFFSET widens to 0f, so an aspect ratio of 0 sends nothing, while 16f/9 is
            // sent as aspectr=1.7777778.
            if (Float.compare(identifier.getAspectRatio(), DEFAULT_OFFSET) != 0) {
                builder.appendQueryParameter("aspectr", String.valueOf(identifier.getAspectRatio()));
            }

            MediaItemPalUtil mediaItemPalUtil = MediaItemPalUtil.INSTANCE;
            // ad.nonce is added only when MediaItemPalUtil reports a nonce for this item.
            if (mediaItemPalUtil.hasNonceValue(identifier)) {
                builder = builder.appendQueryParameter("ad.nonce", mediaItemPalUtil.getNonceValue(identifier));
            }

            if (!TextUtils.isEmpty(identifier.getExperienceBucket())) {
                builder = builder.appendQueryParameter("expb", identifier.getExperienceBucket());
            }

            // A non-null ad_debug is sent even when it is empty.
            final String adDebug = mediaItemIdentifier.getAdDebug();
            if(adDebug != null) {
                builder.appendQueryParameter("ad_debug", adDebug);
            }

            if (!TextUtils.isEmpty(SapiMediaItemProviderConfig.getInstance().getCdn())) {
                builder.appendQueryParameter("cdn", SapiMediaItemProviderConfig.getInstance().getCdn());
            }
            // Custom and growth pairs follow the fixed parameters, and keys equal to earlier ones
            // are appended again, not replaced.
            builder = appendCustomOptions(identifier, builder);
            builder = appendGrowthParams(builder);

            if(identifier.getMediaItemIdentifier().getQueryString() != null &&
                    !TextUtils.isEmpty(identifier.getMediaItemIdentifier().getQueryString())) {
                // The query string is added as an already-encoded path segment, not as query
                // parameters.
                builder.appendEncodedPath(identifier.getMediaItemIdentifier().getQueryString());
            }

            // The annotation type is sent only when the item reports a non-null annotation with a
            // type.
            if (identifier.checkVideoAnnotationNotNullAndHasAnnotationType()) {
                VideoAnnotationDetails videoAnnotationDetails = identifier.getVideoAnnotationDetails();
                builder.appendQueryParameter("annotation", videoAnnotationDetails.getVideoAnnotationType());
            }

            // Uri.Builder places the path, including any segment added above, before all query
            // parameters in the built string.
            url = builder.build().toString();
            Log.i("a", "SAPI_URL: " + url);
        }
        // This log line runs even when the url is null.
        Log.d("a", "getURL=" + url);
        return url;
    }

    /**
     * Appends each custom option in the map's iteration order; a null or empty map leaves the
     * builder unchanged, and the builder is returned for chaining.
     */
    public static Uri.Builder appendCustomOptions(SapiMediaItem sapiMediaItem, Uri.Builder builder) {

        if (sapiMediaItem.getCustomOptionsMap() != null && !sapiMediaItem.getCustomOptionsMap().isEmpty()) {
            for (Map.Entry<String, String> entry : sapiMediaItem.getCustomOptionsMap().entrySet()) {
                builder = builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    public static Uri.Builder appendGrowthParams(Uri.Builder builder) {

        // Reads the global growth params from config, so every url built by buildUrl or
        // RecommendedMediaItemsRequester carries the same pairs.
        Map<String, String> growthParams = SapiMediaItemProviderConfig.getInstance().getGrowthParams();
        if (growthParams != null && !growthParams.isEmpty()) {
            for (Map.Entry<String, String> entry : growthParams.entrySet()) {
                builder = builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }
}
