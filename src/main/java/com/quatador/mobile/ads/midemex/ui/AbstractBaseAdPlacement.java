package com.quatador.mobile.ads.midemex.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.bumptech.glide.request.RequestOptions;
import com.flurry.android.internal.AdParams;
import com.quatador.mobile.ads.midemex.R;
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.midemex.fetcher.SMAdFetcher;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager;
import com.quatador.mobile.ads.midemex.listener.helper.ListenScrollChangesHelper;
import com.quatador.mobile.ads.midemex.manager.SMAdManager;
import com.quatador.mobile.ads.midemex.models.GraphicalLargeCardAd;
import com.quatador.mobile.ads.midemex.models.SMAd;
import com.quatador.mobile.ads.midemex.utils.MiscUtils;

import java.lang.ref.WeakReference;

/**
 * What every ad placement view shares: the ad it shows, its config and callback, the container it
 * binds into, the scroll helper that drives impressions, and the answers to the ad fetcher and to
 * the ad feedback menu. Subclasses bind, expand, close and hide the ad.
 */
public abstract class AbstractBaseAdPlacement extends FrameLayout
        implements SMAdFetcher.ISMAdFetchListener, IxreLorManager.IIxreLorListener {

    public SMAd mCurrentSMAd;
    public SMAdPlacementConfig mSMAdPlacementConfig;
    /** Held weakly: the caller keeps the callback alive. */
    public WeakReference<SMAdPlacementConfig.ISMAdPlacementCallback> mSMAdPlacementCallback;
    public ViewGroup mMainContainer;
    public IxreLorManager mIxreLorManager;
    public final ListenScrollChangesHelper mScrollChangesHelper = new ListenScrollChangesHelper();
    /** Read once, when the placement is built. */
    public final boolean isNativeAdProvidersEnabled = SMAdManager.getInstance().isNativeAdProvidersEnabled();
    /** Set once the view telemetry / the shown beacon went out for the bound ad; reset on refresh. */
    public boolean isNotifyAdView;
    public boolean isNotifyShown;

    public AbstractBaseAdPlacement(Context context) {
        super(context);
    }

    public AbstractBaseAdPlacement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractBaseAdPlacement(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract View expandAdInContainer(@LayoutRes int layoutId);

    public abstract void closeAdInContainer();

    public abstract void hideAdInContainer();

    /**
     * The placement's own ad unit, or the app's default unit when the config names none.
     */
    public String getAdUnitStringOrDefault() {
        String adUnitString = mSMAdPlacementConfig != null ? mSMAdPlacementConfig.getAdUnitString() : null;
        return TextUtils.isEmpty(adUnitString) ? SMAdManager.getInstance().getAdUnitString() : adUnitString;
    }

    @Override
    public String getAdUnitString() {
        return getAdUnitStringOrDefault();
    }

    /** Glide options shared by the ad images. */
    public RequestOptions getRequestOptions() {
        return MiscUtils.getRequestOptions();
    }

    /**
     * Stamps the ad with where it is shown (the config's position) before its beacons fire.
     * Carousel large cards keep the card slot set by updateAdParamsAndAdUnit.
     */
    public void updateAdParams() {
        if (mCurrentSMAd == null || mSMAdPlacementConfig == null) {
            return;
        }
        if (mCurrentSMAd instanceof GraphicalLargeCardAd && ((GraphicalLargeCardAd) mCurrentSMAd).isCarousel()) {
            return;
        }
        mCurrentSMAd.setAdParams(AdParams.buildStreamImpression(mSMAdPlacementConfig.getAdPosition()));
    }

    /**
     * The large-card layout for the current ad (a GraphicalLargeCardAd), not attached: 3D HTML,
     * large-card carousel, carousel, else the default card.
     */
    public View inflateLargeCardLayout() {
        GraphicalLargeCardAd ad = (GraphicalLargeCardAd) mCurrentSMAd;
        int layoutId;
        if (ad.getLargeCardHas3DHtml()) {
            layoutId = R.layout.graphical_large_card_html_3d;
        } else if (ad.isLargeCardCarousel()) {
            layoutId = R.layout.large_card_carousel;
        } else if (ad.isCarousel()) {
            layoutId = R.layout.graphical_large_card_carousel;
        } else {
            layoutId = R.layout.graphical_large_card_ad_default;
        }
        return LayoutInflater.from(getContext()).inflate(layoutId, mMainContainer, false);
    }

    /** A fetch error goes to the placement callback, when one is still held. */
    @Override
    public void onAdError(int errorCode, String message) {
        if (mSMAdPlacementCallback != null && mSMAdPlacementCallback.get() != null) {
            mSMAdPlacementCallback.get().onAdError(errorCode, message);
        }
    }

    /** Placements that are handed their ad do not read the fetcher's queue. */
    @Override
    public void onAdEnqueued() {
    }

    /** The feedback menu's hide: the ad makes way for the hide overlay, then the app is told. */
    @Override
    public void onIxreLorAdHide() {
        hideAdInContainer();
        if (mSMAdPlacementCallback != null && mSMAdPlacementCallback.get() != null) {
            mSMAdPlacementCallback.get().onAdHide();
        }
    }

    @Override
    public void onGoAdFree() {
        if (mSMAdPlacementCallback != null && mSMAdPlacementCallback.get() != null) {
            mSMAdPlacementCallback.get().onGoAdFree();
        }
    }

    @Override
    public void onGoPremium() {
        if (mSMAdPlacementCallback != null && mSMAdPlacementCallback.get() != null) {
            mSMAdPlacementCallback.get().onGoPremium();
        }
    }
}
