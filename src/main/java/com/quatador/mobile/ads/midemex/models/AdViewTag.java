/*
 * Turns the JSON carried by an ad unit's "adView" asset into plain fields that describe how the ad
 * is shown: tap formats, click and landing URLs, beacons, per-asset usage types, hotspots,
 * multi-image cards and HTML, 3D, video or panorama settings. parse walks the unit's assets once,
 * builds the action URL map, then hands each entry of the inner "assets" array to buildUsageType
 * and reads its styles and touchpoints into the shared fields. collectMediaUrls and
 * parseSponsoredAd read an asset's "mediaInfo" list. parseFeedbackCfg is a separate pass over the
 * same asset for feedback, advertiser and ad-choices values, which parse does not set.
 * getUsageType later reduces the collected list to one type.
 */
package com.quatador.mobile.ads.midemex.models;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.internal.YahooNativeAdAsset;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.midemex.models.asset.ContainerAsset;
import com.quatador.mobile.ads.midemex.models.asset.Html3DAsset;
import com.quatador.mobile.ads.midemex.models.asset.MultiImageAsset;
import com.quatador.mobile.ads.midemex.panorama.Hotspot;
import com.quatador.mobile.ads.midemex.panorama.Pair;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds mutable state filled by parse and parseFeedbackCfg; nothing here synchronizes access.
 * Scalar fields are overwritten by later assets, while usageTypeList, hotSpotMap,
 * multiImageAssetList and actionsUrls only grow, so a second parse call on the same instance adds
 * to what the first left.
 */
public class AdViewTag {

    public static final String TAG;

    static {
        TAG = "AdViewTag";
    }

    public static final String ADVIEW_TAG = "tag";
    public static final String ADVIEW_PRETAPFORMAT = "preTapAdFormat";
    public static final String ADVIEW_POSTTAPFORMAT = "postTapAdFormat";

    // different preTAp Format
    public static final String ADVIEW_PRETAP_CAROUSEL = "CAROUSEL";
    public static final String ADVIEW_PRETAP_VIDEO = "VIDEO";
    public static final String ADVIEW_PRETAP_CAROUSEL_W_BG = "CAROUSEL_W_BG";
    public static final String ADVIEW_PRETAP_TEXT_OR_CAROUSEL = "TEXT_OR_CAROUSEL";
    public static final String ADVIEW_PRETAP_TEXT_OR_CAROUSEL_W_BG = "TEXT_OR_CAROUSEL_W_BG";
    public static final String ADVIEW_PRETAP_DPA_PORTRAIT_CAROUSEL = "DPA_PORTRAIT_CAROUSEL";

    //Ad View Tag Fields
    public static final String URL = "url";
    public static final String ASSETS = "assets";
    public static final String ACTION_URLS = "actionUrls";
    public static final String ID = "id";
    public static final String CLICK_URL = "clickUrl";
    public static final String LANDING_URL = "landingUrl";
    public static final String CALL_TO_ACTION = "callToAction";
    public static String HEADLINE = "headline";
    public static String SUMMARY = "summary";

    public static final String USAGE_TYPE = "usageType";
    public static final String ADVERTISER_ID = "advertiser_id";
    public static final String TOUCHPOINTS = "touchpoints";
    public static final String STYLES = "styles";
    public static final String BG_COLOR = "bgColor";
    public static final String X = "x";
    public static final String Y = "y";
    public static final String W = "w";
    public static final String H = "h";
    public static final String LB = "lb";

    public static final String NO_RD_KEY = "rd";
    public static final String NO_RD_VALUE = "0";
    /**
     * Filled with a touchpoint id by String.format, then URL-encoded and put in place of the lb
     * macro in the click template; for id "7" the text is "et:tp_clickout|id:7".
     */
    public static final String CLICK_LB_VALUE = "et:tp_clickout|id:%s";
    public static final String IMPR_LB_VALUE = "et:tp_open|id:%s";

    // action urls keys
    public static final String CLICK_INTERNAL = "CLICK_INTERNAL";
    public static final String IMPR_INTERNAL = "IMPR_INTERNAL";
    public static final String QUERY_PARAM_BEACON = "beacon";
    public static final String QUERY_PARAM_CTA_LINK = "ctaLink";
    public static final String QUERY_PARAM_LANDINGPAGE_LINK = "landingPageUrl";

    // default tag names in usage type
    public static final String HAS_AUDIO = "hasAudio";
    public static final String VIDEO_SCROLLING = "scrolling";

    /**
     * Default width and height, in the same units as the style values, for a touchpoint icon whose
     * styles give no usable w or h.
     */
    public static final int DEFAULT_HOTSPOT_DIMENSION = 75;
    /**
     * Matches a literal "&lb=$(NAME)" where NAME is one or more word characters; replaceMacro
     * swaps each match for "&lb=" plus an encoded value, so "a?x=1&lb=$(LB)" with value "v"
     * becomes "a?x=1&lb=v".
     */
    public static final String MACRO_LB_PATTERN = "&lb=\\$\\(\\w+\\)";
    public static final String CONTENT_TYPE = "contentType";

