package com.quatador.mobile.ads.midemex.models;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.midemex.beacons.QuartileVideoBeacon;

/** A portrait video ad: whether it scrolls with the page, its playback beacons and whether it has sound. */
public class SMVideoAd extends SMAd {
    private final boolean scrolling;
    private final QuartileVideoBeacon quartileVideoBeacon;
    private final boolean hasAudio;

    public SMVideoAd(YahooNativeAdUnit yahooNativeAdUnit, boolean scrolling, QuartileVideoBeacon quartileVideoBeacon, boolean hasAudio) {
        super(yahooNativeAdUnit);
        this.scrolling = scrolling;
        this.quartileVideoBeacon = quartileVideoBeacon;
        this.hasAudio = hasAudio;
        mIsVideoAd = true;
    }

    public boolean isScrolling() { return scrolling; }
    public QuartileVideoBeacon getQuartileVideoBeacon() { return quartileVideoBeacon; }
    public boolean hasAudio() { return hasAudio; }
}
