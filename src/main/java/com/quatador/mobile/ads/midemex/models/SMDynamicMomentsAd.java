package com.quatador.mobile.ads.midemex.models;

import com.flurry.android.internal.YahooNativeAdUnit;

import java.util.List;

/** A dynamic moments ad built from several native units over one portrait image and background colour. */
public class SMDynamicMomentsAd extends SMAd {
    private final List<YahooNativeAdUnit> adUnits;
    private final String portraitPostImageUrl;
    private final String portraitBackgroundColor;

    public SMDynamicMomentsAd(List<YahooNativeAdUnit> adUnits, String portraitPostImageUrl, String portraitBackgroundColor) {
        super(adUnits.isEmpty() ? null : adUnits.get(0));
        this.adUnits = adUnits;
        this.portraitPostImageUrl = portraitPostImageUrl;
        this.portraitBackgroundColor = portraitBackgroundColor;
    }

    @Override
    public boolean isDMAd() { return true; }

    public List<YahooNativeAdUnit> getAdUnits() { return adUnits; }
    public String getPortraitPostImageUrl() { return portraitPostImageUrl; }
    public String getPortraitBackgroundColor() { return portraitBackgroundColor; }

    /** The creative id of the unit at index, or null when there is none. */
    public String getCreativeId(int index) {
        return index >= 0 && index < adUnits.size() ? adUnits.get(index).getCreativeId() : null;
    }
}