    public enum UsageType {
        IMAGE_PORTRAIT("IMAGE_PORTRAIT"),
        IMAGE_PANORAMA("IMAGE_PANORAMA"),
        IMAGE_PORTRAIT_BG("IMAGE_PORTRAIT_BG"),
        HTML_PLAYABLE("HTML_PLAYABLE"),
        HTML_PRIMARY("HTML_PRIMARY"),
        /**
         * The wire string differs from the constant name; parsing compares against getType, never
         * name(), so "ASSET_3D_HTML" is what selects this type.
         */
        HTML_3D("ASSET_3D_HTML"),
        CONTAINER("CONTAINER"),
        CTA("CTA"),
        MULTI_IMAGE("MULTI_IMAGE"),
        VIDEO_PORTRAIT("VIDEO_PORTRAIT"),
        VIDEO_PRIMARY("VIDEO_PRIMARY"),
        IMAGE_ICON("IMAGE_ICON"),
        UNKNOWN("UNKNOWN");

        private final String mType;

        UsageType(String s) {
            mType = s;
        }

        public String getType() {
            return mType;
        }
    }

    /**
     * Used with String.matches, which must match the whole content type: "image/png" matches, but
     * "image/svg+xml" does not because "+" is not a word character.
     */
    public static final String CONTENT_TYPE_IMAGE_PATTERN = "^image/\\w+";
    public static final String CONTENT_TYPE_TEXT_HTML_PATTERN = "^text/html";
    public static final String CONTENT_TYPE_PLAIN_HTML_PATTERN = "^plain/html";
    public static final String MEDIA_INFO = "mediaInfo";

    public static final String CONTENT_TYPE_APPLICATION_JSON_PATTERN = "^application/json";
    public static final String EMBEDDED_URLS = "embeddedLandingUrls";
    public static final String EMBEDDED_URL_TYPE = "type";
    public static final String EMBEDDED_URL_INDEX = "index";
    public static final String EMBEDDED_URL_LABEL = "label";
    public static final String EMBEDDED_URL_LANDING_PAGE = "landingPage";
    public static final String MONEY_OFF = "MONEY_OFF";
    public static final String PERCENT_OFF = "PERCENT_OFF";
    public static final String STRIKE_PRICE = "STRIKE_PRICE";
    public static final String FREE_SHIPPING = "FREE_SHIPPING";

    public static final String SEC_LARGE_IMAGE = "secLargeImage";
    public static final String SEC_HQ_IMAGE = "secHqImage";
    public static final String SEC_ORIG_IMAGE_PANORAMA = "secOrigImagePanorama";
    public static final String SEC_ORIG_IMAGE_PORTRAIT = "secOrigImagePortrait";
    public static final String SEC_HTML_PLAYABLE = "secHtmlPlayable";
    public static final String SEC_TOUCHPOINT_ICON = "secTouchpointIcon";
    public static final String SEC_ACCOUNT_ICON = "secAccountIconImage";
    public static final String SEC_GENERIC_JSON = "secGenericJson";

    public static final String SEC_MAIL_HTML = "secMailHTML";

    /**
     * Holds the same text as UsageType.IMAGE_PORTRAIT's wire string.
     */
    public static final String IMAGE_AR_BACKGROUND = "IMAGE_PORTRAIT";

    public static final String AD_VIEW = "adView";
    public static final String FEEDBACK_BEACON_URL = "ad_feedback_beacon";
    public static final String FEEDBACK_CONFIG_URL = "afb_cfg_url";
    public static final String AD_CHOICES_URL = "adChoicesUrl";

    public String postTapFormat;
    public String preTapFormat;
    public String clickUrl;
    public boolean scrolling = false;
    public boolean hasAudio = false;
    public String landingUrl;
    public String objectiveType;
    public String advertiserId;
    public Html3DAsset html3DObj;
    public String bgColor;
    public String arMomentsBackground;
    public ContainerAsset containerObj;
    /**
     * One entry per element of the "assets" array, in array order, appended by parse; getUsageType
     * reads it to pick the ad's single type.
     */
    public final ArrayList<UsageType> usageTypeList = new ArrayList<>();
    /**
     * Keyed by a touchpoint's position inside its own asset's touchpoint array, so touchpoints
     * from two assets with the same position share a key and the later one replaces the earlier.
     */
    public final HashMap<Integer, Hotspot> hotSpotMap = new HashMap<>();
    public String playableMomentsUrl;
    public String panoramaUrl;
    public String carouselPortraitBG;
    /**
     * Gets one card per MULTI_IMAGE asset, in asset order; each card keeps the asset's index in
     * the "assets" array.
     */
    public final ArrayList<MultiImageAsset> multiImageAssetList = new ArrayList<>();
    public String impressionBeaconUrl;
    public String feedbackBeaconUrl;
    public String feedbackConfigUrl;
    public String secAccountIconUrl;
    public SMSponsoredAd sponsoredAd;
    public String adChoicesUrl;

    public static final String OBJECTIVE_TYPE_INSTALL_APP = "INSTALL_APP";
    public static final String OBJECTIVE = "objective";

    /**
     * Maps each key of the "actionUrls" object to the first string in its array; keys whose value
     * is not an array are left out, and an empty array gives "".
     */
    public Map<String, String> actionsUrls = new HashMap<>();

    public static final String CONTENT_LABEL = "contentLabel";

