/*
 * Static helpers for the ad SDK. They fetch and cache a cookie that fireBeacon later sends with
 * tracking requests, and they log promotion analytics events. They parse article ad metadata and
 * remote-config JSON into maps, classify ad units and native ads by format or video content, fill
 * position macros in tracking URLs, and convert screen, dimension and resource values for layout.
 * mCookie is shared state: getCookie(Context) starts an asynchronous refresh, and
 * CookieCompletionTask fills the cookie later, so only calls made after that task runs see it.
 * Several helpers read configuration through the SMAdManager singleton.
 */
package com.quatador.mobile.ads.midemex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quatador.mobile.ads.midemex.admeta.models.ArticleAdMeta;
import com.quatador.mobile.ads.midemex.admeta.models.ArticleAdMetaDataObj;
import com.quatador.mobile.ads.midemex.admeta.models.RemoteConfigAdBlockList;
import com.quatador.mobile.ads.midemex.analytics.TrackingUtil;
import com.quatador.mobile.ads.midemex.config.SMAdUnitConfig;
import com.quatador.mobile.ads.midemex.manager.SMAdManager;
import com.quatador.mobile.ads.midemex.models.smNativeAd.SMNativeAd;
import com.quatador.mobile.ads.midemex.models.smNativeAd.SMNativeAdImage;
import com.quatador.mobile.ads.midemex.nativeAds.response.Assets;
import com.quatador.mobile.ads.midemex.panorama.Hotspot;
import com.quatador.mobile.ads.midemex.promotions.webview.PromotionsWebView;
import com.quatador.mobile.ads.midemex.ui.callbacks.GlideResourceReadyCallBack;
import com.quatador.mobile.ads.midemex.ui.component.HotpsotIconDrawable;
import com.quatador.mobile.analytics.Config;
import com.vzm.mobile.acookieprovider.ACookieProvider;
import com.yahoo.android.yconfig.internal.Experiment;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;
import com.yahoo.mobile.client.share.yokhttp.YOkHttp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base32;
import org.apache.commons.codec.binary.BaseNCodec;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiscUtils {

    /**
     * Key of the JSON array read by parseAdUnitQueueConfigJson; each element names an ad unit and
     * may give its request count.
     */
    public static final String SPONSORED_MOMENTS_AD_QUEUE_CONFIGURATION = "sponsored_moments_ad_queue_configuration";
    public static final String AD_UNIT_NAME = "adUnitName";
    public static final String AD_REQUEST_COUNT = "adRequestCount";
    public static final String COMMA = ",";
    public static final String EQUAL_TO = "=";
    public static final String AP = "ap";
    public static final String AMBERSAND = "&";
    public static final String SV = "sv";
    public static final String SI = "si";
    public static final String SA = "sa";
    public static final String T = "t";
    public static final String ST = "st";
    public static final String AS_MACRO_NAME = "AD_PS";
    public static final String AS_MACRO_KEY = "as";
    /**
     * Backslashes escape the dollar sign and parentheses so the regex matches the literal text
     * "&ap=$(AD_POSN)"; the next pattern does the same for "&as=$(AD_PS)".
     */
    public static final String MACRO_AD_POSN_PATTERN = "&ap=\\$\\(AD_POSN\\)";
    public static final String MACRO_AS_PATTERN = "&as=\\$\\(AD_PS\\)";
    public static final String PROMOTIONS_SERVING_MODULE = "monalixa";
    public static final String PROMOTIONS_SERVING_PRODUCT = "adobe";
    public static final String COOKIE = "Cookie";
    public static final String USER_AGENT = "User-Agent";

    /**
     * Cookie header value of the form "B=" plus the B cookie, written by CookieCompletionTask on a
     * pool thread and read by getCookie and fireBeacon; it stays null until a refresh succeeds
     * with a non-empty cookie.
     */
    public static String mCookie;
    public static String mDeviceId;

    public static final String ARTICLE_AD_META_HASHTAG_KEY = "hashtag";
    /**
     * Height over width of a 16:9 portrait screen, compared against the real display size in
     * getDisplayMetrics.
     */
    public static final float DEFAULT_SCREEN_RATIO = 16f/9f;

    public static final String AD_THROTTLING_TIME_LIMIT = "adThrottlingTimeLimit";
    /**
     * Holds the same key string as SPONSORED_MOMENTS_AD_QUEUE_CONFIGURATION, so the queue and
     * throttling parsers read the same array and each takes a different field from its elements.
     */
    public static final String SPONSORED_MOMENTS_THROTTLING_CONFIGURATION = "sponsored_moments_ad_queue_configuration";
    /**
     * Used for an element that names an ad unit but has no adThrottlingTimeLimit.
     */
    public static final Long DEFAULT_AD_THROTTLING_TIME_LIMIT = 15L;
    /**
     * Used for an element that names an ad unit but has no adRequestCount.
     */
    public static final int DEFAULT_AD_REQUEST_COUNT = 2;

    /**
     * Compares against the running platform's API level, so hasApiLevel(21) is true on a device at
     * level 28 and false on one at level 19.
     */
    public static boolean hasApiLevel(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * Reads the cache only and never starts a refresh; callers get "" rather than null when no
     * cookie is stored yet.
     */
    public static String getCookie(){
        if(!TextUtils.isEmpty(mCookie)) {
            return mCookie;
        }
        return "";
    }

    /**
     * A cached cookie is returned at once. Otherwise this starts an asynchronous B cookie refresh
     * and still returns "" for this call, so the cookie only shows up on a later call after
     * CookieCompletionTask has stored it. Every call made before then starts another refresh.
     */
    public static String getCookie(Context context){
        if(!TextUtils.isEmpty(mCookie)) {
            return mCookie;
        }
        Properties properties = new Properties();
        // Passed to the provider factory as configuration, with targeting opt-out turned off.
        properties.put("ConfigOptionTargetingOptOut", false);
        try {
            if(context == null) {
                // A null caller context is replaced by the application context held by
                // SMAdManager.
                context = SMAdManager.getInstance().getApplicationContext();
            }
            BCookieProvider bcook = BCookieProviderFactory.getConfiguredDefault(context, properties);
            // Sets up the A cookie provider with the same context; its return value is not used
            // here.
            ACookieProvider.getInstance(context);
            // The refresh callback hands its status and provider to a pool thread, which stores
            // the cookie, instead of doing that work on the thread that delivered the callback.
            bcook.refresh((status, bcookieProvider) -> {
                CookieCompletionTask r = new CookieCompletionTask(status, bcookieProvider);
                ThreadPoolExecutorSingleton threadPoolExecutor = ThreadPoolExecutorSingleton.getInstance();
                threadPoolExecutor.execute(r);
            });
        } catch (Exception e) {
            // Any failure while setting up the providers is logged, and the method still returns
            // "".
            Log.e("MiscUtils", "getCookie failed with Exception: " + Log.getStackTraceString(e));
        }
        return "";
    }

    /**
     * Puts only non-empty arguments into the custom parameters, under the keys sec, cid, ad, pdid,
     * format and actnData; a null or empty value leaves its key out instead of sending an empty
     * string.
     */
    public static void       logOAPromotionsEvent(TrackingUtil.SMAdEvents eventName, Config.EventTrigger adEventType,
                                                  String section, String cid, String format,
                                                  String ad, String pdid, String actionData) {
        HashMap<String, Object> customParam = new HashMap<>();

        if (!TextUtils.isEmpty(section))
            customParam.put("sec", section);
        if (!TextUtils.isEmpty(cid))
            customParam.put("cid", cid);
        if (!TextUtils.isEmpty(ad))
            customParam.put("ad", ad);
        if (!TextUtils.isEmpty(pdid))
            customParam.put("pdid", pdid);
        if (!TextUtils.isEmpty(format))
            customParam.put("format", format);
        if (!TextUtils.isEmpty(actionData))
            customParam.put("actnData", actionData);
        TrackingUtil.logSponsorsMomentAdEvent(eventName, adEventType, customParam);
    }


    /**
     * Shorter variant that fills ad and pdid with the fixed serving module and product constants,
     * but only when section is non-empty; with an empty section only format, if present, is sent.
     */
    public static void logOAPromotionsEvent(TrackingUtil.SMAdEvents eventName, Config.EventTrigger adEventType
            ,String section, String format){
        HashMap<String, Object> customParam = new HashMap<>();

        if (!TextUtils.isEmpty(section)) {
            customParam.put("sec", section);
            customParam.put("ad", PROMOTIONS_SERVING_MODULE);
            customParam.put("pdid", PROMOTIONS_SERVING_PRODUCT);
        }
        if (!TextUtils.isEmpty(format))
            customParam.put("format", format);
        TrackingUtil.logSponsorsMomentAdEvent(eventName, adEventType, customParam);
    }

    /**
     * Sends a GET to urlStr through OkHttp's asynchronous queue and returns before the request
     * completes. The Cookie header is added only once mCookie has been filled, so beacons fired
     * before the first refresh go out without it.
     */
    public static void fireBeacon(String urlStr, String userAgent) {
        try {
            // A new client is built on every call.
            OkHttpClient okHttpClient = YOkHttp.newBuilder().build();
            Request.Builder builder = new Request.Builder()
                    .url(urlStr)
                    .addHeader(USER_AGENT, userAgent);
            if (!TextUtils.isEmpty(mCookie)) {
                builder.addHeader(COOKIE, mCookie);
            }
            Request request = builder.build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    // Closing the response releases its connection; the body is never read.
                    response.close();
                }
            });
        } catch(Exception e) {
        }
    }



    /**
     * Maps the JSON through Gson into ArticleAdMetaDataObj and then splits its siteAttribute
     * string into a key/value map. Returns null for null input, a missing siteAttribute, or any
     * parse error.
     */
    public static ArticleAdMeta convertArticleAdMetaData(JSONObject adMetaDataJson){
        if(adMetaDataJson == null){
            return null;
        }

        try {
            Gson gson = new Gson();
            ArticleAdMetaDataObj articleAdMetaDataObj = gson.fromJson(adMetaDataJson.toString(), ArticleAdMetaDataObj.class);
            String siteAttributeString = articleAdMetaDataObj.getSiteAttribute();
            HashMap<String, String> siteAttributeMap = new HashMap<String, String>();

            if(siteAttributeString == null){
                return null;
            }

            // Equals signs, quotes and spaces all act as delimiters, and runs of them are skipped,
            // so tokens alternate key then value. For example, hashtag="news" lang="en" gives the
            // tokens hashtag, news, lang, en and so the map {hashtag=news, lang=en}. A trailing
            // key with no value is dropped, and a repeated key keeps its last value.
            StringTokenizer st = new StringTokenizer(siteAttributeString, "=\" ");
            while(st.hasMoreTokens()) {
                String key = st.nextToken();
                if (st.hasMoreTokens()) {
                    String value = st.nextToken();
                    siteAttributeMap.put(key, value);
                }
                else {
                    break;
                }
            }
            // The map becomes the site attribute map that isArticleAdBlocked searches for the
            // hashtag key.
            return new ArticleAdMeta(siteAttributeMap, articleAdMetaDataObj.getSite(), articleAdMetaDataObj.getSpaceId(), articleAdMetaDataObj.getPageUrl(),
                    articleAdMetaDataObj.getHashTag(), articleAdMetaDataObj.getRs());
        }  catch (JsonSyntaxException e) {
            Log.e("MiscUtils", "Ad Meta Json Object invalid " + Log.getStackTraceString(e));
        } catch (Exception e) {
            Log.e("MiscUtils", "Exception: " + Log.getStackTraceString(e));
        }
        return null;
    }

    // Detection for Large card ad units which Sponsor Moment sdk support
    public static boolean isLargeCardAdUnit(String adUnitIdStr){
        // True when the ad unit's config supports the large card or the large card carousel
        // format; an unknown ad unit or any exception gives false.
        try {
            SMAdUnitConfig smAdUnitConfig = SMAdManager.getInstance().getAdUnitConfig(adUnitIdStr);
            if(smAdUnitConfig == null){
                return false;
            }

            if(smAdUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD)
                    || smAdUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD_CAROUSEL)){
                return true;
            }

            return false;
        } catch (Exception e) {
            Log.e("MiscUtils", "Exception in ad unit config for adUnit: " + adUnitIdStr + Log.getStackTraceString(e));
        }

        return false;

    }

    // Detection for GAM Edge to Edge ad units which Sponsor Moment sdk support
    public static boolean isGAMEdgeToEdgePortraitAdUnit(String adUnitIdStr){

        // True only when the config supports the display card format with at least one of the
        // three GAM edge-to-edge templates: default, lighthouse or spotlight. An unknown ad unit
        // or an exception gives false.
        try {
            SMAdUnitConfig smAdUnitConfig = SMAdManager.getInstance().getAdUnitConfig(adUnitIdStr);
            if(smAdUnitConfig == null){
                return false;
            }
            if(!smAdUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_DEFAULT)
                    && !smAdUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_LIGHTHOUSE)
                    && !smAdUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_SPOTLIGHT)){
                return false;
            }
            return true;

        } catch (Exception e) {
            Log.e("MiscUtils", "Exception in ad unit config for adUnit: " + adUnitIdStr + Log.getStackTraceString(e));
        }
        return false;

    }

    /**
     * With isCheckViewAsset set, the answer comes from the native asset list: true if any asset is
     * named videoUrl, vastAd or portraitVideoUrl. Otherwise it needs both the unit's own video
     * flag and a non-null video section. A null unit gives false.
     */
    public static boolean isVideoAd(YahooNativeAdUnit yahooNativeAdUnit, boolean isCheckViewAsset) {
        if (yahooNativeAdUnit != null) {
            if(isCheckViewAsset) {
                List<NativeAsset> assets = yahooNativeAdUnit.getAdUnitData().getNativeAdAssets();
                if (assets != null) {
                    for (NativeAsset asset : assets) {
                        if (asset.name.equals("videoUrl") || asset.name.equals("vastAd") || asset.name.equals("portraitVideoUrl")) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return yahooNativeAdUnit.isVideoAd() && yahooNativeAdUnit.getVideoSection() != null;
        }
        return false;
    }

    /**
     * When an SMNativeAd wraps a YahooNativeAdUnit, the asset check goes to that unit's asset
     * names. Otherwise it scans the video assets for one whose usage type starts with VIDEO and
     * whose media info has a URL.
     */
    public static boolean isVideoAd(SMNativeAd smNativeAd, boolean isCheckViewAsset) {
        if (smNativeAd != null) {
            if(isCheckViewAsset) {
                if(smNativeAd.getYahooNativeAdUnit() != null){
                    return isVideoAd(smNativeAd.getYahooNativeAdUnit(), true);
                }

                List<Assets> assets = smNativeAd.getVideoAssets();
                if (assets != null) {
                    for (Assets assetModel : assets) {
                        String usageType = assetModel.getUsageType();
                        if (usageType.startsWith("VIDEO")) {
                            // Only the first media info entry of each asset is checked for a URL.
                            if(assetModel.getMediaInfo() != null && assetModel.getMediaInfo().get(0).getUrl() != null) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
            return smNativeAd.isVideoAd() && smNativeAd.getVideoSection() != null;
        }
        return false;
    }

    /**
     * Returns the first image present, in the fixed order 180x180, 627x627, 82x82, 1200x627, so
     * the wide image is used only when no square one exists; a null unit or no images gives "".
     */
    public static String getPencilAdImageUrl(YahooNativeAdUnit yahooNativeAdUnit) {
        if(yahooNativeAdUnit != null) {
            AdImage adImage = yahooNativeAdUnit.get180By180Image();
            if (adImage != null) {
                return adImage.getURL().toString();
            }
            adImage=yahooNativeAdUnit.get627By627Image();
            if (adImage != null) {
                return adImage.getURL().toString();
            }
            adImage=yahooNativeAdUnit.get82By82Image();
            if (adImage != null) {
                return adImage.getURL().toString();
            }
            adImage=yahooNativeAdUnit.get1200By627Image();
            if (adImage != null) {
                return adImage.getURL().toString();
            }
        }

        return "";
    }

    /**
     * Same order of preference as the YahooNativeAdUnit version, read from the SMNativeAd image
     * getters.
     */
    public static String getPencilAdImageUrl(SMNativeAd smNativeAd) {
        if(smNativeAd != null) {
            SMNativeAdImage smNativeAdImage = smNativeAd.getImage180By180();
            if (smNativeAdImage != null) {
                return smNativeAdImage.getUrl().toString();
            }
            smNativeAdImage = smNativeAd.getImage627By627();
            if (smNativeAdImage != null) {
                return smNativeAdImage.getUrl().toString();
            }
            smNativeAdImage = smNativeAd.getImage82By82();
            if (smNativeAdImage != null) {
                return smNativeAdImage.getUrl().toString();
            }
            smNativeAdImage = smNativeAd.getImage1200By627();
            if (smNativeAdImage != null) {
                return smNativeAdImage.getUrl().toString();
            }
        }

        return "";
    }

    /**
     * Base32-encodes the string's bytes in the platform default charset, padding with '=' to a
     * multiple of eight characters; for example, "a" becomes "ME======". Null data throws.
     */
    public static String encodedBase32(String data) {
        BaseNCodec baseNCodec = new Base32();
        byte[] encodedBytes = baseNCodec.encode(data.getBytes());
        return new String(encodedBytes);
    }

    /**
     * Keeps the collection's iteration order and any duplicate names.
     */
    public static List<String> extractExperimentNames(Collection<Experiment> experiments) {
        List<String> experimentNames = new ArrayList<>();
        for (Experiment experiment : experiments) {
            experimentNames.add(experiment.name);
        }
        return experimentNames;
    }

    /**
     * Returns "" instead of throwing when UserAgentUtils fails.
     */
    public static String getUserAgentString(Context context) {
        String userAgent = "";
        try {
            userAgent = UserAgentUtils.getUserAgent(context);
        } catch (Exception e) {
            Log.e("MiscUtils", "error in user agent: " + Log.getStackTraceString(e));
        }
        return userAgent;
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Returns true when
     * the window's attribute flags include FLAG_TRANSLUCENT_STATUS.
     */
    public static boolean isTranslucentStatusBar(Context context) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        return ( (params.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static int getStatusBarHeight(Context context){
        int result = 0;
        Resources resources = context.getResources();
        // Looks up the framework dimension by name; an id of 0 means not found, and the height
        // stays 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Same Activity requirement and flag test as isTranslucentStatusBar, for
     * FLAG_TRANSLUCENT_NAVIGATION.
     */
    public static boolean isTranslucentNavigationBar(Context context) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        return ( (params.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                == WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public static int getNavigationBarHeight(Context context){
        int result = 0;
        Resources resources = context.getResources();
        // An id of 0 means the framework has no such dimension, so 0 is returned.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Starts from the real display size, which includes the system bars, and then reduces only
     * heightPixels. For example, a 1080x2340 screen with opaque bars of 63 px (status) and 126 px
     * (navigation) reports 2340 - 63 - 126 = 2151. Width is never changed. A display whose height
     * over width compares equal as a float to 16/9 is returned at full real height. The context
     * must be an Activity.
     */
    @NonNull
    public static DisplayMetrics getDisplayMetrics(Context context) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();

        ((Activity) context)
                .getWindowManager()
                .getDefaultDisplay()
                .getRealMetrics(displayMetrics);
        float screenHeight = displayMetrics.heightPixels;
        float screenWidth = displayMetrics.widthPixels;
        if (screenHeight/screenWidth == DEFAULT_SCREEN_RATIO) {
            return displayMetrics;
        }
        // Subtract the status bar and navigation bar heights unless they are translucent.
        if (!isTranslucentStatusBar(context)) {
            // Starts again from the raw height, so the step below can subtract the navigation bar
            // from the already reduced value.
            screenHeight = displayMetrics.heightPixels - getStatusBarHeight(context);
        }
        if (!isTranslucentNavigationBar(context)) {
            screenHeight = screenHeight - getNavigationBarHeight(context);
        }
        displayMetrics.heightPixels = (int) screenHeight;

        return displayMetrics;
    }
    /**
     * This would check if the activity related to the mContext is finishing or has been destroyed and in such cases
     * we return false as well.
     */
    public static boolean isValidContextForGlide(Context context) {
        // A null context is reported as invalid.
        if(context == null) {
            Log.e("MiscUtils","null context for glide");
            return false;
        }
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            boolean validContext = !activity.isDestroyed() && !activity.isFinishing();
            if (!validContext) {
                Log.e("MiscUtils", "destroyed or finishing activity context for Glide");
            }
            return validContext;
        } else {
            // Contexts that are not an Activity, such as the application context, are always
            // treated as valid.
            return true;
        }
    }

    /**
     * Uses the same rule as the Glide check: a non-null context that is not a destroyed or
     * finishing Activity.
     */
    public static boolean isValidActivityForDialog(Context context) {

        boolean valid = isValidContextForGlide(context);

        return valid;
    }

    /**
     * Convert a DIP value to pixel value
     *
     * @param context Context
     * @param dip Dip value to convert
     * @return Converted pixel value
     */
    public static int getDIPFromPixels(Context context, float dip) {
        // applyDimension multiplies by the screen density, and the cast truncates; for example, 16
        // at density 2.75 gives 44.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int getDPFromPixels(Context context, float pixel) {
        // The result is truncated to whole dp, so 300 px at density 2.75 gives 109. A density of
        // 0 falls back to converting the value as a DIP value instead.
        float density = context.getResources().getDisplayMetrics().density;
        if(density > 0){
            return (int) (pixel / density);
        }else{
            return getDIPFromPixels(context, pixel);
        }
    }

    /**
     * AppCompatResources also resolves vector drawables on older platform levels.
     */
    @NonNull
    public static Drawable getDrawable(Context context, @DrawableRes int drawableId) {
        return AppCompatResources.getDrawable(context, drawableId);
    }

    @NonNull
    public static Drawable getVectorDrawable(Context context, @DrawableRes int drawableId, @DimenRes int dimensionId) {
        // getDimension returns pixels as a float; the cast truncates it, and the drawable gets
        // square bounds of that size from the origin.
        Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        int size = (int) context.getResources().getDimension(dimensionId);
        drawable.setBounds(0, 0 , size, size);
        return drawable;
    }

    /**
     * Index 1 of the screen location is the top edge's y coordinate in screen space, which
     * includes the status bar area.
     */
    public static int getYLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Opens the URL in a Custom Tab built with default settings.
     */
    public static void launchChromeTab(Context context, String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }

    /**
     * Does nothing when context or url is null; otherwise starts PromotionsWebView with the URL in
     * the "url" extra.
     */
    public static void launchWebView(Context context, String url) {
        if(context != null && url != null) {
            Intent promotionsWebViewIntent = new Intent(context, PromotionsWebView.class);
            promotionsWebViewIntent.putExtra("url", url);
            context.startActivity(promotionsWebViewIntent);
        }
    }

    /**
     * Runs on the shared thread pool after a B cookie refresh. On success with a non-empty cookie
     * it stores "B=" plus that value in MiscUtils.mCookie. Any other status is logged, and the
     * previous cookie is kept.
     */
    private static class CookieCompletionTask implements Runnable {
        private int status;
        private BCookieProvider bCookieProvider;
        CookieCompletionTask(int status, BCookieProvider bCookieProvider) {
            this.status = status;
            this.bCookieProvider = bCookieProvider;
        }
        @Override
        public void run() {
            if (this.status == BCookieProvider.Status.SUCCESS) {
                if (!TextUtils.isEmpty(this.bCookieProvider.getBCookie())) {
                    MiscUtils.mCookie = "B=" + this.bCookieProvider.getBCookie();
                }
            } else {
                Log.e("MiscUtils", "Async refresh failed: status=" + status);
            }
        }
    }

    /**
     * Abbreviates with two decimals: values above 999,999 are divided by a million and get M, and
     * values above 999 are divided by a thousand and get K. For example, 1234 gives "1.23K",
     * 2500000 gives "2.50M", 999 stays "999", and 999999 gives "1000.00K" because the M branch
     * starts above it. The default locale picks the decimal separator. A null num throws before
     * the try.
     */
    public static String formatNumber(Long num) {
        String numString = num.toString();
        try {
            if (num > 999999) {
                numString = String.format("%.2f%S", (double) (num) / 1000000d,"M");
            } else if (num > 999) {
                numString = String.format("%.2f%S", (double) (num) / 1000d,"K");
            }
        } catch (Exception e) {
            Log.w("MiscUtils", "Format number error: " + e);
        }
        return numString;
    }

    /**
     * Loads url asynchronously as a bitmap at width by height into a custom target. When it is
     * ready, the bitmap goes into the hotspot drawable and the ImageView is invalidated so it
     * redraws with the new image.
     */
    public static void loadDrawableFromUrl(ImageView imageView, HotpsotIconDrawable drawable,
                                           String url, int width, int height) {
        GlideCustomTarget<Bitmap, HotpsotIconDrawable> target = new GlideCustomTarget<Bitmap, HotpsotIconDrawable>(width, height, imageView, drawable,
                new GlideResourceReadyCallBack<HotpsotIconDrawable>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap) {

                    }
                    @Override
                    public void onResourceReady(Bitmap resource, ImageView imageRef, HotpsotIconDrawable countViewDrawableRef) {
                        // A null bitmap leaves the drawable as it was.
                        if (resource == null) {
                            return;
                        }
                        countViewDrawableRef.updateBitmap(resource);
                        imageRef.invalidate();
                    }
                });
        Glide.with(imageView.getContext()).asBitmap().load(url)
                .apply(MiscUtils.getRequestOptions()).into(target);
    }

    /**
     * Uses the shared options set on SMAdManager, or default options when none are set.
     */
    public static RequestOptions getRequestOptions() {
        return SMAdManager.getInstance().getRequestOptions() != null ? SMAdManager.getInstance().getRequestOptions() :new RequestOptions();
    }

    /**
     * Replaces each occurrence of the literal "&ap=$(AD_POSN)" with "&ap=" plus the position; for
     * example, "x?a=1&ap=$(AD_POSN)" with 3 gives "x?a=1&ap=3". A URL without the macro comes back
     * unchanged.
     */
    public static String replaceAdPosMacro(String url, int position) {
        return url.replaceAll(MACRO_AD_POSN_PATTERN,
                new StringBuilder().append(AMBERSAND).append(AP).append(EQUAL_TO).append(position).toString());
    }

    public static String replaceAdPosMacro(String url, String position) {
        return url.replaceAll(MACRO_AD_POSN_PATTERN,
                new StringBuilder().append(AMBERSAND).append(AP).append(EQUAL_TO).append(position).toString());
    }

    /**
     * Replaces each "&as=$(AD_PS)" with "&as=" plus the number; a URL without the macro comes back
     * unchanged.
     */
    public static String replaceASMacro(String url, int position) {
        return url.replaceAll(MACRO_AS_PATTERN,
                new StringBuilder().append(AMBERSAND).append(AS_MACRO_KEY).append(EQUAL_TO).append(position).toString());
    }

    /**
     * Builds "st=t,sv=<vertical index>,si=<index>,sa=<id>" from the hotspot and URL-encodes it as
     * the ap value. For example, vertical 1, index 2 and id abc become
     * "&ap=st%3Dt%2Csv%3D1%2Csi%3D2%2Csa%3Dabc".
     */
    public static String replaceAdPosMacro(String url, Hotspot hs) {
        StringBuilder posn = new StringBuilder();
        posn.append(ST).append(EQUAL_TO).append(T).append(COMMA)
                .append(SV).append(EQUAL_TO).append(hs.getAssetVerticalIndex()).append(COMMA)
                .append(SI).append(EQUAL_TO).append(hs.getAssetIndex()).append(COMMA)
                .append(SA).append(EQUAL_TO).append(hs.getAssetId());

        String encodedPosn;
        try {
            encodedPosn = URLEncoder.encode(posn.toString(), StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("MiscUtils", "Error while processing AD_POSN macro");
            encodedPosn = url;
        }
        return url.replaceAll(MACRO_AD_POSN_PATTERN, new StringBuilder().append(AMBERSAND).append(AP).append(EQUAL_TO).append(encodedPosn).toString());
    }

    /**
     * For each array element that has adUnitName, maps that name to adRequestCount, or 2 if it is
     * absent. Elements without a name are skipped, and a repeated name keeps its last count. A
     * missing array or a bad element sends a telemetry event with the whole JSON and returns the
     * entries parsed before the failure, possibly none.
     */
    public static HashMap<String, Integer> parseAdUnitQueueConfigJson(JSONObject jsonObject) {
        HashMap<String, Integer> adCountMap = new HashMap<>();
        try {
            JSONArray arr = jsonObject.getJSONArray(SPONSORED_MOMENTS_AD_QUEUE_CONFIGURATION);
            for(int i = 0; i < arr.length(); ++i) {
                JSONObject ob = arr.getJSONObject(i);
                if(ob.has(AD_UNIT_NAME))
                    adCountMap.put(ob.getString(AD_UNIT_NAME), ob.optInt(AD_REQUEST_COUNT, DEFAULT_AD_REQUEST_COUNT));
            }
        } catch (JSONException e) {
            HashMap<String, String> telemetryMap = new HashMap<>();
            telemetryMap.put("parseFailedForJSON", jsonObject.toString());
            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_UNIT_QUEUE_PARSING_FAILED, telemetryMap, true);
        }

        return adCountMap;
    }

    /**
     * Same walk as parseAdUnitQueueConfigJson, but maps each name to adThrottlingTimeLimit,
     * defaulting to 15. Parse failures are reported with the same queue-parsing telemetry event,
     * and the entries read so far are returned.
     */
    public static HashMap<String, Long> parseAdUnitThrottlingConfigJson(JSONObject jsonObject) {
        HashMap<String, Long> adThrottlingTimeMap = new HashMap<>();
        try {
            JSONArray arr = jsonObject.getJSONArray(SPONSORED_MOMENTS_THROTTLING_CONFIGURATION);
            for(int i = 0; i < arr.length(); ++i) {
                JSONObject ob = arr.getJSONObject(i);
                if(ob.has(AD_UNIT_NAME))
                    adThrottlingTimeMap.put(ob.getString(AD_UNIT_NAME), ob.optLong(AD_THROTTLING_TIME_LIMIT, DEFAULT_AD_THROTTLING_TIME_LIMIT));
            }
        } catch (JSONException e) {
            HashMap<String, String> telemetryMap = new HashMap<>();
            telemetryMap.put("parseFailedForJSON", jsonObject.toString());
            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_UNIT_QUEUE_PARSING_FAILED, telemetryMap, true);
        }

        return adThrottlingTimeMap;
    }

    /**
     * Blocks only when both arguments are non-null, the article's space ID is in the block list,
     * and its hashtag attribute contains any blocked tag as a substring. For example, the hashtag
     * "newsbreaking" with the tag "news" is blocked. An empty tag list or a missing hashtag gives
     * false.
     */
    public static boolean isArticleAdBlocked(RemoteConfigAdBlockList remoteConfigAdBlockList, ArticleAdMeta articleAdMeta) {
        if (remoteConfigAdBlockList != null && articleAdMeta != null) {
            if (remoteConfigAdBlockList.getSpaceIds().contains(articleAdMeta.getSpaceID())) {
                if (articleAdMeta.getSiteAttributeMap().get(MiscUtils.ARTICLE_AD_META_HASHTAG_KEY) != null) {
                    String hashTag = articleAdMeta.getSiteAttributeMap().get(MiscUtils.ARTICLE_AD_META_HASHTAG_KEY);
                    List<String> blockedTags = remoteConfigAdBlockList.getTags();

                    for (String tag: blockedTags) {
                        if (hashTag.contains(tag)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * For a space ID in the native-ad block list, only non-fluid native ads are blocked; fluid
     * ones always pass this check, as do null arguments and unlisted space IDs.
     */
    public static boolean isArticleNativeAdBlocked(
            RemoteConfigAdBlockList remoteConfigAdBlockList,
            ArticleAdMeta articleAdMeta,
            boolean isNativeAdFluid
    ) {
        if (remoteConfigAdBlockList != null && articleAdMeta != null) {
            if (remoteConfigAdBlockList.getNativeAdBlockSpaceIds().contains(articleAdMeta.getSpaceID())) {
                return !isNativeAdFluid;
            }
        }
        return false;

    }
}
