/*
 * Answers every content question (sponsor, headline, images, ratings, feedback urls) from one of
 * two sources: the SMNativeAd when native ad providers were on as the ad was made, otherwise the
 * Flurry unit it holds. Most getters go through unit(), which prefers the native ad's own Flurry
 * unit, while getSponsor and getCTAHeadline read the native ad directly. The portrait image
 * getters and the shown and clicked beacons split on isAdServiceAd: a native ad with no unit fires
 * its own urls through firePixels, and its tap listener is only installed by notifyShown.
 * Subclasses set the protected kind flags and may swap mYahooAdUnit, mSMNativeAd and mAdParams,
 * which every later getter and beacon then reads.
 */
package com.quatador.mobile.ads.midemex.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.AdParams;
import com.flurry.android.internal.YahooNativeAd;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.flurry.android.impl.ads.util.LaunchUtils;
import com.dratemex.mobile.ad.client.analytics.processors.tracking.workers.TrackingWorkManager;
import com.quatador.mobile.ads.midemex.utils.NativeAdRequestUtils;
import com.quatador.mobile.ads.midemex.manager.SMAdManager;
import com.quatador.mobile.ads.midemex.models.smNativeAd.SMNativeAd;
import com.quatador.mobile.ads.midemex.models.smNativeAd.SMNativeAdParams;
import com.quatador.mobile.ads.midemex.panorama.Hotspot;

import java.util.HashMap;

/**
 * One sponsored-moments ad: the native ad unit it was built from (a Flurry unit, or an
 * {@link SMNativeAd} when the native ad providers are on), the kind flags the placement binds by,
 * and the beacons (shown, clicked, ad icon) sent through the unit. An ad of the ad service (an
 * SMNativeAd without a unit) fires its own tracking urls through the ad tracking worker, and a tap
 * on the view it is shown in opens its click url.
 */
public class SMAd {
    /** Which source the getters read, fixed when the ad is made. */
    protected final boolean isNativeAdProvidersEnabled = SMAdManager.getInstance().isNativeAdProvidersEnabled();

    /**
     * Read by unit() only when providers are off or there is no native ad, so with providers on
     * this unit can be ignored.
     */
    protected YahooNativeAdUnit mYahooAdUnit;
    protected SMNativeAd mSMNativeAd;
    protected YahooNativeAd mYahooNativeAd;
    /**
     * Starts as AdParams.EMPTY rather than null, so the shown and clicked beacons always pass
     * params even if setAdParams is never called.
     */
    protected AdParams mAdParams = AdParams.EMPTY;
    protected SMNativeAdParams mSmNativeAdParams;

    /**
     * Kind flags default to false; they change only through the setters here or through
     * subclasses.
     */
    protected boolean mIsDisplayAd, mIsGAMAd, mIsTaboolaAd, mIsLargeCard, mIsNativeUpgrade, mIsVideoAd;
    protected boolean mIsCollectionMoments, mIsPlayableMomentsAd, mIs360Ad, mIsPortrait3DHtml, mPassThrough;
    protected SMSponsoredAd mSMSponsoredAsset;
    private AdViewTag mFeedbackTag;
    protected String mPreTapFormat, mSecAccountIconUrl;
    /**
     * Starts as an empty map, so getHotspotMap returns a map before any setHotspotMap call.
     */
    protected HashMap<Integer, Hotspot> mHotspotMap = new HashMap<>();
    /**
     * Written from glide's callback and read through isImageDownloaded, so volatile keeps the
     * write visible to other threads.
     */
    protected volatile boolean mImageDownloaded;

    public SMAd() {
    }

    public SMAd(YahooNativeAdUnit yahooNativeAdUnit) {
        mYahooAdUnit = yahooNativeAdUnit;
    }

    public SMAd(SMNativeAd smNativeAd) {
        mSMNativeAd = smNativeAd;
    }

    public YahooNativeAdUnit getYahooAdUnit() { return mYahooAdUnit; }
    public SMNativeAd getSMNativeAd() { return mSMNativeAd; }
    public void setYahooNativeSMAdUnit(YahooNativeAd yahooNativeAd) { mYahooNativeAd = yahooNativeAd; }
    public void setAdParams(AdParams adParams) { mAdParams = adParams; }