    /**
     * Reads every asset named "adView" and one named "objective". Top-level fields come first,
     * then landingUrl and clickUrl, and only then the asset loop, because buildUsageType and the
     * touchpoint code read those two fields. imprLb, clickLb and their first-URL strings are
     * declared outside the loop, so a later "adView" asset without "actionUrls" reuses the
     * templates found by an earlier one. Any exception inside one "adView" asset stops that
     * asset's parsing but keeps whatever fields were already set.
     */
    public void parse(final YahooNativeAdUnit aNativeAd) {
        JSONArray imprLb = new JSONArray();
        JSONArray clickLb = new JSONArray();
        String imprLbUrl = "";
        String clickLbUrl = "";

        JSONArray jsonAssets = null;

        // A null name is skipped by both checks below, so such an asset changes nothing.
        for (final YahooNativeAdAsset adAsset : aNativeAd.getAssetList()) {

            if (adAsset.getName() != null && adAsset.getName().equals(AD_VIEW)) {

                try {

                    //AdViewTag Body
                    JSONObject ad_view = new JSONObject(adAsset.getValue());
                    // optString returns "" for a missing key, so absent formats and beacon are
                    // stored as empty strings, not null.
                    preTapFormat = ad_view.optString(ADVIEW_PRETAPFORMAT, "");
                    postTapFormat = ad_view.optString(ADVIEW_POSTTAPFORMAT, "");
                    impressionBeaconUrl = ad_view.optString(QUERY_PARAM_BEACON, "");

                    // optString yields the text of "tag" whether it is stored as a JSON string or
                    // as a nested object, and the text is then parsed again. A missing "tag" gives
                    // "", which JSONObject rejects with a JSONException; the catch then ends this
                    // asset's parsing with only the formats and beacon set.
                    JSONObject adViewTag = new JSONObject(ad_view.optString(ADVIEW_TAG, ""));
                    if (adViewTag.has(ASSETS)) {
                        // Same string round trip as for "tag": "assets" may be a JSON array or a
                        // string holding one; text that is not an array throws and ends parsing.
                        jsonAssets = new JSONArray(adViewTag.optString(ASSETS, ""));
                    }

                    //ActionUrls
                    JSONObject actionUrls = ad_view.optJSONObject(ACTION_URLS);
                    // optJSONArray returns null when a key is missing or not an array, which the
                    // null checks just after guard against.
                    if (actionUrls != null) {
                        imprLb = actionUrls.optJSONArray(IMPR_INTERNAL);
                        clickLb = actionUrls.optJSONArray(CLICK_INTERNAL);
                    }


                    // Only the first URL of each internal action list is used as the macro
                    // template; an empty array yields "".
                    if (imprLb != null) imprLbUrl = imprLb.optString(0, "");
                    if (clickLb != null) clickLbUrl = clickLb.optString(0, "");

                    // Set before the asset loop on purpose: appendPlayableTracking, called for an
                    // HTML_PLAYABLE asset, and the touchpoint click fallback both read these
                    // values.
                    landingUrl = adViewTag.optString(LANDING_URL, "");
                    clickUrl = adViewTag.optString(CLICK_URL, "");

                    // Fills actionsUrls from every key, including the two internal ones already
                    // read above.
                    if (actionUrls != null) {
                        for (Iterator<String> iter = actionUrls.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            if (key != null) {
                                JSONArray actionUrlJsonArray = actionUrls.optJSONArray(key);
                                if (actionUrlJsonArray != null) {
                                    actionsUrls.put(key, actionUrlJsonArray.optString(0, ""));
                                }
                            }
                        }
                    }

                    // Each element must be a JSON object: getJSONObject throws otherwise, which
                    // ends the loop and leaves usageTypeList with only the entries added so far.
                    if (jsonAssets != null) {
                        for (int i = 0; i < jsonAssets.length(); i++) {
                            UsageType usageType = UsageType.UNKNOWN;
                            // Reparses the element's text into a separate object, so reads below
                            // work on a copy and not on jsonAssets.
                            JSONObject assets = new JSONObject(jsonAssets.getJSONObject(i) + "");
                            String uType = assets.optString(USAGE_TYPE, "");

                            // Also stores the asset's payload, such as the panorama URL or 3D
                            // object, as a side effect; it returns UNKNOWN when the usage type is
                            // one it does not keep.
                            usageType = buildUsageType(usageType, uType, assets, i, aNativeAd);

                            if (assets.has(STYLES)) {
                                JSONObject styles = assets.optJSONObject(STYLES);
                                if (styles != null) {
                                    JSONObject callToActionsStyle = styles.optJSONObject(CALL_TO_ACTION);
                                    if (callToActionsStyle != null) {
                                        // optString gives "" when the style has no bgColor, so a
                                        // later asset with a callToAction style but no colour
                                        // resets bgColor to "". The last such asset decides the
                                        // value.
                                        bgColor = callToActionsStyle.optString(BG_COLOR);
                                        if (bgColor != null && !TextUtils.isEmpty(bgColor)) {
                                            Log.d(TAG, "Found BgColor for " + CALL_TO_ACTION + ": " + bgColor);
                                        }
                                    }

                                    // Assets are read in array order, so a CTA colour reaches
                                    // html3DObj or containerObj only if an earlier asset created
                                    // them; a CTA listed before the HTML_3D or CONTAINER asset is
                                    // ignored for them.
                                    if (uType.equals(UsageType.CTA.getType())) {
                                        if (html3DObj != null) {
                                            html3DObj.htmlCTABgColor = styles.optString(BG_COLOR);
                                        }
                                        if (containerObj != null) {
                                            containerObj.ctaBgColor = styles.optString(BG_COLOR);
                                        }
                                    }
                                    // Gradient and text colours go into the 3D object only if an
                                    // HTML_3D asset came earlier in the array.
                                    if (uType.equals(UsageType.CONTAINER.getType())) {
                                        if (html3DObj != null && styles.optString("bgColorGradientLinear1") != null) {
                                            html3DObj.htmlBgGradient1 = styles.optString("bgColorGradientLinear1");
                                            html3DObj.htmlBgGradient2 = styles.optString("bgColorGradientLinear2");
                                            html3DObj.htmlTextColor = styles.optString("textColor");
                                        }

                                        // Each CONTAINER asset builds a fresh ContainerAsset,
                                        // dropping any CTA colour set on a previous one; missing
                                        // style keys become "".
                                        containerObj = new ContainerAsset();
                                        containerObj.bgGradient1 = styles.optString("bgColorGradientLinear1");
                                        containerObj.bgGradient2 = styles.optString("bgColorGradientLinear2");
                                        containerObj.textColor = styles.optString("textColor");
                                    }
                                }
                            }

                            // "touchpoints" may be an array or a string holding one; each
                            // non-object element is skipped, and a touchpoint without a touchpoint
                            // icon image yields no hotspot.
                            if (assets.has(TOUCHPOINTS)) {
                                JSONArray touchpoints = new JSONArray(assets.optString(TOUCHPOINTS, ""));
                                for (int index = 0; index < touchpoints.length(); index++) {
                                    JSONObject touchPoint = touchpoints.optJSONObject(index);
                                    if (touchPoint == null) {
                                        continue;
                                    }
                                    // Only mediaInfo items with an image content type are kept,
                                    // keyed by content label; the icon and the high-quality image
                                    // are then picked out by their labels.
                                    HashMap<String, String> hotSpotImageUrl = collectMediaUrls(CONTENT_TYPE_IMAGE_PATTERN, touchPoint);
                                    String hotspotIcon = hotSpotImageUrl.get(SEC_TOUCHPOINT_ICON);
                                    String hotspotImg = hotSpotImageUrl.get(SEC_HQ_IMAGE);
                                    String touchPointId = touchPoint.optString(ID, "");
                                    String openLb = String.format(IMPR_LB_VALUE, touchPointId);
                                    // The encoded value holds no "$" or backslash, which
                                    // replaceAll would otherwise read as group references. For id
                                    // "7", "et:tp_open|id:7" becomes "et%3Atp_open%7Cid%3A7", and
                                    // that replaces the "&lb=$(...)" macro in the impression
                                    // template.
                                    String newImpr = replaceMacro(imprLbUrl, MACRO_LB_PATTERN, URLEncoder.encode(openLb, StandardCharsets.UTF_8.name()));

                                    String clickLbValue = String.format(CLICK_LB_VALUE, touchPointId);
                                    String newClick = replaceMacro(clickLbUrl, MACRO_LB_PATTERN, URLEncoder.encode(clickLbValue, StandardCharsets.UTF_8.name()));

                                    // The icon is the only required part; the hotspot image may be
                                    // null and is passed to the builder as is.
                                    if (hotspotIcon != null) {
                                        String clickUrl;
                                        int x;
                                        int y;
                                        int w;
                                        int h;
                                        // This local shadows the field; a touchpoint with no click
                                        // URL, or an empty one, falls back to the ad-level click
                                        // URL read before the loop.
                                        clickUrl = touchPoint.optString(CLICK_URL, "");
                                        if (TextUtils.isEmpty(clickUrl)) {
                                            clickUrl = this.clickUrl;
                                        }
                                        if (touchPoint.has(STYLES)) {
                                            // Without styles, or without a given value, the icon
                                            // sits at -100,-100 with a 75x75 size. A decimal such
                                            // as "12.5" is truncated, and a non-numeric value such
                                            // as "auto" falls back to the default.
                                            int defaultCoordinate = -100;
                                            int defaultDimensions = DEFAULT_HOTSPOT_DIMENSION;
                                            // getJSONObject throws when "styles" is not an object,
                                            // which ends parsing of the whole "adView" asset, not
                                            // just this touchpoint.
                                            JSONObject styles_x_y_w_h = touchPoint.getJSONObject(STYLES);
                                            x = styles_x_y_w_h.optInt(X, defaultCoordinate);
                                            y = styles_x_y_w_h.optInt(Y, defaultCoordinate);
                                            w = styles_x_y_w_h.optInt(W, defaultDimensions);
                                            h = styles_x_y_w_h.optInt(H, defaultDimensions);
                                        } else {
                                            x = -100;
                                            y = -100;
                                            w = DEFAULT_HOTSPOT_DIMENSION;
                                            h = DEFAULT_HOTSPOT_DIMENSION;
                                        }
                                        // Coordinates are widened to float; with the defaults a
                                        // hotspot without styles sits at (-100.0, -100.0).
                                        Pair position = new Pair<>((float) x, (float) y);
                                        Hotspot hotspot = new Hotspot.Builder(position, index)
                                                .setImageUrl(hotspotImg)
                                                .setHotspotIcon(hotspotIcon)
                                                .setType(1)
                                                .setIconBeaconUrl(newImpr)
                                                .setLandingBeaconUrl(newClick)
                                                .setLandingUrl(clickUrl)
                                                .setIconDimensions(w, h)
                                                .setPassThrough(true)
                                                .build();
                                        Log.d(TAG, "hotspot image - " + hotspotImg);
                                        Log.d(TAG, "hotspot icon - " + hotspotIcon);
                                        Log.d(TAG, "hotspot icon beacon - " + newImpr);
                                        Log.d(TAG, "hotspot landing url - " + clickUrl);
                                        Log.d(TAG, "hotspot dimensions W - " + w + " H - " + h);
                                        Log.d(TAG, "hotspot co-ordinates X - " + x + " Y - " + y);

                                        // A later touchpoint with the same index, from another
                                        // asset, replaces this entry.
                                        hotSpotMap.put(index, hotspot);

                                    }
                                }
                            }
                            // One entry per asset, in asset order. Types that buildUsageType does
                            // not return are added as UNKNOWN: CTA, CONTAINER, MULTI_IMAGE,
                            // and an HTML_PLAYABLE asset without a URL.
                            usageTypeList.add(usageType);
                        }
                    }
                } catch (Exception ex) {
                    // Only the message is logged; fields set before the failure stay in place.
                    Log.e(TAG, "Exception parsing Adview tag - " + ex.getMessage());
                }
            }

            // The objective value is stored as given, and may be null if the asset has no value.
            if (adAsset.getName() != null && adAsset.getName().equals(OBJECTIVE)) {
                try {
                    objectiveType = adAsset.getValue();
                } catch (Exception ex) {
                    Log.e(TAG, "Exception parsing Objective tag - " + ex.getMessage());
                }
            }


        }
    }

