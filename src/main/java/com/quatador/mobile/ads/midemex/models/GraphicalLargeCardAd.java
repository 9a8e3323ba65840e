package com.quatador.mobile.ads.midemex.models;

import android.view.View;

import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.AdParams;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.midemex.beacons.QuartileVideoBeacon;
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.midemex.models.asset.MultiImageAsset;
import com.quatador.mobile.ads.midemex.models.smNativeAd.SMNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * A large card ad: one image card, a scrollable video, a 3D HTML card, or a carousel of cards
 * (one asset per card, each card possibly its own native unit). Without a 1200x627 image the card
 * is shown as a pencil ad.
 */
public class GraphicalLargeCardAd extends SMAd {
    private ArrayList<MultiImageAsset> multiImageAssets = new ArrayList<>();
    private List<YahooNativeAdUnit> carouselAdUnits;
    private List<SMNativeAd> carouselNativeAds;
    private boolean scrollableVideo;
    private QuartileVideoBeacon quartileVideoBeacon;
    private boolean carousel, largeCardCarousel, collectionLargeCard, hasLargeCard3DHtml;
    private String html3DUrl;

    public GraphicalLargeCardAd(YahooNativeAdUnit yahooNativeAdUnit) {
        super(yahooNativeAdUnit);
        mIsLargeCard = true;
    }

    public GraphicalLargeCardAd(YahooNativeAdUnit yahooNativeAdUnit, boolean scrollableVideo, QuartileVideoBeacon quartileVideoBeacon) {
        this(yahooNativeAdUnit);
        this.scrollableVideo = scrollableVideo;
        this.quartileVideoBeacon = quartileVideoBeacon;
    }

    /** A carousel whose cards are the assets, backed by one native unit per card (the first is current). */
    public GraphicalLargeCardAd(ArrayList<MultiImageAsset> multiImageAssets, List<YahooNativeAdUnit> adUnits) {
        this(adUnits != null && !adUnits.isEmpty() ? adUnits.get(0) : null);
        this.multiImageAssets = multiImageAssets;
        this.carouselAdUnits = adUnits;
    }

    /** The same carousel from the ad service's native ads. */
    public GraphicalLargeCardAd(List<SMNativeAd> smNativeAds, ArrayList<MultiImageAsset> multiImageAssets) {
        super(smNativeAds != null && !smNativeAds.isEmpty() ? smNativeAds.get(0) : null);
        mIsLargeCard = true;
        this.multiImageAssets = multiImageAssets;
        this.carouselNativeAds = smNativeAds;
    }

    public ArrayList<MultiImageAsset> getMultiImageAssets() { return multiImageAssets; }
    public boolean isCarousel() { return carousel; }
    public void setIsCarousel(boolean carousel) { this.carousel = carousel; }
    public boolean isLargeCardCarousel() { return largeCardCarousel; }
    public void setIsLargeCardCarousel(boolean largeCardCarousel) { this.largeCardCarousel = largeCardCarousel; }
    public boolean isCollectionLargeCard() { return collectionLargeCard; }
    public void setIsCollectionLargeCard(boolean collectionLargeCard) { this.collectionLargeCard = collectionLargeCard; }
    public boolean getLargeCardHas3DHtml() { return hasLargeCard3DHtml; }
    public void setHasLargeCard3DHtml(boolean has3DHtml) { this.hasLargeCard3DHtml = has3DHtml; }
    public String get3DHtmlUrl() { return html3DUrl; }
    public void set3DHtmlUrl(String url) { this.html3DUrl = url; }
    public boolean isScrollableVideo() { return scrollableVideo; }
    public QuartileVideoBeacon getQuartileVideoBeacon() { return quartileVideoBeacon; }

    /** A scrollable video plays only when the unit really carries a video. */
    public boolean isScrollableVideoSupported() { return isVideoAd(true); }

    /** Without a 1200x627 image, the card is the small pencil form. */
    public boolean isSponsoredPencilAd() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            return mSMNativeAd.getImage1200By627() == null;
        }
        return mYahooAdUnit != null && mYahooAdUnit.get1200By627Image() == null;
    }

    public String get1200x627ImageUrl() {
        if (isNativeAdProvidersEnabled && mSMNativeAd != null) {
            return mSMNativeAd.getImage1200By627() != null ? mSMNativeAd.getImage1200By627().getUrl().toString() : null;
        }
        AdImage image = mYahooAdUnit != null ? mYahooAdUnit.get1200By627Image() : null;
        return image != null && image.getURL() != null ? image.getURL().toString() : null;
    }

    /**
     * Makes the carousel card at cardPosition (1 based) current: its unit, when each card has one,
     * and the carousel impression params of the placement's position.
     */
    public void updateAdParamsAndAdUnit(SMAdPlacementConfig config, int cardPosition) {
        int index = cardPosition - 1;
        if (carouselAdUnits != null && index >= 0 && index < carouselAdUnits.size()) {
            mYahooAdUnit = carouselAdUnits.get(index);
        }
        if (carouselNativeAds != null && index >= 0 && index < carouselNativeAds.size()) {
            mSMNativeAd = carouselNativeAds.get(index);
        }
        mAdParams = AdParams.buildCarouselImpression(config.getAdPosition(), cardPosition);
    }

    /** Tells the current unit which view shows its carousel card, for its impression tracking. */
    public void notifyAction(View view) {
        if (mYahooAdUnit != null && view != null) {
            mYahooAdUnit.setTrackingViewForCarouselCard(view, mAdParams);
        }
    }
}
