/*
 * Holds a native ad's data, set once in the constructor. Null tracking lists are replaced by empty
 * ones, so callers can iterate them without null checks. The four feedback values are parsed from
 * the Flurry unit's view tag on the first call to one of their getters and then cached. The
 * creative id and section are read from the unit on every call and are null when the ad has no
 * unit.
 */
package com.quatador.mobile.ads.midemex.models.smNativeAd;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.midemex.nativeAds.response.Assets;

import java.util.List;

/**
 * A native ad from the ad service (the native ad providers path): its texts, its images by size
 * (the portrait one for moments cards), its video assets, where a tap goes and the tracking urls
 * of its impression and its taps; the Flurry unit is set when the ad also came as one.
 */
public class SMNativeAd {
    private final YahooNativeAdUnit yahooNativeAdUnit;
    private final String sponsor;
    private final String ctaHeadline;
    private final SMNativeAdImage image180By180, image627By627, image82By82, image1200By627;
    private final List<Assets> videoAssets;
    private final boolean videoAd;
    private final Assets videoSection;
    private final SMNativeAdImage portraitImage;
    private final String clickUrl;
    private final List<String> impressionTrackingUrls, clickTrackingUrls;

    public SMNativeAd(YahooNativeAdUnit yahooNativeAdUnit, String sponsor, String ctaHeadline,
                      SMNativeAdImage image180By180, SMNativeAdImage image627By627, SMNativeAdImage image82By82,
                      SMNativeAdImage image1200By627, List<Assets> videoAssets, boolean videoAd, Assets videoSection,
                      SMNativeAdImage portraitImage, String clickUrl, List<String> impressionTrackingUrls,
                      List<String> clickTrackingUrls) {
        this.yahooNativeAdUnit = yahooNativeAdUnit;
        this.sponsor = sponsor;
        this.ctaHeadline = ctaHeadline;
        this.image180By180 = image180By180;
        this.image627By627 = image627By627;
        this.image82By82 = image82By82;
        this.image1200By627 = image1200By627;
        this.videoAssets = videoAssets;
        this.videoAd = videoAd;
        this.videoSection = videoSection;
        this.portraitImage = portraitImage;
        this.clickUrl = clickUrl;
        // Collections.emptyList() is immutable, so adding to a list returned for a null argument
        // throws UnsupportedOperationException.
        this.impressionTrackingUrls = impressionTrackingUrls != null ? impressionTrackingUrls : java.util.Collections.emptyList();
        this.clickTrackingUrls = clickTrackingUrls != null ? clickTrackingUrls : java.util.Collections.emptyList();
    }

    public YahooNativeAdUnit getYahooNativeAdUnit() { return yahooNativeAdUnit; }
    public String getSponsor() { return sponsor; }
    public String getCtaHeadline() { return ctaHeadline; }
    public SMNativeAdImage getImage180By180() { return image180By180; }
    public SMNativeAdImage getImage627By627() { return image627By627; }
    public SMNativeAdImage getImage82By82() { return image82By82; }
    public SMNativeAdImage getImage1200By627() { return image1200By627; }
    public List<Assets> getVideoAssets() { return videoAssets; }
    public boolean isVideoAd() { return videoAd; }
    public Assets getVideoSection() { return videoSection; }
    public SMNativeAdImage getPortraitImage() { return portraitImage; }
    public String getClickUrl() { return clickUrl; }
    public List<String> getImpressionTrackingUrls() { return impressionTrackingUrls; }
    public List<String> getClickTrackingUrls() { return clickTrackingUrls; }

    /**
     * Null until the first feedback getter runs, then holds the parsed tag for the life of this
     * ad.
     */
    private com.quatador.mobile.ads.midemex.models.AdViewTag feedbackTag;

    /** The feedback (IxreLor) settings, parsed from the Flurry unit's view tag on first use (empty without a unit). */
    private com.quatador.mobile.ads.midemex.models.AdViewTag feedbackTag() {
        if (feedbackTag == null) {
            com.quatador.mobile.ads.midemex.models.AdViewTag tag = new com.quatador.mobile.ads.midemex.models.AdViewTag();
            // Without a unit the tag stays unparsed, so the feedback getters return whatever a
            // fresh AdViewTag holds.
            if (yahooNativeAdUnit != null) tag.parseFeedbackCfg(yahooNativeAdUnit);
            // The field is assigned only after parsing, so a stored tag is always complete. It is
            // stored even when empty, so parsing happens at most once per call sequence that finds
            // the field set.
            feedbackTag = tag;
        }
        return feedbackTag;
    }

    /**
     * All four feedback getters go through feedbackTag(), so whichever is called first triggers
     * the one parse shared by the rest.
     */
    public String getFeedbackConfigUrl() { return feedbackTag().getFeedbackConfigUrl(); }
    public String getFeedbackBeaconUrl() { return feedbackTag().getFeedbackBeaconUrl(); }
    public String getAdChoicesUrl() { return feedbackTag().getAdChoicesUrl(); }
    public String getAdvertiserId() { return feedbackTag().getAdvertiserId(); }
    /**
     * Not cached, unlike the feedback values: each call asks the unit again.
     */
    public String getCreativeId() { return yahooNativeAdUnit != null ? yahooNativeAdUnit.getCreativeId() : null; }
    public String getAdUnitSection() { return yahooNativeAdUnit != null ? yahooNativeAdUnit.getAdUnitSection() : null; }
}
