/*
 * Collects the look and behaviour options of one ad placement into a plain holder filled by the
 * nested Builder. The Builder creates one instance up front and each setter writes into it, so
 * createAdPlacementConfig returns that same object. Fields the Builder never sets keep their
 * initial values: false, zero or null, except the layout width and height, the rating type, the
 * GAM label flag and the page context map, which starts empty. Two callback interfaces let the app
 * hear of ad readiness, hiding and errors, and of the premium and ad-free taps.
 */
package com.quatador.mobile.ads.midemex.config;

import android.view.ViewGroup;

import com.quatador.mobile.ads.midemex.admeta.models.ArticleAdMeta;
import com.quatador.mobile.ads.midemex.ui.AdInstrumentationCallback;
import com.quatador.mobile.ads.midemex.utils.MiscUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * How one ad placement looks and behaves: its ad unit, position, layout and the options of its
 * card. Built with {@link Builder}; unset options keep the builder's defaults.
 */
public class SMAdPlacementConfig {

    public enum AppInstallRatingType {
        APP_INSTALL_RATING_TYPE_DEFAULT,
        APP_INSTALL_RATING_TYPE_COMPACT
    }

    /** Told when the placement's ad is ready, hidden or failed, and of the premium/ad-free taps. */
    public interface ISMAdPlacementCallback {
        void onAdReady();
        void onAdHide();
        void onAdError(int errorCode);
        void onGoPremium();
        void onGoAdFree();

        /**
         * The message is dropped and only the code is passed on, so an implementer that overrides
         * onAdError(int) alone handles both overloads.
         */
        default void onAdError(int errorCode, String errorMessage) {
            onAdError(errorCode);
        }

        /**
         * The position is dropped and onAdHide() is called, so implementing the no-argument form
         * is enough for both overloads.
         */
        default void onAdHide(int adPosition) {
            onAdHide();
        }
    }

    /** Told when a stream placement's ad is ready or could not be had. */
    public interface ISMAdStreamPlacementCallback {
        void onStreamAdReady();
        void onStreamAdError(String message);
    }

    private String adUnitString;
    /**
     * Set only by the array overload of setAdUnitString when it gets two or more units; otherwise
     * it stays null.
     */
    private String secondaryAdUnitString;
    private int adPosition;
    private int yOffset;
    private boolean horizontalPlacement;
    private boolean ignoreThrottlingTimeLimit;
    private ISMAdPlacementCallback smAdPlacementCallback;
    private ViewGroup.MarginLayoutParams ctaMarginParams;
    private boolean ctaAnimate;
    private boolean autoplayOverride;
    private boolean enableMuteUnMute;
    private boolean useLayoutParams;
    /**
     * By default the layout fills the parent's width and wraps its content's height.
     */
    private int layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int adHideLayoutHeight;
    private ArticleAdMeta articleAdMeta;
    private AdInstrumentationCallback adInstrumentationCallback;
    /**
     * Starts empty rather than null, and the getter returns this same map, so entries put into the
     * returned map become part of this config.
     */
    private HashMap<String, Object> pageContextParams = new HashMap<>();
    private int appInstallLayoutId;
    /**
     * Defaults to the standard rating layout rather than the compact one.
     */
    private AppInstallRatingType appInstallRatingType = AppInstallRatingType.APP_INSTALL_RATING_TYPE_DEFAULT;
    private String largeCardCTA;
    private int peekAdPostScrollMillis;
    private boolean peekAdLayout;
    private boolean darkMode;
    private boolean pauseAdAtStart;
    private boolean enableGraphicalAdStyleV2;
    private boolean goPremium;
    private boolean goPlus;
    private boolean goAdFree;
    private boolean advertiseWithUs;
    private boolean enableCloseAd;
    private boolean enableFujiStyle;
    private boolean fujiStyleToast;
    private boolean keepFujiActivitySession;
    private boolean enableGamAdPlaceholder;
    /**
     * The only boolean option that starts as true.
     */
    private boolean enableGAMAdLabel = true;
    private boolean enableAssetsPrefetch;
    private boolean disableAdFetch;
    private boolean disableAdHeader;
    private boolean disableScrollableVideo;
    private boolean hideCTAIfUnavailable;
    private boolean onDemandFetch;
    /**
     * Turned on only when the array overload of setAdUnitString receives at least two units;
     * nothing here turns it off again, so a later single-string call leaves it on.
     */
    private boolean mmWaterfall;
    private boolean refillAdIfBelowLimit;

