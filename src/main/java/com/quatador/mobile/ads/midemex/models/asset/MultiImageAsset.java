/*
 * Holds one carousel card, filled once in the constructor and only read afterwards through its
 * getters. Nothing here validates the values, so any string may be null.
 */
package com.quatador.mobile.ads.midemex.models.asset;

/** One card of a multi-image (carousel) ad: its texts, where a tap leads and its two image sizes. */
public class MultiImageAsset {
    /**
     * Kept exactly as passed in. Nothing here checks it against the number of cards or against
     * other cards' indexes.
     */
    private final int index;
    private final String callToAction;
    private final String clickUrl;
    private final String headline;
    private final String landingPageUrl;
    private final String summary;
    /**
     * These two image fields are separate url strings for the card's picture. Which one a view
     * shows is up to the caller.
     */
    private final String secHqImage;
    private final String secLargeImage;

    public MultiImageAsset(int index, String callToAction, String clickUrl, String headline, String landingPageUrl,
                           String summary, String secHqImage, String secLargeImage) {
        this.index = index;
        this.callToAction = callToAction;
        this.clickUrl = clickUrl;
        this.headline = headline;
        this.landingPageUrl = landingPageUrl;
        this.summary = summary;
        this.secHqImage = secHqImage;
        this.secLargeImage = secLargeImage;
    }

    public int getIndex() { return index; }
    public String getCallToAction() { return callToAction; }
    public String getClickUrl() { return clickUrl; }
    public String getHeadline() { return headline; }
    public String getLandingPageUrl() { return landingPageUrl; }
    public String getSummary() { return summary; }
    public String getSecHqImage() { return secHqImage; }
    public String getSecLargeImage() { return secLargeImage; }
}