    public boolean isDisplayAd() { return mIsDisplayAd; }
    public boolean isGAMAd() { return mIsGAMAd; }
    public boolean isTaboolaAd() { return mIsTaboolaAd; }
    public boolean getIsLargeCard() { return mIsLargeCard; }
    public void setIsLargeCard(boolean largeCard) { mIsLargeCard = largeCard; }
    public boolean isIsNativeUpgrade() { return mIsNativeUpgrade; }
    public void setIsNativeUpgrade(boolean nativeUpgrade) { mIsNativeUpgrade = nativeUpgrade; }
    public boolean isCollectionMoments() { return mIsCollectionMoments; }
    public boolean isPlayableMomentsAd() { return mIsPlayableMomentsAd; }
    public void setPlayableMomentsAd(boolean playable) { mIsPlayableMomentsAd = playable; }
    public boolean is360Ad() { return mIs360Ad; }
    public void set360Ad(boolean ad360) { mIs360Ad = ad360; }
    public boolean isPortrait3DHtml() { return mIsPortrait3DHtml; }
    public void setPortrait3DHtml(boolean portrait3DHtml) { mIsPortrait3DHtml = portrait3DHtml; }
    public boolean isSponsoredAd() { return mSMSponsoredAsset != null; }
    public void setSponsoredAd(SMSponsoredAd sponsoredAd) { mSMSponsoredAsset = sponsoredAd; }
    public SMSponsoredAd getSMSponsoredAsset() { return mSMSponsoredAsset; }
    public void setPassThrough(boolean passThrough) { mPassThrough = passThrough; }
    public String getPreTapFormat() { return mPreTapFormat; }
    public void setPreTapFormat(String preTapFormat) { mPreTapFormat = preTapFormat; }
    public HashMap<Integer, Hotspot> getHotspotMap() { return mHotspotMap; }
    public void setHotspotMap(HashMap<Integer, Hotspot> hotspotMap) { mHotspotMap = hotspotMap; }
    public String getSecAcctIconUrl() { return mSecAccountIconUrl; }
    public void setSecAccountIcon(String url) { mSecAccountIconUrl = url; }

    /** Dynamic moments are built from several units and have no single one of their own. */
    public boolean isDMAd() { return false; }

    /** A flagged video ad; with checkViewAsset, only one whose unit carries a video section. */
    public boolean isVideoAd(boolean checkViewAsset) {
        YahooNativeAdUnit unit = unit();
        // With checkViewAsset the mIsVideoAd flag is ignored: only a unit that says it is video
        // and also has a video section counts.
        if (checkViewAsset) {
            return unit != null && unit.isVideoAd() && unit.getVideoSection() != null;
        }
        return isVideoAd();
    }

    public boolean isVideoAd() {
        // Either source is enough: the flag set by a subclass, or the unit reporting video; an ad
        // service ad without the flag and with no unit gives false.
        return mIsVideoAd || (unit() != null && unit().isVideoAd());
    }

