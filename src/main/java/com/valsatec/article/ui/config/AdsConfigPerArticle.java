/*
 * Mutable per-article ad switches that all start true, so each placement stays on until a setter
 * clears it, unlike AdsConfig, whose switches default to false.
 */
package com.valsatec.article.ui.config;

/**
 * Ad switches for one article; the host's ads config listener may change them before the sections are built.
 */
public class AdsConfigPerArticle {
    private boolean adsEnabled = true;
    private boolean pencilAdEnabled = true;
    private boolean mideMexAdEnabled = true;
    private boolean waterfallAdEnabled = true;
    private boolean relatedStoriesAdEnabled = true;
    private boolean readMoreStoriesAdEnabled = true;
    private boolean additionalStoriesAdEnabled = true;
    private boolean gamAdEnabled = true;

    /**
     * getAdsEnabled and isAdsEnabled read the same field, so either name gives the same answer.
     */
    public boolean getAdsEnabled() { return adsEnabled; }
    public boolean isAdsEnabled() { return adsEnabled; }
    /**
     * Setting adsEnabled leaves the individual placement switches as they are; they are separate
     * fields.
     */
    public void setAdsEnabled(boolean enabled) { adsEnabled = enabled; }
    public boolean getPencilAdEnabled() { return pencilAdEnabled; }
    public void setPencilAdEnabled(boolean enabled) { pencilAdEnabled = enabled; }
    public boolean getMideMexAdEnabled() { return mideMexAdEnabled; }
    public void setMideMexAdEnabled(boolean enabled) { mideMexAdEnabled = enabled; }
    /**
     * Waterfall has no setter, so it reads true for every instance.
     */
    public boolean getWaterfallAdEnabled() { return waterfallAdEnabled; }
    public boolean getRelatedStoriesAdEnabled() { return relatedStoriesAdEnabled; }
    public void setRelatedStoriesAdEnabled(boolean enabled) { relatedStoriesAdEnabled = enabled; }
    public boolean getReadMoreStoriesAdEnabled() { return readMoreStoriesAdEnabled; }
    public void setReadMoreStoriesAdEnabled(boolean enabled) { readMoreStoriesAdEnabled = enabled; }
    /**
     * Additional stories likewise has no setter and always returns true.
     */
    public boolean getAdditionalStoriesAdEnabled() { return additionalStoriesAdEnabled; }
    public boolean getGamAdEnabled() { return gamAdEnabled; }
    public void setGamAdEnabled(boolean enabled) { gamAdEnabled = enabled; }
}