    public String getAdUnitString() { return adUnitString; }
    public String getSecondaryAdUnitString() { return secondaryAdUnitString; }
    public int getAdPosition() { return adPosition; }
    /**
     * The only setter on the config itself, so a placement's position can still change after the
     * config is built.
     */
    public void setAdPosition(int adPosition) { this.adPosition = adPosition; }
    public int getyOffset() { return yOffset; }
    public boolean isHorizontalPlacement() { return horizontalPlacement; }
    public boolean getIgnoreThrottlingTimeLimit() { return ignoreThrottlingTimeLimit; }
    public ISMAdPlacementCallback getSMAdPlacementCallback() { return smAdPlacementCallback; }
    public ViewGroup.MarginLayoutParams getCTAMarginParams() { return ctaMarginParams; }
    public boolean getCTAAnimate() { return ctaAnimate; }
    public boolean getAutoplayOverride() { return autoplayOverride; }
    public boolean getEnableMuteUnMute() { return enableMuteUnMute; }
    public boolean getUseLayoutParams() { return useLayoutParams; }
    public int getLayoutWidth() { return layoutWidth; }
    public int getmLayoutHeight() { return layoutHeight; }
    public int getAdHideLayoutHeight() { return adHideLayoutHeight; }
    public ArticleAdMeta getArticleAdMeta() { return articleAdMeta; }
    public AdInstrumentationCallback getAdInstrumentationCallback() { return adInstrumentationCallback; }
    public HashMap<String, Object> getPageContextParams() { return pageContextParams; }
    public int getAppInstallLayoutId() { return appInstallLayoutId; }
    public AppInstallRatingType getAppInstallRatingType() { return appInstallRatingType; }
    public String getLargeCardCTA() { return largeCardCTA; }
    public int getPeekAdPostScrollMillis() { return peekAdPostScrollMillis; }
    public boolean getPeekAdLayout() { return peekAdLayout; }
    public boolean getDarkMode() { return darkMode; }
    public boolean getPauseAdAtStart() { return pauseAdAtStart; }
    public boolean getEnableGraphicalAdStyleV2() { return enableGraphicalAdStyleV2; }
    public boolean getGoPremium() { return goPremium; }
    public boolean getGoPlus() { return goPlus; }
    public boolean getGoAdFree() { return goAdFree; }
    public boolean getAdvertiseWithUs() { return advertiseWithUs; }
    public boolean getEnableCloseAd() { return enableCloseAd; }
    public boolean getEnableFujiStyle() { return enableFujiStyle; }
    public boolean getFujiStyleToast() { return fujiStyleToast; }
    public boolean getKeepFujiActivitySession() { return keepFujiActivitySession; }
    public boolean getEnableGamAdPlaceholder() { return enableGamAdPlaceholder; }
    public boolean getEnableGAMAdLabel() { return enableGAMAdLabel; }
    public boolean getEnableAssetsPrefetch() { return enableAssetsPrefetch; }
    public boolean getDisableAdFetch() { return disableAdFetch; }
    public boolean getDisableAdHeader() { return disableAdHeader; }
    public boolean getDisableScrollableVideo() { return disableScrollableVideo; }
    public boolean getHideCTAIfUnavailable() { return hideCTAIfUnavailable; }
    public boolean isOnDemandFetch() { return onDemandFetch; }
    public boolean isMMWaterfall() { return mmWaterfall; }
    /**
     * Only reports the refillAdIfBelowLimit flag; it changes nothing.
     */
    public boolean enableRefillAdIfBelowLimit() { return refillAdIfBelowLimit; }

    public static class Builder {
        /**
         * One config is created with the builder and filled in place; each setter returns this
         * builder for chaining.
         */
        private final SMAdPlacementConfig config = new SMAdPlacementConfig();

        public Builder setAdUnitString(String adUnitString) { config.adUnitString = adUnitString; return this; }
        /** Units in order: the first is the placement's unit, a second one its waterfall (secondary) unit. */
        public Builder setAdUnitString(String[] adUnitStrings) {
            // Element 0 becomes the primary unit, so an empty array throws
            // ArrayIndexOutOfBoundsException and a null array throws NullPointerException.
            config.adUnitString = adUnitStrings[0];
            // Units past the second are ignored: for {"u1", "u2", "u3"} the primary unit is "u1",
            // the secondary unit is "u2" and waterfall is on. With exactly one unit, the secondary
            // unit and the waterfall flag keep whatever they held before.
            if (adUnitStrings.length > 1) { config.secondaryAdUnitString = adUnitStrings[1]; config.mmWaterfall = true; }
            return this;
        }
        public Builder setAdPosition(int adPosition) { config.adPosition = adPosition; return this; }
        public Builder setYOffset(int yOffset) { config.yOffset = yOffset; return this; }
        public Builder isHorizontal(boolean horizontal) { config.horizontalPlacement = horizontal; return this; }
        public Builder setIgnoreThrottlingTimeLimit(boolean ignore) { config.ignoreThrottlingTimeLimit = ignore; return this; }
        public Builder setAdPlacementCallback(ISMAdPlacementCallback callback) { config.smAdPlacementCallback = callback; return this; }
        public Builder setCTAMarginParams(ViewGroup.MarginLayoutParams params) { config.ctaMarginParams = params; return this; }
        public Builder setCTAAnimate(boolean animate) { config.ctaAnimate = animate; return this; }
        public Builder setAutoplayOverride(boolean autoplayOverride) { config.autoplayOverride = autoplayOverride; return this; }
        public Builder setEnableMuteUnMute(boolean enable) { config.enableMuteUnMute = enable; return this; }
        public Builder setUseLayoutParams(boolean use) { config.useLayoutParams = use; return this; }

        /** The article's ad meta JSON; one without site attributes gives no meta. */
        public Builder setArticleAdMeta(JSONObject adMeta) {
            // The converted result replaces any meta set earlier, even when the conversion yields
            // none.
            config.articleAdMeta = MiscUtils.convertArticleAdMetaData(adMeta);
            return this;
        }

        /**
         * Returns the builder's single instance, not a copy, so building twice gives the same
         * object and setters called after building still change it.
         */
        public SMAdPlacementConfig createAdPlacementConfig() { return config; }
    }
}
