/*
 * Builds an AdObject from an ad-server JSON response. parseGeminiAdJSON parses the text, takes
 * only the first entry of the "ads" array and hands it to parseGeminiAdObject. That method fills
 * the ad with the creative id, beacon and action URLs, and then the nested tag. The tag step adds
 * request params, the click-through URL and impression URLs, and walks the assets to pick up video
 * media files. Each URL read here goes through trimJSONUrl to drop backslash escapes. All helpers
 * write into the same AdObject, and a JSONException stops the chain at the top-level catch, so the
 * caller gets an ad filled only up to the failing step.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.parser;

import android.text.TextUtils;
import android.util.Log;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MediaFile;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gemini JSON response parser to parse Gemini ad object
 */
public class GeminiJSONResponseParser {

    /**
     * Fixed ad id given to each ad whose response has a non-empty "ads" array; responses with no
     * ads never receive it.
     */
    public static final String GEMINI_AD_ID = "standalone_gemini_native";

    /**
     * parse the action urls and add them to ad.
     *
     * @param ad
     * @param jsonObject
     * @throws JSONException
     */
    private void parseActionUrls(AdObject ad, JSONObject jsonObject) throws JSONException {
        // A missing node is logged and skipped rather than treated as an error, so an ad without
        // action URLs still parses.
        if (!jsonObject.has(Constants.GeminiAdJSONNodes.ACTIONURLS.getCode())) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseActionUrls: actionUrls is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }
        JSONArray urlsArray;
        String jsonString =
                jsonObject.getString(Constants.GeminiAdJSONNodes.ACTIONURLS.getCode());
        // The node is read as text and parsed into a separate object, so it may hold an escaped
        // JSON string as well as a nested object.
        JSONObject actionUrlsObject = new JSONObject(jsonString);
        Map<String, String> actionUrlMap = Constants.ActionUrlsMap.getActionUrlMap();
        // Each key of the action-URL map is looked up in the node; getJSONArray throws when a key
        // is absent or not an array, which ends parsing of the whole ad in parseGeminiAdJSON's
        // catch.
        for (Map.Entry<String, String> entry : actionUrlMap.entrySet()) {
            String jsonKey = entry.getKey();
            String keyValue = entry.getValue();
            urlsArray = actionUrlsObject.getJSONArray(jsonKey);
            if (urlsArray == null) {
                YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseActionUrls: urlsArray is null",
                        Constants.LogSensitivity.YAHOO_SENSITIVE);
                return;
            }
            for (int index = 0; index < urlsArray.length(); index++) {
                String trimmedUrl = trimJSONUrl(urlsArray.getString(index));
                // The mapped name decides where each URL goes, checked as tracking, then action,
                // then viewability; a name in none of the three sets is dropped, and a name in
                // several goes only to the first match.
                if (Constants.Tracking.contains(keyValue)) {
                    ad.addTracking(keyValue, trimmedUrl);
                } else if (Constants.GeminiAdJSONNodes.Action.contains(keyValue)) {
                    ad.addAction(keyValue, trimmedUrl);
                } else if (Constants.GeminiAdJSONNodes.Viewability.contains(keyValue)) {
                    ad.addGeminiViewability(keyValue, trimmedUrl);
                }

            }
        }
    }

    /**
     * Parse all assets
     * we only care about video type.
     *
     * @param ad
     * @param jsonObject
     * @throws JSONException
     */
    private void parseAssets(AdObject ad, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has(Constants.GeminiAdJSONNodes.ASSETS.getCode())) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseAssets: assets JsonElement " +
                    "is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }
        JSONArray assetsArray = jsonObject.getJSONArray(Constants.GeminiAdJSONNodes.ASSETS.getCode());
        if (assetsArray == null || assetsArray.length() == 0) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseAssets: assets array is empty",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }
        for (int index = 0; index < assetsArray.length(); index++) {
            JSONObject assetObject = assetsArray.getJSONObject(index);
            // Every asset must carry the usage-type key, since getString throws otherwise; only
            // VIDEO_PRIMARY assets are used, and when several appear each adds its media file and
            // the last one's duration is kept.
            String typeString = assetObject.getString(Constants.GeminiAdJSONNodes.USAGETYPE.getCode());
            if ("VIDEO_PRIMARY".equals(typeString)) {
                parseMediaInfo(ad, assetObject);
            }
        }
    }

    /**
     * Get beacon url from vrm and add it to ad object
     *
     * @param ad
     * @param jsonObject
     * @throws JSONException
     */
    private void parseBeacon(AdObject ad, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has(Constants.GeminiAdJSONNodes.BEACON.getCode())) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseBeacon: beacon is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        // The beacon URL goes into the same impression list that the tag's impression tracking
        // URLs are added to later.
        String url = jsonObject.getString(Constants.GeminiAdJSONNodes.BEACON.getCode());
        String trimmedUrl = trimJSONUrl(url);
        ad.addGeminiImpression(trimmedUrl);
    }

    /**
     * Parse click url and put it into ad
     *
     * @param ad
     * @param jsonObject
     * @throws JSONException
     */
    private void parseClickUrl(AdObject ad, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has(Constants.GeminiAdJSONNodes.Tag.CLICKURL.getCode())) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseClickUrl: clickUrl is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }
        String clickUrl = jsonObject.getString(Constants.GeminiAdJSONNodes.Tag.CLICKURL.getCode());
        String trimmedClickUrl = trimJSONUrl(clickUrl);
        ad.setClickThroughUrl(trimmedClickUrl);
    }

    /**
     * parse creative id
     *
     * @param ad
     * @param jsonObject
     * @throws JSONException
     */
    private void parseCreativeId(AdObject ad, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has(Constants.GeminiAdJSONNodes.CREATIVEID.getCode())) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parserCreativeId: creative id is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }
        String creativeId = jsonObject.getString(Constants.GeminiAdJSONNodes.CREATIVEID.getCode());
        ad.setCreativeId(creativeId);
    }

    /**
     * Fills the ad in a fixed order: creative id, beacon, action URLs, then tag; a JSONException
     * in one step leaves every later step undone.
     */
    private AdObject parseGeminiAdObject(AdObject ad, JSONObject jsonObject) throws JSONException {
        parseCreativeId(ad, jsonObject);
        parseBeacon(ad, jsonObject);
        parseActionUrls(ad, jsonObject);
        parseTag(ad, jsonObject);
        return ad;
    }

    /**
     * parse impression tracking urls
     *
     * @param ad
     * @param jsonObject
     * @throws JSONException
     */
    private void parseImprTrackingUrls(AdObject ad, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has(Constants.GeminiAdJSONNodes.Tag.IMPRTRACKINGURLS.getCode())) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseImprTrackingUrls: imprTrackingUrls array is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }
        JSONArray imprTrackingUrls = jsonObject.getJSONArray(Constants.GeminiAdJSONNodes.Tag.IMPRTRACKINGURLS.getCode());
        if (imprTrackingUrls == null || imprTrackingUrls.length() == 0) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseImprTrackingUrls: imprTrackingUrls array is empty",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }
        // Each URL is unescaped and added as its own impression entry, in array order.
        for (int i = 0; i < imprTrackingUrls.length(); i++) {
            String imprUrl = imprTrackingUrls.getString(i);
            String trimmedUrl = trimJSONUrl(imprUrl);
            ad.addGeminiImpression(trimmedUrl);
        }
    }

    /**
     * Parse media info and add it to ad
     *
     * @param ad
     * @param jsonObject
     * @throws JSONException
     */
    private void parseMediaInfo(AdObject ad, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has(Constants.GeminiAdJSONNodes.MEDIAINFO.getCode())) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseMediaInfo: mediaInfo is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        JSONArray mediaInfoArray = jsonObject.getJSONArray(Constants.GeminiAdJSONNodes.MEDIAINFO.getCode());
        if (mediaInfoArray == null || mediaInfoArray.length() == 0) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseAssets: mediaInfo array is empty",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        // Only the first mediaInfo entry is read; its url, bitrate, content type and length keys
        // must all be present, or getString/getInt throws.
        JSONObject mediaObject = mediaInfoArray.getJSONObject(0);
        String url = mediaObject.getString(Constants.GeminiAdJSONNodes.URL.getCode());
        String trimmedVideoUrl = trimJSONUrl(url);
        int bitRate = mediaObject.getInt(Constants.GeminiAdJSONNodes.BITRATE.getCode());
        String contentType = mediaObject.getString(Constants.GeminiAdJSONNodes.CONTENTTYPE.getCode());
        String adDuration = mediaObject.getString(Constants.GeminiAdJSONNodes.LENGTH.getCode());
        // Duration is set before the content-type check, so a non-MP4 rendition still sets it.
        ad.setDuration(adDuration);

        if ("video/mp4".equalsIgnoreCase(contentType)) {
            ad.incrementCountMp4();
            if (!TextUtils.isEmpty(trimmedVideoUrl)) {
                ad.setCode(2);
                ad.addMediaFile(new MediaFile(bitRate, trimmedVideoUrl));
            }
        }
    }

    /**
     * parse the tag object: params, click url, impression tracking urls and assets
     *
     * @param ad
     * @param jsonObject
     * @throws JSONException
     */
    private void parseTag(AdObject ad, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has(Constants.GeminiAdJSONNodes.TAG.getCode())) {
            YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseTag: tag is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }
        String tag = jsonObject.getString(Constants.GeminiAdJSONNodes.TAG.getCode());
        // As with the action URLs, the tag is read as text and parsed into its own object, and
        // every sub-step below reads from that object.
        JSONObject jsonTagObject = new JSONObject(tag);
        for (Constants.GeminiAdJSONNodes.Tag geminiTag : Constants.GeminiAdJSONNodes.Tag.values()) {
            // Every Tag code must be present in the tag object, since getString throws on a
            // missing key and aborts the rest of the parse.
            String value = jsonTagObject.getString(geminiTag.getCode());
            String trimmedValue = trimJSONUrl(value);
            // Impression URLs go to the impression list instead of the params; every other tag,
            // the click URL included, is stored as a param with backslashes removed, and the click
            // URL is also set as the click-through.
            if (geminiTag.getCode().equals(Constants.GeminiAdJSONNodes.Tag.IMPRTRACKINGURLS.getCode())) {
                parseImprTrackingUrls(ad, jsonTagObject);
            } else {
                if (geminiTag.getCode().equals(Constants.GeminiAdJSONNodes.Tag.CLICKURL.getCode())) {
                    parseClickUrl(ad, jsonTagObject);
                }
                ad.addParam(geminiTag.getCode(), trimmedValue);
            }
        }
        // parse assets
        parseAssets(ad, jsonTagObject);
    }

    /**
     * removes backslash escapes from a json url
     *
     * @param url
     * @return json url
     */
    private String trimJSONUrl(String url) {
        return url.replaceAll("\\\\", "");
    }


    /**
     * This method will parse the Gemini json response from VRM
     *
     * @param adCallMetadata
     * @param adVRMResponse
     * @return Ad object
     */
    public AdObject parseGeminiAdJSON(VideoAdCallMetadata adCallMetadata, String adVRMResponse) {
        YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseGeminiAdJSON:  " + adVRMResponse, Constants.LogSensitivity.YAHOO_SENSITIVE);
        // The AdObject is created before parsing, so the caller gets an ad back even when the text
        // is not JSON or holds no ads.
        AdObject ad = new AdObject(adCallMetadata, 1);
        ad.setGeminiAd(true);

        try {
            JSONObject adJSON = new JSONObject(adVRMResponse);
            if (!adJSON.has("ads")) {
                YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseGeminiAdJSON: ads is null",
                        Constants.LogSensitivity.YAHOO_SENSITIVE);
                return ad;
            }
            JSONArray adJsonArray = adJSON.getJSONArray("ads");
            if (adJsonArray == null || adJsonArray.length() == 0) {
                YLog.i("videoadsdk_", "GeminiJSONResponseParser:parseGeminiAdJSON: ad JsonArray is null or empty",
                        Constants.LogSensitivity.YAHOO_SENSITIVE);
                return ad;
            }
            // Gemini ads carry no ad id, so a fixed one is used
            ad.setAdId(GEMINI_AD_ID);
            // Only the first ad of the array is parsed; further entries are ignored.
            JSONObject adObject = adJsonArray.getJSONObject(0);
            ad = parseGeminiAdObject(ad, adObject);

        } catch (JSONException e) {
            // A JSONException from any step ends up here and is only logged; the ad is returned
            // with whatever fields were set before the failure.
            Log.e("videoadsdk_", "Failed to conver Ad Json object to JSON Object");

        }

        return ad;

    }
}
