package com.quatador.mobile.ads.midemex.ixrelor;

import android.content.Context;
import android.util.Log;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.midemex.models.smNativeAd.SMNativeAd;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The feedback (IxreLor) session of one ad: it loads the ad's feedback config (its negative
 * options and bucket) from the config url in the background, fills the beacon url's macros and
 * fires beacons.
 * The config is read as a JSON object {"bucketId": "...", "negativeOptions": {label: int code}}: its real
 * format is not in the code.
 */
public class IxreLor {
    private static final String TAG = "IxreLor";

    public enum FeedbackIntent { FEEDBACK_INTENT_UNKNOWN, FEEDBACK_INTENT_TAP }

    public enum FeedbackType {
        FEEDBACK_TYPE_UNKNOWN, FEEDBACK_TYPE_POSITIVE, FEEDBACK_TYPE_NEGATIVE, FEEDBACK_TYPE_NEGATIVE_GIVE_FEEDBACK,
        FEEDBACK_TYPE_NEGATIVE_FB_OPTIONS, FEEDBACK_TYPE_NEGATIVE_FB_CUSTOM
    }

    public enum FeedbackSubmitResult { FEEDBACK_ACTION_LIKE, FEEDBACK_ACTION_DISLIKE }

    public interface IIxreLorListener {
        void onFeedback(IxreLor feedback, FeedbackSubmitResult submitResult, String querystring, Map<String, String> feedbackConfigInfo);

        void onFeedback(IxreLor feedback, FeedbackSubmitResult submitResult);

        void onFeedback(IxreLor feedback, Integer selectionCode, String selectionChain);

        void onFeedback(IxreLor feedback, Integer selectionCode, String selectionChain, Map<String, String> feedbackConfigInfo);
    }

    /** The loaded feedback config. */
    public static class FeedbackConfig {
        public String bucketId;
    }

    /* The "subo" values of the intent and like/dislike beacons (plain codes: the real ones are not in the code). */
    public final String USER_FB_INTENT_TAP = "1";
    public final String USER_FB_INTENT_SWIPE = "2";
    public final Integer SUBO_POSITIVE = 3;
    public final Integer SUBO_NEGATIVE = 4;

    private final YahooNativeAdUnit adUnit;
    private final SMNativeAd nativeAd;
    private final String configUrl, beaconUrl, adChoicesUrl, creativeId, adUnitSection, advertiserId;
    private final Map<String, Integer> negativeMap = new LinkedHashMap<>();
    private volatile FeedbackConfig feedbackConfig;
    private IIxreLorListener feedbackListener;

    public IxreLor(YahooNativeAdUnit adUnit, String configUrl, String beaconUrl, String adChoicesUrl, String creativeId,
                   String adUnitSection, String advertiserId) {
        this(adUnit, null, configUrl, beaconUrl, adChoicesUrl, creativeId, adUnitSection, advertiserId);
    }

    public IxreLor(SMNativeAd nativeAd, String configUrl, String beaconUrl, String adChoicesUrl, String creativeId,
                   String adUnitSection, String advertiserId) {
        this(nativeAd != null ? nativeAd.getYahooNativeAdUnit() : null, nativeAd, configUrl, beaconUrl, adChoicesUrl, creativeId, adUnitSection, advertiserId);
    }

    private IxreLor(YahooNativeAdUnit adUnit, SMNativeAd nativeAd, String configUrl, String beaconUrl, String adChoicesUrl,
                    String creativeId, String adUnitSection, String advertiserId) {
        this.adUnit = adUnit;
        this.nativeAd = nativeAd;
        this.configUrl = configUrl;
        this.beaconUrl = beaconUrl;
        this.adChoicesUrl = adChoicesUrl;
        this.creativeId = creativeId;
        this.adUnitSection = adUnitSection;
        this.advertiserId = advertiserId;
        new Thread(this::loadConfig, TAG).start();
    }

    private void loadConfig() {
        try {
            JSONObject json = new JSONObject(get(configUrl, null));
            FeedbackConfig config = new FeedbackConfig();
            config.bucketId = json.optString("bucketId", null);
            JSONObject options = json.optJSONObject("negativeOptions");
            Map<String, Integer> map = new LinkedHashMap<>();
            if (options != null) {
                for (Iterator<String> keys = options.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, options.optInt(key));
                }
            }
            synchronized (negativeMap) {
                negativeMap.putAll(map);
            }
            feedbackConfig = config;
        } catch (Exception e) {
            Log.d(TAG, "Feedback config not loaded: " + e);
        }
    }

    /** GET of a url with an optional user agent; the body as text. */
    private static String get(String url, String userAgent) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (userAgent != null) connection.setRequestProperty(IxreLorUtils.USER_AGENT, userAgent);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** The beacon url with its locale, device-type and publisher-domain macros filled in. */
    public String preapareFeedbackBeaconUrl(Context context) {
        String url = IxreLorUtils.replaceLocaleMacro(beaconUrl, Locale.getDefault().toLanguageTag());
        boolean tablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        url = IxreLorUtils.replaceDeviceTypeMacro(url, tablet ? "tablet" : "smartphone");
        return IxreLorUtils.replacePubDomainMacro(url, context.getPackageName());
    }

    /** Fires the beacon in the background; a malformed url throws here. */
    public void fireFeedbackBeacon(final String url, final String userAgent) throws Exception {
        new URL(url);
        new Thread(() -> {
            try {
                get(url, userAgent);
            } catch (Exception e) {
                Log.d(TAG, "Feedback beacon failed: " + e);
            }
        }, TAG).start();
    }

    /**
     * The negative options of the config: label to Integer code (the option list casts the values to
     * Integer; the manager reads only the labels); empty until the config has loaded.
     */
    @SuppressWarnings("rawtypes")
    public Map getIxreLorConfigNegativeMap() {
        synchronized (negativeMap) {
            return new LinkedHashMap<>(negativeMap);
        }
    }

    public FeedbackConfig getFeedbackConfig() { return feedbackConfig; }

    public void setFeedbackListener(IIxreLorListener listener) { this.feedbackListener = listener; }

    public String getAdvertiserId() { return advertiserId; }

    public String getAdChoicesUrl() { return adChoicesUrl; }
}
