/*
 * Carries one article page's ad targeting values in six final fields that the constructor fills
 * once, with no null checks, and plain getters that return each stored value unchanged.
 */
package com.quatador.mobile.ads.midemex.admeta.models;

import java.util.HashMap;

/**
 * Ad targeting data of an article page: its site attributes (key/value), site, space id, url,
 * hashtags and rs string.
 */
public class ArticleAdMeta {
    private final HashMap<String, String> siteAttributeMap;
    private final String site;
    private final String spaceID;
    private final String pageUrl;
    private final String hashtag;
    private final String rs;

    /**
     * The attribute map is kept by reference, so the caller's HashMap and the one
     * getSiteAttributeMap returns are the same object, and later edits through either show in
     * both.
     */
    public ArticleAdMeta(HashMap<String, String> siteAttributeMap, String site, String spaceID, String pageUrl,
                         String hashtag, String rs) {
        this.siteAttributeMap = siteAttributeMap;
        this.site = site;
        this.spaceID = spaceID;
        this.pageUrl = pageUrl;
        this.hashtag = hashtag;
        this.rs = rs;
    }

    public HashMap<String, String> getSiteAttributeMap() { return siteAttributeMap; }
    public String getSite() { return site; }
    public String getSpaceID() { return spaceID; }
    public String getPageUrl() { return pageUrl; }
    public String getHashtag() { return hashtag; }
    public String getRs() { return rs; }
}
