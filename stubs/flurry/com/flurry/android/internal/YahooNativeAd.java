// Stand-in for the Flurry ads SDK's YahooNativeAd (one native ad request and, once fetched, its units by ad unit section).
package com.flurry.android.internal;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class YahooNativeAd {
    public interface FetchListener {
        void onFetched(YahooNativeAd ad);

        void onError(YahooNativeAd ad, int errorCode);
    }

    public interface AuxiliaryFetchListener {
        void processingLimitedAdRequest();

        void processingStandardAdRequest();

        void delayedFetch(int errorCode, String message);

        void invalidFetch(int errorCode, String message);

        void clearingCacheDueToConsentChange();
    }

    /** The ad's targeting: its keywords (empty when none were given). */
    public static class OathAdTargeting {
        private Map<String, String> keywords = Collections.emptyMap();

        public Map<String, String> getKeywords() { return keywords; }
        public void setKeywords(Map<String, String> keywords) { this.keywords = keywords != null ? keywords : Collections.emptyMap(); }
    }

    private final OathAdTargeting oathAdTargeting = new OathAdTargeting();
    private final List<String> adUnitSections;
    private final FetchListener fetchListener;
    private final AuxiliaryFetchListener auxiliaryFetchListener;
    private Map<String, List<YahooNativeAdUnit>> adUnitsMap = Collections.emptyMap();

    public YahooNativeAd(List<String> adUnitSections, FetchListener fetchListener, AuxiliaryFetchListener auxiliaryFetchListener) {
        this.adUnitSections = adUnitSections;
        this.fetchListener = fetchListener;
        this.auxiliaryFetchListener = auxiliaryFetchListener;
    }

    public List<String> getAdUnitSections() { return adUnitSections; }
    public OathAdTargeting getOathAdTargeting() { return oathAdTargeting; }
    public FetchListener getFetchListener() { return fetchListener; }
    public AuxiliaryFetchListener getAuxiliaryFetchListener() { return auxiliaryFetchListener; }

    /** The fetched units by ad unit section (empty until a fetch delivers some). */
    public Map<String, List<YahooNativeAdUnit>> getAdUnitsMap() { return adUnitsMap; }
}
