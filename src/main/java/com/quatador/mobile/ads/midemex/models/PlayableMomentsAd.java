package com.quatador.mobile.ads.midemex.models;

import com.flurry.android.internal.YahooNativeAdUnit;

/**
 * A playable (interactive HTML) moments ad. Its page is the view tag's playable url, or, for the
 * older form, what follows "PLAYABLE:" in the ad's summary.
 */
public class PlayableMomentsAd extends SMAd {
    private static final String SUMMARY_PREFIX = "PLAYABLE:";
    private final String playableMomentsUrl;

    public PlayableMomentsAd(YahooNativeAdUnit yahooNativeAdUnit) {
        this(yahooNativeAdUnit, summaryUrl(yahooNativeAdUnit.getSummary()));
    }

    public PlayableMomentsAd(YahooNativeAdUnit yahooNativeAdUnit, String playableMomentsUrl) {
        super(yahooNativeAdUnit);
        this.playableMomentsUrl = playableMomentsUrl;
    }

    static String summaryUrl(String summary) {
        return summary != null && summary.startsWith(SUMMARY_PREFIX) ? summary.substring(SUMMARY_PREFIX.length()).trim() : null;
    }

    public String getPlayableMomentsUrl() { return playableMomentsUrl; }
}
