/*
 * Wraps one Flurry native unit as a native-upgrade ad. The constructor sets the inherited
 * mIsNativeUpgrade flag. The colour getters read from an optional ContainerAsset and return null
 * when there is none. The large image url comes from the unit's 1200x627 image.
 */
package com.quatador.mobile.ads.midemex.models;

import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.midemex.models.asset.ContainerAsset;

/** A native ad shown upgraded: its 1200x627 image on a card in the container's colours. */
public class SMNativeUpgradeAd extends SMAd {
    private final ContainerAsset container;

    public SMNativeUpgradeAd(YahooNativeAdUnit yahooNativeAdUnit) {
        // With no container given, all three colour getters return null.
        this(yahooNativeAdUnit, null);
    }

    public SMNativeUpgradeAd(YahooNativeAdUnit yahooNativeAdUnit, ContainerAsset container) {
        super(yahooNativeAdUnit);
        this.container = container;
        mIsNativeUpgrade = true;
    }

    public String getBGGradient1() { return container != null ? container.bgGradient1 : null; }
    public String getCTABgColor() { return container != null ? container.ctaBgColor : null; }
    public String getTextColor() { return container != null ? container.textColor : null; }

    public String get1200x627ImageUrl() {
        // A null unit, a missing image or an image without a url each give null rather than
        // throwing.
        AdImage image = mYahooAdUnit != null ? mYahooAdUnit.get1200By627Image() : null;
        return image != null && image.getURL() != null ? image.getURL().toString() : null;
    }
}
