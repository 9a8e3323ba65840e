package com.quatador.mobile.ads.midemex.models;

import java.util.List;

/**
 * The sponsored content of an ad (e.g. an article it links to): its media url, usage and content
 * type, the ad's click url and the landing urls embedded in the content.
 */
public class SMSponsoredAd {
    private final String url;
    private final String usageType;
    private final String contentType;
    private final String clickUrl;
    private final List<EmbeddedLandingUrl> embeddedLandingUrls;

    public SMSponsoredAd(String url, String usageType, String contentType, String clickUrl, List<EmbeddedLandingUrl> embeddedLandingUrls) {
        this.url = url;
        this.usageType = usageType;
        this.contentType = contentType;
        this.clickUrl = clickUrl;
        this.embeddedLandingUrls = embeddedLandingUrls;
    }

    public String getUrl() { return url; }
    public String getUsageType() { return usageType; }
    public String getContentType() { return contentType; }
    public String getClickUrl() { return clickUrl; }
    public List<EmbeddedLandingUrl> getEmbeddedLandingUrls() { return embeddedLandingUrls; }

    /** One landing url embedded in the sponsored content, by its index. */
    public static class EmbeddedLandingUrl {
        public final int index;
        public final String type;
        public final String label;
        public final String landingPage;
        public final String url;

        public EmbeddedLandingUrl(int index, String type, String label, String landingPage, String url) {
            this.index = index;
            this.type = type;
            this.label = label;
            this.landingPage = landingPage;
            this.url = url;
        }
    }
}
