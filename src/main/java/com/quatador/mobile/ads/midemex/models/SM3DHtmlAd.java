package com.quatador.mobile.ads.midemex.models;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.midemex.models.asset.Html3DAsset;

/** A portrait ad whose creative is a 3D HTML page, with the colours of the card around it. */
public class SM3DHtmlAd extends SMAd {
    private final Html3DAsset html3DAsset;

    public SM3DHtmlAd(YahooNativeAdUnit yahooNativeAdUnit, Html3DAsset html3DAsset) {
        super(yahooNativeAdUnit);
        this.html3DAsset = html3DAsset;
    }

    public String getM3DHtmlUrl() { return html3DAsset.html3DUrl; }
    public String getM3DHtmlTextColor() { return html3DAsset.htmlTextColor; }
    public String getM3DHtmlBGGradient1() { return html3DAsset.htmlBgGradient1; }
    public String getM3DHtmlCTABgColor() { return html3DAsset.htmlCTABgColor; }
}
