/*
 * Fills host view containers with either a hide-ad overlay or a subscription promotion view for
 * one ad unit, and forwards ad requests to the SMAdFetcher singleton. The constructors store or
 * build the placement config, start a fetch, and pass any promotion config to the shared
 * PromotionManager.INSTANCE. bindNextAvailableAd and getPromotionForContainer share two pieces of
 * state. The first is promotionPlacement, which each call replaces with a fresh
 * PromotionPlacement. The second is adHidden, which only onAdHide sets and nothing in this class
 * resets. Every ad lookup and fetch is keyed by adUnitString.
 */
package com.quatador.mobile.ads.midemex.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.ads.midemex.R;
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.midemex.fetcher.SMAdFetcher;
import com.quatador.mobile.ads.midemex.models.SMAd;
import com.quatador.mobile.ads.midemex.promotions.config.PromotionConfig;
import com.quatador.mobile.ads.midemex.promotions.manager.PromotionManager;
import com.quatador.mobile.ads.midemex.promotions.placement.PromotionPlacement;
import com.quatador.mobile.ads.midemex.promotions.placement.PromotionPlacementCallback;
import com.quatador.mobile.ads.midemex.utils.MiscUtils;

/**
 * Class to register with SMAdManager to get Ads and update UI whenever an Ad is available
 * per configuration passed in constructor
 * */
public class PlacementManager implements SMAdPlacementConfig.ISMAdPlacementCallback {

    /**
     * Stays null when the first constructor receives a null config; the promotion branch of
     * bindNextAvailableAd checks for null before using it.
     */
    public SMAdPlacementConfig placementConfig;
    public final Context context;
    public String adUnitString;
    /**
     * Passed to the fetcher as the queue limit; stays 0 under the first constructor unless
     * setAdQueueLimit is called.
     */
    public int adQueueLimit;
    /**
     * One flag for the whole manager, not per position: once onAdHide sets it, every
     * bindNextAvailableAd call shows the hide overlay instead of a promotion.
     */
    public boolean adHidden = false;
    @Nullable
    public PromotionConfig promotionConfig;
    public PromotionPlacementCallback promotionCallback;
    /**
     * Replaced on each bindNextAvailableAd call that reaches the promotion branch and on each
     * getPromotionForContainer call, so only the latest placement is kept.
     */
    @NonNull
    public PromotionPlacement promotionPlacement;
    /**
     * Holds the subscription view from the last getPromotionForContainer call; it is set to null
     * when a banner container is given.
     */
    public View promotionView = null;

    /**
     * Takes the ad unit from the given config and fetches at once; the config's callback is
     * whatever the caller set, since this constructor does not register itself on it.
     */
    public PlacementManager(final Context context, @Nullable final SMAdPlacementConfig placeamentConfig,
                            @Nullable final PromotionConfig promotionConfig) {

        this.context = context;

        if (placeamentConfig != null) {
            this.placementConfig = placeamentConfig;
            DisplayMetrics dm = MiscUtils.getDisplayMetrics(context);
            int adMaxHeight = dm.heightPixels;
            adUnitString = placeamentConfig.getAdUnitString();
            // fetchAds runs here with adQueueLimit still at its default of 0.
            fetchAds();
        }

        if (promotionConfig != null) {
            this.promotionConfig = promotionConfig;
            // PromotionManager.INSTANCE is one shared object, so every PlacementManager with a
            // promotion config calls initWithConfig on the same instance.
            PromotionManager.INSTANCE.initWithConfig(promotionConfig);
        }

    }

    /**
     * Builds its own placement config with this object registered as the ad placement callback.
     */
    public PlacementManager(final Context context, @LayoutRes final int smallLayoutRes,
                            @LayoutRes final int mediumLayoutRes, @LayoutRes final int largeLayoutRes,
                            final String adUnit, final int adQueueLimit,
                            @Nullable final PromotionConfig promotionConfig) {

        this.context = context;
        this.adUnitString = adUnit;

        SMAdPlacementConfig.Builder builder = new SMAdPlacementConfig.Builder().setAdUnitString(adUnit)
                .setAdPlacementCallback(this);

        placementConfig = builder.createAdPlacementConfig();
        // Must be assigned before fetchAds below, which passes it as the queue limit.
        this.adQueueLimit = adQueueLimit;

        fetchAds();

        if (promotionConfig != null) {
            this.promotionConfig = promotionConfig;
            PromotionManager.INSTANCE.initWithConfig(promotionConfig);
        }

    }