    /**
     * Adds three query parameters to playableMomentsUrl: the click URL with rd=0, a call-to-action
     * link and the landing URL. It needs non-empty landingUrl and clickUrl, else nothing changes.
     * Each call appends another set of parameters, since appendQueryParameter adds and never
     * replaces. A null playableMomentsUrl makes Uri.parse throw, and the catch leaves the field
     * unchanged.
     */
    public final void appendPlayableTracking(String packageName) {
        if (!TextUtils.isEmpty(landingUrl) && !TextUtils.isEmpty(clickUrl)) {
            try {
                //click beacon
                Uri clickUrlBuilder = Uri.parse(clickUrl);
                // URLEncoder turns "0" into "0", so rd=0 is appended as is.
                clickUrlBuilder = clickUrlBuilder.buildUpon()
                        .appendQueryParameter(NO_RD_KEY, URLEncoder.encode(NO_RD_VALUE, "UTF-8"))
                        .build();
                String beaconValue = clickUrlBuilder.toString();

                // With a package name, any landing URL that is not already a Play store details
                // link is swapped for the Play store details link of that package; with no package
                // name the landing URL is used unchanged.
                String ctaValue = landingUrl;
                if (!TextUtils.isEmpty(packageName) &&
                        !ctaValue.startsWith("https://play.google.com/store/apps/details?id=")) {
                    ctaValue = "https://play.google.com/store/apps/details?id=" + packageName;
                }

                Uri playUrl = Uri.parse(playableMomentsUrl);
                // Values are encoded by URLEncoder and then percent-encoded again by
                // appendQueryParameter, so a reader of these parameters has to decode twice to get
                // the plain URLs.
                playableMomentsUrl = playUrl.buildUpon()
                        .appendQueryParameter(QUERY_PARAM_BEACON, URLEncoder.encode(beaconValue, "UTF-8"))
                        .appendQueryParameter(QUERY_PARAM_CTA_LINK, URLEncoder.encode(ctaValue, "UTF-8"))
                        .appendQueryParameter(QUERY_PARAM_LANDINGPAGE_LINK, URLEncoder.encode(landingUrl, "UTF-8"))
                        .build().toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Reads the asset of the given usage type; types that are not kept come back as the passed usageType
    private UsageType buildUsageType(UsageType usageType, String uType, JSONObject assets, int index,
                                     YahooNativeAdUnit aNativeAd) throws JSONException {
        // Each branch stores the URL or object found for its type in a field, so a later asset of
        // the same type replaces an earlier one.
        if (UsageType.IMAGE_PANORAMA.getType().equals(uType)) {
            usageType = UsageType.IMAGE_PANORAMA;

            HashMap<String, String> panoramaHashMap = collectMediaUrls(CONTENT_TYPE_IMAGE_PATTERN, assets);
            panoramaUrl = panoramaHashMap.get(SEC_ORIG_IMAGE_PANORAMA);
            Log.d(TAG, "Panorama url - " + panoramaUrl);

        } else {
            if (UsageType.IMAGE_PORTRAIT.getType().equals(uType)) {
                usageType = UsageType.IMAGE_PORTRAIT;
            } else {
                if (UsageType.HTML_PLAYABLE.getType().equals(uType)) {
                    // Looks first among "text/html" items, then among "plain/html" items, both
                    // under the secHtmlPlayable label; when neither has one, the type stays as
                    // passed in.
                    playableMomentsUrl = (String) collectMediaUrls(CONTENT_TYPE_TEXT_HTML_PATTERN, assets).get(SEC_HTML_PLAYABLE);
                    if (playableMomentsUrl == null) {
                        playableMomentsUrl = (String) collectMediaUrls(CONTENT_TYPE_PLAIN_HTML_PATTERN, assets).get(SEC_HTML_PLAYABLE);
                    }

                    if (playableMomentsUrl != null) {
                        usageType = UsageType.HTML_PLAYABLE;
                        // Runs with the landingUrl and clickUrl already read from the tag; if
                        // either is empty the URL stays without tracking parameters.
                        appendPlayableTracking(aNativeAd.getPackageName());
                    }
                } else if (UsageType.HTML_PRIMARY.getType().equals(uType)) {
                    usageType = UsageType.HTML_PRIMARY;
                    // The parsed asset is kept in sponsoredAd and may be null.
                    sponsoredAd = parseSponsoredAd(assets, uType, clickUrl);
                } else if (UsageType.HTML_3D.getType().equals(uType)) {
                    usageType = UsageType.HTML_3D;
                    // A new object per HTML_3D asset; colours from earlier CTA or CONTAINER assets
                    // are not copied over, and a missing sec3DHtml item leaves html3DUrl null.
                    html3DObj = new Html3DAsset();
                    html3DObj.html3DUrl = (String) collectMediaUrls(CONTENT_TYPE_TEXT_HTML_PATTERN, assets).get("sec3DHtml");
                } else if (UsageType.IMAGE_PORTRAIT_BG.getType().equals(uType)) {
                    usageType = UsageType.IMAGE_PORTRAIT_BG;
                    //this is specifically for carousel with PORTRAIT as BG
                    carouselPortraitBG = (String) collectMediaUrls(CONTENT_TYPE_IMAGE_PATTERN, assets).get(SEC_ORIG_IMAGE_PORTRAIT);
                } else if (UsageType.MULTI_IMAGE.getType().equals(uType)) {
                    // The card keeps the asset's position in the "assets" array; missing text
                    // fields become "" and missing images null. The passed type is returned
                    // unchanged for this branch.
                    MultiImageAsset multiImageAsset = new MultiImageAsset(index, assets.optString(CALL_TO_ACTION), assets.optString(CLICK_URL),
                            assets.optString(HEADLINE), assets.optString(QUERY_PARAM_LANDINGPAGE_LINK),
                            assets.optString(SUMMARY), (String) collectMediaUrls(CONTENT_TYPE_IMAGE_PATTERN, assets).get(SEC_HQ_IMAGE),
                            (String) collectMediaUrls(CONTENT_TYPE_IMAGE_PATTERN, assets).get(SEC_LARGE_IMAGE));
                    multiImageAssetList.add(multiImageAsset);
                } else if (UsageType.VIDEO_PORTRAIT.getType().equals(uType)) {
                    usageType = UsageType.VIDEO_PORTRAIT;
                    // Both flags default to false, and the last video asset, portrait or primary,
                    // sets them.
                    scrolling = assets.optBoolean(VIDEO_SCROLLING, false);
                    hasAudio = assets.optBoolean(HAS_AUDIO, false);
                } else if (UsageType.VIDEO_PRIMARY.getType().equals(uType)) {
                    usageType = UsageType.VIDEO_PRIMARY;
                    scrolling = assets.optBoolean(VIDEO_SCROLLING, false);
                    hasAudio = assets.optBoolean(HAS_AUDIO, false);
                } else if (UsageType.IMAGE_ICON.getType().equals(uType)) {
                    usageType = UsageType.IMAGE_ICON;
                    secAccountIconUrl = (String) collectMediaUrls(CONTENT_TYPE_IMAGE_PATTERN, assets).get(SEC_ACCOUNT_ICON);
                }
            }
        }
        return usageType;
    }

    /**
     * Scans "mediaInfo" for items having a content label, content type and URL, of any content
     * type; when several qualify, the last one wins. It returns null unless all three are
     * non-empty and "embeddedLandingUrls" gives at least one entry.
     */
    public static SMSponsoredAd parseSponsoredAd(JSONObject asset, String usageType, String clickUrl) throws JSONException {
        String contentLabel = null;
        String contentType = null;
        String tempUrl = null;

        // getString returns the text of "mediaInfo" whether it holds an array or a string, and the
        // text is parsed as an array; an element that is not an object throws JSONException to the
        // caller.
        if (asset.has(MEDIA_INFO)) {
            JSONArray mediaInfo = new JSONArray(asset.getString(MEDIA_INFO));
            for (int index = 0; index < mediaInfo.length(); index++) {
                JSONObject contentItem = mediaInfo.getJSONObject(index);
                // Unlike collectMediaUrls, no content type pattern is checked here.
                if (contentItem.has(CONTENT_LABEL) && contentItem.has(CONTENT_TYPE) && contentItem.has(URL)) {
                    contentLabel = contentItem.getString(CONTENT_LABEL);
                    contentType = contentItem.getString(CONTENT_TYPE);
                    tempUrl = contentItem.getString(URL);
                }
            }
        }
        // An empty "embeddedLandingUrls" array leaves the list empty, so the method falls through
        // and returns null.
        if (!TextUtils.isEmpty(contentLabel) && !TextUtils.isEmpty(contentType) && !TextUtils.isEmpty(tempUrl)) {
            List<SMSponsoredAd.EmbeddedLandingUrl> embeddedUrlList = new ArrayList<>();
            if (asset.has(EMBEDDED_URLS)) {
                JSONArray embeddedUrls = new JSONArray(asset.getString(EMBEDDED_URLS));
                embeddedUrlList = new ArrayList<>(embeddedUrls.length());
                for (int index = 0; index < embeddedUrls.length(); index++) {
                    JSONObject embeddedLandingUrl = embeddedUrls.getJSONObject(index);
                    // Missing fields become 0 for the index and "" for the text values, and the
                    // entries keep array order.
                    int embeddedLandingUrlIndex = embeddedLandingUrl.optInt(EMBEDDED_URL_INDEX);
                    String embeddedLandingUrlType = embeddedLandingUrl.optString(EMBEDDED_URL_TYPE);
                    String embeddedLandingUrlLabel = embeddedLandingUrl.optString(EMBEDDED_URL_LABEL);
                    String embeddedLandingUrlLandingPage = embeddedLandingUrl.optString(EMBEDDED_URL_LANDING_PAGE);
                    String embeddedLandingUrlurl = embeddedLandingUrl.optString(URL);
                    embeddedUrlList.add(new SMSponsoredAd.EmbeddedLandingUrl(embeddedLandingUrlIndex, embeddedLandingUrlType,
                            embeddedLandingUrlLabel, embeddedLandingUrlLandingPage, embeddedLandingUrlurl));
                }
            }
            if (embeddedUrlList.size() > 0) {
                return new SMSponsoredAd(tempUrl, usageType, contentType, clickUrl, embeddedUrlList);
            }
        }
        return null;
    }

    /**
     * Builds a map from content label to URL for every "mediaInfo" item whose content type matches
     * aRegEx across the whole string; an item without a URL is skipped, and when two items share a
     * label, the later URL wins. Without "mediaInfo" the map is empty. Callers cast values to
     * String because the map is returned as a raw HashMap.
     */
    public static HashMap collectMediaUrls(String aRegEx, JSONObject aJSONObject) throws JSONException {
        HashMap<String, String> urlHashMap = new HashMap();

        if (aJSONObject.has(MEDIA_INFO)) {
            JSONArray mediaInfo = new JSONArray(aJSONObject.getString(MEDIA_INFO));
            for (int index = 0; index < mediaInfo.length(); index++) {
                JSONObject contentItem = mediaInfo.getJSONObject(index);
                // matches needs a full match: "^text/html" accepts "text/html" but not "text/html;
                // charset=utf-8".
                if (!contentItem.has(CONTENT_LABEL) || !contentItem.has(CONTENT_TYPE) || !contentItem.getString(CONTENT_TYPE).matches(aRegEx)) {
                    continue;
                }

                if (contentItem.has(URL)) {
                    urlHashMap.put(contentItem.getString(CONTENT_LABEL), contentItem.getString(URL));
                }
            }
        }

        return urlHashMap;
    }

    /**
     * Returns null for a null URL. Every "&lb=$(NAME)" match in aUrl is replaced with "&lb=" plus
     * lb, and a URL with no match comes back unchanged, "" included.
     */
    public String replaceMacro(String aUrl, String aLbMacro, String lb) {
        if (aUrl == null) {
            return null;
        }
        return aUrl.replaceAll(aLbMacro, "&lb=" + lb);
    }

    public String getPostTapFormat() {
        return postTapFormat;
    }

    public String getPreTapFormat() {
        return preTapFormat;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public boolean getScrolling() {
        return scrolling;
    }

    public boolean getHasAudio() {
        return hasAudio;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getObjectiveType() {
        return objectiveType;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public Html3DAsset get3DHtmlObj() {
        return html3DObj;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getARMomentsBackground() {
        return arMomentsBackground;
    }

    public ContainerAsset getContainerObj() {
        return containerObj;
    }

    public void setUsageType(final UsageType aUsageType) {
    }

    public String getPlayableMomentsUrl() {
        return playableMomentsUrl;
    }

    public String getPanoramaUrl() {
        return panoramaUrl;
    }

    /**
     * Returns the live list, not a copy, so changes by the caller are seen by getUsageType.
     */
    public ArrayList<UsageType> getUsageTypeList() {
        return usageTypeList;
    }

    /**
     * Returns the live map that parse fills.
     */
    public HashMap<Integer, Hotspot> getHotSpotMap() {
        return hotSpotMap;
    }

    public String getCarouselPortraitBG() {
        return carouselPortraitBG;
    }

    public ArrayList<MultiImageAsset> getMultiImageAssetList() {
        return multiImageAssetList;
    }

    /**
     * Picks one type by fixed priority: HTML_3D, HTML_PLAYABLE, HTML_PRIMARY, portrait background,
     * panorama, portrait, otherwise UNKNOWN. For a list of IMAGE_PORTRAIT and HTML_PLAYABLE the
     * result is HTML_PLAYABLE. The video types and IMAGE_ICON are never returned.
     */
    public UsageType getUsageType() {
        UsageType usageType = UsageType.UNKNOWN;
        if (usageTypeList.contains(UsageType.HTML_3D)) {
            return UsageType.HTML_3D;
        } else if (usageTypeList.contains(UsageType.HTML_PLAYABLE)) {
            return UsageType.HTML_PLAYABLE;
        } else if (usageTypeList.contains(UsageType.HTML_PRIMARY)) {
            return UsageType.HTML_PRIMARY;
        } else if (carouselPortraitBG != null) {
            return UsageType.IMAGE_PORTRAIT_BG;
        } else if (usageTypeList.contains(UsageType.IMAGE_PANORAMA)) {
            return UsageType.IMAGE_PANORAMA;
        } else if (usageTypeList.contains(UsageType.IMAGE_PORTRAIT)) {
            return UsageType.IMAGE_PORTRAIT;
        } else {
            return usageType;
        }
    }

    public String getFeedbackBeaconUrl() {
        return feedbackBeaconUrl;
    }

    public String getFeedbackConfigUrl() {
        return feedbackConfigUrl;
    }

    public String getImpressionBeaconUrl() {
        return impressionBeaconUrl;
    }

    public String getSecAccountIconUrl() {
        return secAccountIconUrl;
    }

    public SMSponsoredAd getSponsoredAd() {
        return sponsoredAd;
    }

    /**
     * Returns the same field as getFeedbackConfigUrl, and the getter after it the same field as
     * getFeedbackBeaconUrl.
     */
    public String getIxreLorConfigUrl() {
        return feedbackConfigUrl;
    }

    public String getIxreLorBeaconUrl() {
        return feedbackBeaconUrl;
    }

    public void setClickUrl(final String aClickUrl) {
        clickUrl = aClickUrl;
    }

    public void setPreTapFormat(final String aPreTapFormat) {
        preTapFormat = aPreTapFormat;
    }

    public void setPostTapFormat(final String aPostTapFormat) {
        postTapFormat = aPostTapFormat;
    }

    public void setFeedbackConfigUrl(final String aFeedbackConfigUrl) {
        feedbackConfigUrl = aFeedbackConfigUrl;
    }

    public void setFeedbackBeaconUrl(final String aFeedbackBeaconUrl) {
        feedbackBeaconUrl = aFeedbackBeaconUrl;
    }

    public void setAdvertiserId(final String aAdvertiserId) {
        advertiserId = aAdvertiserId;
    }

    public void setObjectiveType(final String aObjectiveType) {
        objectiveType = aObjectiveType;
    }

    public void set3DHtmlObj(final Html3DAsset aHtmlObj) {
        html3DObj = aHtmlObj;
    }

    public void setBgColor(final String aBgColor) {
        bgColor = aBgColor;
    }

    public void setARMomentsBackground(final String aBGImageUrl) {
        arMomentsBackground = aBGImageUrl;
    }

    public void setPlayableMomentsUrl(final String aPlayableMomentUrl) {
        playableMomentsUrl = aPlayableMomentUrl;
    }

    public void setPanoramaUrl(final String aPanoramaUrl) {
        panoramaUrl = aPanoramaUrl;
    }

    public void setLandingUrl(final String aLandingUrl) {
        landingUrl = aLandingUrl;
    }

    public void setCarouselPortraitBG(final String aBgUrl) {
        carouselPortraitBG = aBgUrl;
    }

    public void setScrolling(final boolean aScrolling) {
        scrolling = aScrolling;
    }

    /**
     * Unboxes its argument, so a null Boolean throws NullPointerException.
     */
    public void setHasAudio(final Boolean aHasAudio) {
        hasAudio = aHasAudio;
    }

    public void setContainerObj(ContainerAsset containerObj) {
        this.containerObj = containerObj;
    }

    public void setAdChoicesUrl(String adChoicesUrl) {
        this.adChoicesUrl = adChoicesUrl;
    }

    public String getAdChoicesUrl() {
        return adChoicesUrl;
    }

    /**
     * update the playable moments url with correct ctaLink and refer
     * @param pkgName ad app pkgName
     */
    public void updatePlayableMomentsPassThroughUrl(String pkgName) {
        appendPlayableTracking(pkgName);
    }

    /**
     * Replaces the map instance; a later parse call puts its entries into the map passed here.
     */
    public void setActionsUrlsMap(Map<String, String> map) {
        actionsUrls = map;
    }

    public Map<String, String> getActionsUrlsMap() {
        return actionsUrls;
    }

    public Map<String, String> getActionsUrls() {
        return actionsUrls;
    }

    /**
     * Reads the inner "tag" object of each "adView" asset again, for the four values parse does
     * not set, so callers need both methods to fill every field. A failure on one asset is printed
     * and logged, and the loop goes on with the next asset.
     */
    public void parseFeedbackCfg(YahooNativeAdUnit aNativeAd) {
        for (final YahooNativeAdAsset adAsset : aNativeAd.getAssetList()) {

            if (adAsset.getName() != null && adAsset.getName().equals(AD_VIEW)) {
                try {
                    //AdViewTag Body
                    JSONObject ad_view = new JSONObject(adAsset.getValue());
                    JSONObject adViewTag = new JSONObject(ad_view.optString(ADVIEW_TAG, ""));
                    // Missing keys become "", so a second "adView" asset without these keys
                    // overwrites values from the first with empty strings.
                    feedbackBeaconUrl = adViewTag.optString(FEEDBACK_BEACON_URL, "");
                    feedbackConfigUrl = adViewTag.optString(FEEDBACK_CONFIG_URL, "");
                    advertiserId = adViewTag.optString(ADVERTISER_ID, "");
                    adChoicesUrl = adViewTag.optString(AD_CHOICES_URL, "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "Exception parsing Adview tag - " + ex.getMessage());
                }
            }

        }
    }

}
