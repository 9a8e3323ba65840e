package com.quatador.mobile.ads.midemex.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.midemex.panorama.Hotspot;

import java.util.HashMap;

/**
 * A 360 (panorama) ad: its panorama image, the hotspots on it and where a tap leads. The image is
 * the view tag's panorama url, or, for the older form, what follows "360:" in the ad's summary.
 */
public class SMPanoramaAd extends SMAd {
    private static final String SUMMARY_PREFIX = "360:";
    private final String panoUrl;
    private final String clickUrl;
    private volatile boolean panoImageDownloaded;

    public SMPanoramaAd(YahooNativeAdUnit yahooNativeAdUnit) {
        super(yahooNativeAdUnit);
        String summary = yahooNativeAdUnit.getSummary();
        this.panoUrl = summary != null && summary.startsWith(SUMMARY_PREFIX) ? summary.substring(SUMMARY_PREFIX.length()).trim() : null;
        this.clickUrl = null;
        mIs360Ad = true;
    }

    public SMPanoramaAd(YahooNativeAdUnit yahooNativeAdUnit, HashMap<Integer, Hotspot> hotspotMap, String clickUrl, String panoUrl) {
        super(yahooNativeAdUnit);
        this.panoUrl = panoUrl;
        this.clickUrl = clickUrl;
        mHotspotMap = hotspotMap;
        mIs360Ad = true;
    }

    public String getPanoUrl() { return panoUrl; }
    public String getClickUrl() { return clickUrl; }
    public boolean isPanoImageDownloaded() { return panoImageDownloaded; }

    /** Loads the panorama image into glide's cache; marks it downloaded when done. */
    public void downloadPanoImage(Context context) {
        if (panoUrl == null) return;
        Glide.with(context).load(panoUrl).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                panoImageDownloaded = true;
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
