// Stand-in for the Flurry ads SDK's YahooNativeAdManager: builds native ad requests; with no ad network here, every fetch answers "no fill".
package com.flurry.android.ymadlite.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.flurry.android.internal.YahooNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YahooNativeAdManager {
    /** The error code of a request no ad answered. */
    public static final int ERROR_NO_FILL = 204;
    private static final YahooNativeAdManager INSTANCE = new YahooNativeAdManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static YahooNativeAdManager getInstance() { return INSTANCE; }

    /** Starts the request; its listener hears the answer on the main thread. */
    public boolean fetchAd(YahooNativeAd ad) {
        if (ad.getFetchListener() == null) return false;
        mainHandler.post(() -> ad.getFetchListener().onError(ad, ERROR_NO_FILL));
        return true;
    }

    public static class YahooNativeAdBuilder {
        private List<String> adUnitSections = new ArrayList<>();
        private YahooNativeAd.FetchListener fetchListener;
        private YahooNativeAd.AuxiliaryFetchListener auxiliaryFetchListener;

        public YahooNativeAdBuilder(Context context) {
        }

        /**
         * Bucket ids, partner id, API key and cookies are dropped here, so they reach no request;
         * the SDK's builder passes them into the ad request.
         */
        public YahooNativeAdBuilder setBucketIds(List<String> bucketIds) { return this; }
        public YahooNativeAdBuilder setAdUnitSections(List<String> sections) { adUnitSections = sections; return this; }
        public YahooNativeAdBuilder setFetchListener(YahooNativeAd.FetchListener listener) { fetchListener = listener; return this; }
        public YahooNativeAdBuilder setAuxiliaryFetchListener(YahooNativeAd.AuxiliaryFetchListener listener) { auxiliaryFetchListener = listener; return this; }
        public YahooNativeAdBuilder setPartnerId(String partnerId) { return this; }
        public YahooNativeAdBuilder setFlurryApiKey(String apiKey) { return this; }
        public YahooNativeAdBuilder setOathCookies(Map<String, String> cookies) { return this; }
        private Map<String, String> keywords;

        public YahooNativeAdBuilder setKeywords(Map<String, String> keywords) { this.keywords = keywords; return this; }

        public YahooNativeAd build() {
            YahooNativeAd ad = new YahooNativeAd(adUnitSections, fetchListener, auxiliaryFetchListener);
            ad.getOathAdTargeting().setKeywords(keywords);
            return ad;
        }
    }
}