    /** The Flurry unit behind this ad, whichever source it came from. */
    private YahooNativeAdUnit unit() {
        // The providers flag is captured at construction, so a later change in the manager does
        // not move this ad to the other source.
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            return mSMNativeAd.getYahooNativeAdUnit();
        }
        return mYahooAdUnit;
    }

    /**
     * A missing image and an image without a url both give null.
     */
    private static String url(AdImage image) {
        return image != null && image.getURL() != null ? image.getURL().toString() : null;
    }

    public String getSponsor() {
        // The native ad's sponsor is returned as is, even when null, with no fallback to the unit.
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) return mSMNativeAd.getSponsor();
        return unit() != null ? unit().getSponsor() : null;
    }

    public String getCTAHeadline() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) return mSMNativeAd.getCtaHeadline();
        return unit() != null ? unit().getHeadline() : null;
    }

    public String getSummary() { return unit() != null ? unit().getSummary() : null; }

    public String getCTAString() {
        YahooNativeAdUnit unit = unit();
        // Null when there is no unit or the unit has no call to action section.
        return unit != null && unit.getCallToActionSection() != null ? unit.getCallToActionSection().getCallToActionText() : null;
    }

    public String getAppName() { return unit() != null ? unit().getAppName() : null; }
    public String getCreativeId() { return unit() != null ? unit().getCreativeId() : null; }
    public String getAdUnit() { return unit() != null ? unit().getAdUnitSection() : null; }
    /**
     * The layout type as text, so layout 9 gives "9"; null when there is no unit.
     */
    public String getAdType() { return unit() != null ? String.valueOf(unit().getLayoutType()) : null; }
    public int getInteractionType() { return unit() != null ? unit().getInteractionType() : 0; }
    /**
     * With no unit the interaction type is 0, so the ad is never an app install ad then.
     */
    public boolean isAppInstallAd() { return getInteractionType() == 2; }
    public boolean isTileAd() { return unit() != null && unit().isTile(); }
    /** Avatar and MPP expandable layouts (8 to 14). */
    public boolean isExpandableAd() { return unit() != null && unit().getLayoutType() >= 8 && unit().getLayoutType() <= 14; }
    /** The feedback (IxreLor) settings of the unit's view tag, parsed on first use. */
    private AdViewTag feedbackTag() {
        // Parsed once and cached even when there is no unit, so an empty tag stays cached and a
        // later unit swap (as a carousel card change does) is not reparsed.
        if (mFeedbackTag == null) {
            AdViewTag tag = new AdViewTag();
            if (unit() != null) tag.parseFeedbackCfg(unit());
            mFeedbackTag = tag;
        }
        return mFeedbackTag;
    }

    public String getAdvertiserId() { return feedbackTag().getAdvertiserId(); }
    public String getAdChoicesUrl() { return feedbackTag().getAdChoicesUrl(); }
    public String getIxreLorConfigUrl() { return feedbackTag().getIxreLorConfigUrl(); }
    public String getAdFeebackBeaconUrl() { return feedbackTag().getIxreLorBeaconUrl(); }
    public double getRatingPercent() { return unit() != null ? unit().getRatingPercent() : 0; }
    public int getRatingCount() { return unit() != null ? unit().getRatingCount() : 0; }
    public Long getCountDownTime() { return unit() != null ? unit().getCountdownTime() : null; }
    public String getLogoImageURL() { return unit() != null ? url(unit().getAppIcon()) : null; }

    public String getPortraitImageUrl() {
        // An ad service ad reads only the native ad's portrait image, since unit() is null for it.
        if (isAdServiceAd()) return mSMNativeAd.getPortraitImage() != null ? mSMNativeAd.getPortraitImage().getUrl().toString() : null;
        return unit() != null ? url(unit().getPortraitImage()) : null;
    }

    public int getPortraitImageWidth() {
        // 0 stands for no portrait image, for either source.
        if (isAdServiceAd()) return mSMNativeAd.getPortraitImage() != null ? mSMNativeAd.getPortraitImage().getWidth() : 0;
        return unit() != null && unit().getPortraitImage() != null ? unit().getPortraitImage().getWidth() : 0;
    }

    public int getPortraitImageHeight() {
        if (isAdServiceAd()) return mSMNativeAd.getPortraitImage() != null ? mSMNativeAd.getPortraitImage().getHeight() : 0;
        return unit() != null && unit().getPortraitImage() != null ? unit().getPortraitImage().getHeight() : 0;
    }

    /** An ad of the ad service: a native ad with no Flurry unit behind it. */
    private boolean isAdServiceAd() {
        // True when a native ad exists and unit() finds no unit: with providers on, the native ad
        // has none; with providers off, mYahooAdUnit is null.
        return mSMNativeAd != null && unit() == null;
    }

    /** Hands each url to the ad tracking worker, with the app's user agent. */
    private static void firePixels(java.util.List<String> urls) {
        Context context = SMAdManager.getInstance().getApplicationContext();
        // With no application context nothing is fired and no error is raised.
        if (context == null) return;
        TrackingWorkManager trackingWorkManager = new TrackingWorkManager(context);
        for (String url : urls) {
            // Null and empty urls are skipped; each remaining url is handed over once, with the
            // app's user agent.
            if (url != null && !url.isEmpty()) {
                trackingWorkManager.tryFiringTrackingPixels(url, NativeAdRequestUtils.getUserAgent(context));
            }
        }
    }

    public boolean isImageDownloaded() { return mImageDownloaded; }

    /** Loads the portrait image into glide's cache ahead of the bind; marks it downloaded when done. */
    public void downloadImage(Context context) {
        String imageUrl = getPortraitImageUrl();
        // With no portrait url mImageDownloaded stays false.
        if (imageUrl == null) return;
        Glide.with(context).load(imageUrl).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Only the flag is set; the drawable is not kept, the load just fills glide's
                // cache.
                mImageDownloaded = true;
            }

            // Nothing to release, since the drawable was never held.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public void notifyShown(View view) {
        if (isAdServiceAd()) {
            // Each call hands the impression urls over again; nothing here counts earlier calls.
            firePixels(mSMNativeAd.getImpressionTrackingUrls());
            // Replaces any click listener already on the view, so a tap on it runs notifyClicked
            // and its click beacons.
            if (view != null) view.setOnClickListener(clicked -> notifyClicked());
            return;
        }
        // A Flurry unit tracks the impression itself from the current params and the view.
        if (unit() != null) unit().notifyShown(mAdParams, view);
    }

    public void notifyClicked() {
        if (isAdServiceAd()) {
            firePixels(mSMNativeAd.getClickTrackingUrls());
            // Opens the native ad's click url in a browser, using the application context held by
            // the manager.
            LaunchUtils.launchBrowserActivity(SMAdManager.getInstance().getApplicationContext(), 0, mSMNativeAd.getClickUrl(), true);
            return;
        }
        // Uses the same current params as the shown beacon, so a carousel card change affects
        // both.
        if (unit() != null) unit().notifyClicked(mAdParams);
    }

    public void notifyAdIconClicked() {
        // An ad service ad has no unit, so its ad icon tap sends no beacon.
        if (unit() != null) unit().notifyAdIconClicked();
    }
}