    /**
     * Binds the subscription promotion to the container, or the ad hide overlay once the ad was hidden
     * @param smAd when null and an ad can be shown, the next ad for the position is requested
     */
    public void bindNextAvailableAd(ViewGroup parentContainerView, int position, View containerView, SMAd smAd) {
        // The overlay is inflated only when the container does not already hold it, so rebinding a
        // recycled container does not inflate it again; the height is forced to the config's hide
        // layout height.
        if(adHidden) {
            if (parentContainerView.findViewById(R.id.fb_ad_hide_container) == null) {
                parentContainerView.removeAllViews();
                parentContainerView.addView(LayoutInflater.from(context).inflate(R.layout.fb_r_hide_ad_overlay, null));

                parentContainerView.getLayoutParams().height = placementConfig.getAdHideLayoutHeight();
                parentContainerView.requestLayout();
            }
        } else {
            // Restores full width and wrap-content height, undoing a 0x0 collapse or a forced hide
            // height left over from an earlier bind of the same container.
            parentContainerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            if (promotionConfig != null) {
                // Runs only when no ad was passed and the manager allows showing ads; the returned
                // ad is not used here, so only the side effects of getNextAdForAdUnitForPosition
                // with isFetch false remain.
                if (placementConfig != null && SMAdManager.getInstance().canAdBeShown(placementConfig) && smAd == null) {
                    getNextAd(position, false);
                }
                promotionPlacement = new PromotionPlacement(context);
                promotionPlacement.initWithConfig(promotionConfig);
                View subscriptionView = promotionPlacement.getSubscriptionForContainer(parentContainerView);
                // A non-null subscription view replaces the container's children; a null view
                // collapses the container to 0x0 and GONE so it takes no space.
                if (subscriptionView != null) {
                    parentContainerView.setVisibility(View.VISIBLE);
                    parentContainerView.removeAllViews();
                    parentContainerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    parentContainerView.addView(subscriptionView);
                } else {
                    parentContainerView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
                    parentContainerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hands the ad unit and the current adQueueLimit to the fetcher's fetchAdsIfBelowLimit.
     */
    public void fetchAds() {
        SMAdFetcher.getInstance().fetchAdsIfBelowLimit(adUnitString, adQueueLimit);
    }

    /**
     * Get an Ad from queue or trigger a fetch if queue is lower than queue limit
     * @return SMAd
     */
    public SMAd getNextAd() {
        return SMAdFetcher.getInstance().getAdAndFetchIfNeeded(adUnitString);
    }

    /**
     * Position-keyed lookup that passes the queue limit and the isFetch flag straight to the
     * fetcher.
     */
    public SMAd getNextAd(int position, boolean isFetch) {
        return SMAdFetcher.getInstance().getNextAdForAdUnitForPosition(adUnitString, adQueueLimit, position, isFetch);
    }

    /**
     * Clears the fetcher's position map for this ad unit before fetching; adHidden is left as it
     * was.
     */
    public void refreshAds() {
        SMAdFetcher.getInstance().clearAdUnitPositionMap(adUnitString);
        fetchAds();
    }

    public void setAdQueueLimit(int queueLimit) {
        adQueueLimit = queueLimit;
    }

    /**
     * No UI change on an ad error.
     */
    @Override
    public void onAdError(int errorType) {
        //Ad is not available - manage the UI state on when no Ad is available.
    }

    @Override
    public void onAdReady() {
        //Ad is available and clients can get it using getNextAd
    }

    @Override
    public void onGoAdFree() {

    }

    @Override
    public void onGoPremium() {

    }

    @Override
    public void onAdHide() {
        // No position is recorded, so the hide applies to every container this manager binds
        // afterwards.
        adHidden = true;
    }

    /**
     * Without a banner container, the placement's subscription view is shown inside the parent.
     * With one, the placement places an overlay banner using both containers, the parent is
     * collapsed, and null is returned. With no promotion config nothing changes and null is
     * returned, because promotionView is only assigned inside that branch.
     */
    public View getPromotionForContainer(@NonNull final ViewGroup parentContainerView, @Nullable final ViewGroup bannerContainerView) {
        if (promotionConfig != null) {
            promotionPlacement = new PromotionPlacement(context);
            // The callback is attached only if setCallback ran before this call; each such call
            // passes a new placement to addPromoFetchListener on the shared PromotionManager.
            if(promotionCallback != null) {
                promotionPlacement.setPlacementCallback(promotionCallback);
                PromotionManager.INSTANCE.addPromoFetchListener(promotionPlacement);
            }
            promotionPlacement.initWithConfig(promotionConfig);

            if(bannerContainerView == null) {
                promotionView = promotionPlacement.getSubscriptionForContainer(parentContainerView);
            } else {
                promotionView = null;
                promotionPlacement.getOverlayBannerPromotion(parentContainerView, bannerContainerView);
            }
            // The parent is collapsed whenever a banner container is given, and also when no
            // subscription view came back.
            if (promotionView != null && bannerContainerView == null) {
                parentContainerView.setVisibility(View.VISIBLE);
                parentContainerView.removeAllViews();
                parentContainerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                parentContainerView.addView(promotionView);
            } else {
                parentContainerView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
                parentContainerView.setVisibility(View.GONE);
            }
        }
        return (promotionView != null ? promotionView : null);
    }

    /**
     * Takes effect only for later getPromotionForContainer calls, because the callback is copied
     * onto each new placement when it is created.
     */
    public void setCallback(@Nullable PromotionPlacementCallback callback) {
        promotionCallback = callback;
    }

    /**
     * The constructor casts the root view to FrameLayout, so passing any other view type throws
     * ClassCastException.
     */
    public static class StreamAdViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout viewHolderContainer;

        public StreamAdViewHolder(View v) {
            super(v);
            viewHolderContainer = (FrameLayout) v;
        }

    }
}
