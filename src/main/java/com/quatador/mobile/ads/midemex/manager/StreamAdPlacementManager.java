/*
 * Binds stream ads into list containers one position at a time, shows a hide overlay at positions
 * the user hid, and relays fetch and click events to an optional host callback. Each constructor
 * stores the layout resources, ad unit and queue limit, then builds the placement config and
 * fetcher options in initConfig. It then starts either a regular fetch (fetchAds) or a stream
 * fetch (fetchStreamAds); the stream variants first register their interval values with
 * AdsServiceFetcher.INSTANCE. bindNextAvailableAd picks the ad for a position, chooses a layout by
 * ad kind, and either swaps the container's children for the ad view or collapses the container.
 * hiddenPositions and creativeIdByPosition together decide whether a hidden position keeps its
 * overlay or gets a new ad.
 */
package com.quatador.mobile.ads.midemex.manager;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.ads.midemex.R;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.AdsServiceAdapter;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.AdsServiceFetcher;
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.midemex.fetcher.SMAdFetcher;
import com.quatador.mobile.ads.midemex.fetcher.SMAdFetcherOptions;
import com.quatador.mobile.ads.midemex.models.GraphicalLargeCardAd;
import com.quatador.mobile.ads.midemex.models.SMAd;
import com.quatador.mobile.ads.midemex.ui.StreamAdPlacement;
import com.quatador.mobile.ads.midemex.utils.MiscUtils;
import com.quatador.mobile.ads.midemex.utils.MiscUtilsKt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;

/**
 * Class to register with SMAdManager to get Ads and update UI whenever an Ad is available
 * per configuration passed in constructor
 * */
public class StreamAdPlacementManager implements SMAdPlacementConfig.ISMAdPlacementCallback, SMAdPlacementConfig.ISMAdStreamPlacementCallback, StreamAdPlacement.StreamAdPlacementCallback, SMAdFetcher.ISMAdFetchListener, SMAdFetcher.ISStreamAdFetchListener {

    public final Context context;
    @LayoutRes
    public final int largeCardLayoutRes;

    @LayoutRes
    public final int carouselLayoutRes;

    @LayoutRes
    public final int videoLayoutRes;

    public final String adUnitString;
    public SMAdPlacementConfig adPlacementConfig;
    public SMAdFetcherOptions fetcherOptions;
    public int adQueueLimit;
    /**
     * These stay 0 unless an interval constructor sets them; B is also the interval argument of
     * stream fetches in fetchAds, and all three are passed to resetTaboolaStream.
     */
    public int taboolaStreamIntervalA = 0;
    public int taboolaStreamIntervalB = 0;
    public int taboolaStreamIntervalC = 0;
    /**
     * Positions reported through onAdHide(int); refreshAds clears the whole set, and a single
     * position leaves it when a different creative is bound there.
     */
    public final HashSet<Integer> hiddenPositions = new HashSet<>();
    /**
     * Last creative id bound at each position; bindNextAvailableAd compares it with the incoming
     * ad to tell whether the hidden ad is still the one shown.
     */
    public final HashMap<Integer, String> creativeIdByPosition = new HashMap<>();
    public StreamAdFetcherCallback fetcherCallback;
    /**
     * Makes addAdQueueListener run once per instance, however often fetchAds or refreshAds is
     * called.
     */
    public boolean fetchListenerAdded = false;
    public StreamTaboolaAdFetcherCallback taboolaFetcherCallback;
    /**
     * Makes addTaboolaAdQueueListener run once per instance across repeated fetchStreamAds calls.
     */
    public boolean taboolaListenerAdded = false;

    /**
     * Regular variant; fetchAds itself switches to the stream fetch when the ad unit is a stream
     * unit type.
     */
    public StreamAdPlacementManager(final Context context, @LayoutRes final int largeCardLayoutRes,
                                    @LayoutRes final int carouselLayoutRes, @LayoutRes final int normalVideoLayoutRes,
                                    final String adUnit, final int adQueueLimit,
                                    @Nullable final SMAdPlacementConfig config,
                                    @Nullable final StreamAdFetcherCallback streamAdFetcherCallback) {
        this.context = context;
        this.largeCardLayoutRes = largeCardLayoutRes;
        this.carouselLayoutRes = carouselLayoutRes;
        this.videoLayoutRes = normalVideoLayoutRes;

        this.fetcherCallback = streamAdFetcherCallback;

        this.adUnitString = adUnit;

        this.adQueueLimit = adQueueLimit;

        // Must run before fetchAds, which passes fetcherOptions, built in initConfig, on the
        // stream path.
        initConfig(config);
        fetchAds();
    }

    /**
     * Takes a StreamAdFetcherCallback yet registers stream intervals; it still starts the regular
     * fetchAds, which picks its path by ad unit type.
     */
    public StreamAdPlacementManager(final Context context, @LayoutRes final int largeCardLayoutRes,
                                    @LayoutRes final int carouselLayoutRes, @LayoutRes final int normalVideoLayoutRes,
                                    final String adUnit, final int adQueueLimit,
                                    @Nullable final SMAdPlacementConfig config,
                                    @Nullable final StreamAdFetcherCallback adFetcherCallback,
                                    final int taboolaIntervalB, final int taboolaIntervalA) {
        this.context = context;
        this.largeCardLayoutRes = largeCardLayoutRes;
        this.carouselLayoutRes = carouselLayoutRes;
        this.videoLayoutRes = normalVideoLayoutRes;

        this.fetcherCallback = adFetcherCallback;

        this.adUnitString = adUnit;

        this.adQueueLimit = adQueueLimit;

        this.taboolaStreamIntervalA = taboolaIntervalA;
        this.taboolaStreamIntervalB = taboolaIntervalB;

        initConfig(config);

        // C is passed as 0 here and taboolaStreamIntervalC keeps its default of 0.
        AdsServiceFetcher.INSTANCE.setTaboolaStreamIntervalMapValues(context, adUnit, taboolaIntervalB, taboolaIntervalA, 0);

        fetchAds();
    }

    /**
     * Stream variant: it calls fetchStreamAds instead of fetchAds, so the regular queue listener
     * is not added by this constructor.
     */
    public StreamAdPlacementManager(final Context context, @LayoutRes final int largeCardLayoutRes,
                                    @LayoutRes final int carouselLayoutRes, @LayoutRes final int normalVideoLayoutRes,
                                    final String adUnit, final int adQueueLimit,
                                    @Nullable final SMAdPlacementConfig config,
                                    @Nullable final StreamTaboolaAdFetcherCallback adFetcherCallback,
                                    final int taboolaIntervalB, final int taboolaIntervalA) {
        this.context = context;
        this.largeCardLayoutRes = largeCardLayoutRes;
        this.carouselLayoutRes = carouselLayoutRes;
        this.videoLayoutRes = normalVideoLayoutRes;

        this.taboolaFetcherCallback = adFetcherCallback;

        this.adUnitString = adUnit;

        this.adQueueLimit = adQueueLimit;

        this.taboolaStreamIntervalA = taboolaIntervalA;
        this.taboolaStreamIntervalB = taboolaIntervalB;

        initConfig(config);

        AdsServiceFetcher.INSTANCE.setTaboolaStreamIntervalMapValues(context, adUnit, taboolaIntervalB, taboolaIntervalA, 0);

        // Interval B is the interval argument both for listener registration and for the first
        // stream fetch.
        fetchStreamAds(taboolaIntervalB);
    }

    public StreamAdPlacementManager(final Context context, @LayoutRes final int largeCardLayoutRes,
                                    @LayoutRes final int carouselLayoutRes, @LayoutRes final int normalVideoLayoutRes,
                                    final String adUnit, final int adQueueLimit,
                                    @Nullable final SMAdPlacementConfig config,
                                    @Nullable final StreamTaboolaAdFetcherCallback adFetcherCallback,
                                    final int taboolaIntervalB, final int taboolaIntervalA, final int taboolaIntervalC) {
        this.context = context;
        this.largeCardLayoutRes = largeCardLayoutRes;
        this.carouselLayoutRes = carouselLayoutRes;
        this.videoLayoutRes = normalVideoLayoutRes;

        this.taboolaFetcherCallback = adFetcherCallback;

        this.adUnitString = adUnit;

        this.adQueueLimit = adQueueLimit;

        this.taboolaStreamIntervalA = taboolaIntervalA;
        this.taboolaStreamIntervalB = taboolaIntervalB;
        this.taboolaStreamIntervalC = taboolaIntervalC;

        initConfig(config);

        // All three intervals are registered before the first stream fetch so the fetcher's
        // interval map is set when fetching begins.
        AdsServiceFetcher.INSTANCE.setTaboolaStreamIntervalMapValues(context, adUnit, taboolaIntervalB, taboolaIntervalA, taboolaIntervalC);

        fetchStreamAds(taboolaIntervalB);
    }
    public StreamAdPlacementManager(final Context context, @LayoutRes final int largeCardLayoutRes,
                                    @LayoutRes final int carouselLayoutRes, @LayoutRes final int normalVideoLayoutRes,
                                    final String adUnit, final int adQueueLimit) {
        // No config and no callback, so initConfig builds a config with this object as the
        // placement callback.
        this(context, largeCardLayoutRes, carouselLayoutRes, normalVideoLayoutRes, adUnit,
                adQueueLimit, null, null);
    }

    public StreamAdPlacementManager(final Context context, @LayoutRes final int largeCardLayoutRes,
                                    @LayoutRes final int carouselLayoutRes, @LayoutRes final int normalVideoLayoutRes,
                                    final String adUnit, final int adQueueLimit, int taboolaIntervalB, int taboolaIntervalA) {
        // The casts select the StreamTaboolaAdFetcherCallback overload, since with bare nulls the
        // two ten-argument constructors would be ambiguous.
        this(context, largeCardLayoutRes, carouselLayoutRes, normalVideoLayoutRes, adUnit,
                adQueueLimit, (SMAdPlacementConfig) null, (StreamTaboolaAdFetcherCallback) null, taboolaIntervalB, taboolaIntervalA);

        // The delegated constructor already called fetchStreamAds; this second call finds the
        // listener added and only repeats fetchTaboolaStreamAdsIfBelowLimit.
        fetchStreamAds(taboolaIntervalB);
    }
    public StreamAdPlacementManager(final Context context, @LayoutRes final int largeCardLayoutRes,
                                    @LayoutRes final int carouselLayoutRes, @LayoutRes final int normalVideoLayoutRes,
                                    final String adUnit, final int adQueueLimit, int taboolaIntervalB, int taboolaIntervalA, int taboolaIntervalC) {
        // Only one eleven-argument constructor exists, so bare nulls resolve without casts.
        this(context, largeCardLayoutRes, carouselLayoutRes, normalVideoLayoutRes, adUnit,
                adQueueLimit, null, null, taboolaIntervalB, taboolaIntervalA, taboolaIntervalC);

        // Repeats the stream fetch the delegated constructor already made, with the same interval
        // B.
        fetchStreamAds(taboolaIntervalB);
    }
    public StreamAdPlacementManager(final Context context, @LayoutRes final int largeCardLayoutRes,
                                    @LayoutRes final int carouselLayoutRes, @LayoutRes final int normalVideoLayoutRes,
                                    final String adUnit, final int adQueueLimit, SMAdPlacementConfig config) {

        // Uses the caller's config unchanged and no fetch callback, then takes the regular path.
        this(context, largeCardLayoutRes, carouselLayoutRes, normalVideoLayoutRes, adUnit,
                adQueueLimit, config, null);
    }

    public StreamAdPlacementManager(final Context context, @LayoutRes final int largeCardLayoutRes,
                                    @LayoutRes final int carouselLayoutRes, @LayoutRes final int normalVideoLayoutRes,
                                    final String adUnit, final int adQueueLimit, SMAdPlacementConfig config,
                                    int taboolaIntervalB, int taboolaIntervalA, int taboolaIntervalC) {
        // Caller's config plus three intervals, stream path, and no host callback.
        this(context, largeCardLayoutRes, carouselLayoutRes, normalVideoLayoutRes, adUnit,
                adQueueLimit, config, null, taboolaIntervalB, taboolaIntervalA, taboolaIntervalC);

    }

    /**
     * Fetch next Ad in the AdPlacementManager AdUnit per configs when limit is reached
     *
     * @param containerView The actual collection of views that needs to be wrapped for Ad placement
     */
    public void bindNextAvailableAd(final ViewGroup containerView, int position, View containerViewGroup, final SMAd ad) {
        // Becomes true only when the position is hidden and still holds the same creative, or no
        // ad was passed; this skips all ad binding below.
        boolean isAdHidden = false;
        if(hiddenPositions.contains(position)) {
            // Example: position 5 is hidden while creative c1 is bound there. A rebind passing c1,
            // or null, shows the overlay. A rebind passing c2 removes 5 from hiddenPositions, and
            // c2 is then bound normally.
            if(ad == null || Objects.equals(creativeIdByPosition.get(position), ad.getCreativeId())) {
                // The overlay is inflated only when the container lacks it, so a recycled
                // container is not re-inflated; its height comes from adPlacementConfig.
                if (containerView.findViewById(R.id.fb_ad_hide_container) == null) {
                    containerView.removeAllViews();
                    containerView.addView(LayoutInflater.from(context).inflate(R.layout.fb_r_hide_ad_overlay, null));

                    containerView.getLayoutParams().height = adPlacementConfig.getAdHideLayoutHeight();
                    containerView.requestLayout();
                }
                isAdHidden = true;
            } else {
                // a different ad is bound to this position now, so it is no longer hidden
                hiddenPositions.remove(position);
                // Undoes the forced hide height so the newly bound ad can size itself.
                containerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                containerView.requestLayout();
            }
        } else {
            // Resets any 0x0 collapse left from an earlier bind of a recycled container.
            containerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        if (!isAdHidden && SMAdManager.getInstance().canAdBeShown(adPlacementConfig)) {
            // Uses the passed ad if there is one. Otherwise stream unit types read the stream
            // position map through getTaboolaAdForPosition, and other units take the position
            // queue with isFetch false.
            final SMAd smAd =
                    (ad == null) ?
                            (SMAdManager.getInstance().isTaboolaStreamUnitType(adUnitString))
                                    ?
                                    getTaboolaAdForPosition(adUnitString, position)
                                    :
                                    getNextAd(position, false)
                            :
                            ad;
            try {
                View view = null;
                if (smAd != null) {

                    // adPlacementConfig is one object shared by every position, so after this call
                    // it holds the most recently bound position.
                    this.adPlacementConfig.setAdPosition(position);

                    creativeIdByPosition.put(position, smAd.getCreativeId());

                    final StreamAdPlacement adPlacement =
                            new StreamAdPlacement(containerView.getContext(), smAd,
                                    adPlacementConfig, this, position);

                    // Carousels and video large cards always get their own layout; the video check
                    // depends on whether native ad providers are enabled. Other large cards use a
                    // caller-supplied group, or largeCardLayoutRes when none is given. Any ad that
                    // is not a large card has the group cleared so it falls to the stream-ad
                    // branch below.
                    if (smAd instanceof GraphicalLargeCardAd && ((GraphicalLargeCardAd) smAd).isLargeCardCarousel()) {
                        containerViewGroup = LayoutInflater.from(containerView.getContext()).inflate(carouselLayoutRes, containerView, false);
                    } else if (smAd instanceof GraphicalLargeCardAd &&
                            (SMAdManager.getInstance().isNativeAdProvidersEnabled() ?
                                    MiscUtils.isVideoAd(smAd.getSMNativeAd(), true) :
                                    MiscUtils.isVideoAd(smAd.getYahooAdUnit(), true))) {
                        containerViewGroup = LayoutInflater.from(containerView.getContext()).inflate(videoLayoutRes, containerView, false);
                    } else if (smAd instanceof GraphicalLargeCardAd && containerViewGroup == null) {
                        containerViewGroup = LayoutInflater.from(containerView.getContext()).inflate(largeCardLayoutRes, containerView, false);
                    } else if (!(smAd instanceof GraphicalLargeCardAd)) {
                        containerViewGroup = null;
                    }

                    // Only the inflated or supplied group path goes through loadAdForContainer;
                    // without a group, only stream ads can produce a view, as a classic display ad
                    // or as a native large card.
                    if (containerViewGroup != null) {
                        view = adPlacement.loadAdForContainer(containerView, smAd, false, containerViewGroup, 0);
                    } else if (smAd.isTaboolaAd()) {
                        if (smAd.isDisplayAd()) {
                            view = adPlacement.bindTaboolaClassicAd(null, 0);
                        } else if (smAd.getIsLargeCard()) {
                            // containerViewGroup is always null at this point, since the non-null
                            // case was handled above.
                            view = adPlacement.bindTaboolaNativeAd(containerViewGroup, 0);
                        }
                    }

                    if (view != null) {
                        //Ads are supported for the placement for this position - replace the container's views
                        //with the ad view
                        containerView.setVisibility(View.VISIBLE);
                        containerView.removeAllViews();
                        containerView.addView(view);
                    } else {
                        //Ad is not supported since the view is null - collapse the container
                        //so it doesnt hold any space
                        containerView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
                        containerView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                Log.e("StreamAdPlacementManager", "Exception while binding stream ad from bindNextAvailableAd", e);
            }
        }
    }

    /**
     * Registers the queue listener once, then fetches on the stream path with interval B and
     * fetcherOptions for stream unit types, or on the regular path otherwise; the fetcher's result
     * is returned.
     */
    public boolean fetchAds() {
        if (!fetchListenerAdded) {
            SMAdFetcher.getInstance().addAdQueueListener(this, adUnitString);
            fetchListenerAdded = true;
        }

        if (SMAdManager.getInstance().isTaboolaStreamUnitType(adUnitString)) {
            return SMAdFetcher.getInstance().fetchTaboolaStreamAdsIfBelowLimit(adUnitString, taboolaStreamIntervalB, adQueueLimit, fetcherOptions);
        } else {
            return SMAdFetcher.getInstance().fetchAdsIfBelowLimit(adUnitString, adQueueLimit);
        }
    }

    /**
     * Get an Ad from queue if one is available
     *
     * @return SMAd
     */
    public SMAd getNextAd() {
        // Plain lookup; getNextAdAndFetchIfNeeded performs the same lookup and then a regular
        // fetch.
        return SMAdFetcher.getInstance().getAdIfAvailable(adUnitString);
    }

    public SMAd getNextAd(int position, boolean isFetch) {
        return SMAdFetcher.getInstance().getNextAdForAdUnitForPosition(adUnitString, adQueueLimit, position, isFetch);
    }

    /**
     * Refresh the ads for the placement manager
     */
    public void refreshAds() {
        // Hidden positions are cleared first so refreshed content can show ads at every position;
        // creativeIdByPosition is kept.
        hiddenPositions.clear();
        SMAdFetcher.getInstance().clearAdUnitPositionMap(adUnitString);
        fetchAds();
    }

    /**
     * Refresh the ads for the placement manager
     */
    public void refreshStreamAds() {
        // Resets the stream state with all three intervals and then fetches again from interval B;
        // hiddenPositions is kept.
        AdsServiceFetcher.INSTANCE.resetTaboolaStream(context, getAdUnitString(), taboolaStreamIntervalB, taboolaStreamIntervalA, taboolaStreamIntervalC);
        fetchStreamAds(taboolaStreamIntervalB);
    }

    /**
     * The maximum number of ad placements that are supported for this placement manager
     * @param queueLimit
     */
    public void setAdQueueLimit(int queueLimit) {
        adQueueLimit = queueLimit;
    }

    /**
     * Update on an error retrieving the available ad
     * @param errorType The type of error returned
     */
    @Override
    public void onAdError(int errorType) {
        //Ad is not available - manage the UI state on when no Ad is available.
        Log.i("StreamAdPlacementManager", "onAdError " + getAdUnitString() + " errorcode: " + errorType);
    }

    @Override
    public void onAdError(int errorType, String errorMessage) {
        // The host callback is notified before the one-argument overload logs the error.
        if (this.fetcherCallback != null) {
            this.fetcherCallback.onAdFetchError(errorType, errorMessage);
        }
        onAdError(errorType);
    }

    /**
     * Update when the ad is ready and available, clients should get the next available
     * ad from playcementManager in this case
     */
    @Override
    public void onAdReady() {
        //Ad is available and clients can get it using getNextAd
        Log.i("StreamAdPlacementManager", "onAdReady " + getAdUnitString());
    }

    @Override
    public void onGoAdFree() {

    }

    @Override
    public void onGoPremium() {

    }

    /**
     * The position-less hide is ignored, since this class tracks hides per position through
     * onAdHide(int).
     */
    @Override
    public void onAdHide() {}

    @Override
    public void onAdHide(final int adPosition) {
        // Takes effect the next time bindNextAvailableAd runs for that position.
        hiddenPositions.add(adPosition);
    }

    @Override
    public void onStreamAdReady() {
        //Ad is available and clients can get it using getNextAd
        Log.i("StreamAdPlacementManager", "onStreamAdReady  " + getAdUnitString());
    }

    @Override
    public void onStreamAdError(AdsServiceAdapter.AdsServiceErrorType errorType, @NonNull String message) {
        // Only the message is forwarded; the error type is not passed to the host.
        if(taboolaFetcherCallback != null) {
            taboolaFetcherCallback.onAdFetchError(message);
        }
    }

    @Override
    public void onStreamAdError(String message) {
        //Ad is not available - manage the UI state on when no Ad is available.
        Log.i("StreamAdPlacementManager", "error: " + getAdUnitString() + "message " + message);
    }

    @Override
    public void onInitialAdFetched(String adUnit) {
        // Only taboolaFetcherCallback hears about the initial fetch; the event is always logged.
        if(taboolaFetcherCallback != null) {
            taboolaFetcherCallback.onInitialFetched(adUnit);
        }

        Log.i("StreamAdPlacementManager", "Initial ad fetched for " + adUnit);
    }

    @Override
    public void onAdClick(final String taboolaAdUrl, final String taboolaAdId,
                          final String taboolaThumbnailUrl, final String title, final Boolean isLargeCard, final String source) {
        // Forwarded as is; the interface's default onAdClicked does nothing.
        if (taboolaFetcherCallback != null) {
            taboolaFetcherCallback.onAdClicked(taboolaAdUrl, taboolaAdId, taboolaThumbnailUrl,
                    title, isLargeCard, source);
        }
    }

    @Override
    public void onAdEnqueued() {
        // The host is notified first, then onAdReady logs the event.
        if (this.fetcherCallback != null) {
            this.fetcherCallback.onFetched(getAdUnitString());
        }
        onAdReady();
    }

    @Override
    public void onStreamAdEnqueued(int position) {
        // Forwards the enqueued position to the stream callback, then logs through
        // onStreamAdReady.
        if (this.taboolaFetcherCallback != null) {
            this.taboolaFetcherCallback.onFetched(getAdUnitString(), position);
        }
        onStreamAdReady();
    }

    @Override
    public String getAdUnitString() {
        return adUnitString;
    }

    /**
     * A caller's config is used unchanged and its callback is not replaced; otherwise a new config
     * is built with this object as its ad placement callback.
     */
    public final void initConfig(@Nullable final SMAdPlacementConfig config) {
        if (config != null) {
            adPlacementConfig = config;
        } else {
            SMAdPlacementConfig.Builder builder =
                    new SMAdPlacementConfig.Builder().setAdUnitString(adUnitString)
                            .setAdPlacementCallback(this);

            adPlacementConfig = builder.createAdPlacementConfig();
        }
        // Rebuilt from whichever config was chosen, so it must follow the assignment above;
        // fetchAds, fetchStreamAds and getTaboolaAdForPosition all pass it on.
        fetcherOptions = new SMAdFetcherOptions(
                adPlacementConfig.getPageContextParams(),
                adPlacementConfig.isOnDemandFetch(),
                adPlacementConfig.getEnableGamAdPlaceholder(),
                SMAdManager.getInstance().getEnableGAMAdLoader(),
                null,
                adPlacementConfig.getAdInstrumentationCallback(),
                adPlacementConfig.getArticleAdMeta()
        );
    }

    /**
     * The lookup runs before the top-up fetch, so the returned ad comes from the queue as it was;
     * the top-up uses the regular path even for stream unit types.
     */
    public SMAd getNextAdAndFetchIfNeeded() {
        SMAd ad = SMAdFetcher.getInstance().getAdIfAvailable(adUnitString);

        SMAdFetcher.getInstance().fetchAdsIfBelowLimit(adUnitString, adQueueLimit);
        return ad;
    }

    /**
     * The listener is registered with the interval from the first call only; later calls pass
     * their interval to the fetch alone.
     */
    public void fetchStreamAds(int taboolaIntervalB) {
        if (!taboolaListenerAdded) {
            SMAdFetcher.getInstance().addTaboolaAdQueueListener(this, adUnitString, taboolaIntervalB);
            taboolaListenerAdded = true;
        }

        SMAdFetcher.getInstance().fetchTaboolaStreamAdsIfBelowLimit(adUnitString, taboolaIntervalB, adQueueLimit, fetcherOptions);
    }

    /**
     * The Pair's first value is the dark-mode flag stored for the ad unit. For non-large-card
     * units whose flag differs from the current theme, the stream is reset and a reload is
     * prepared. Then the ad for the position is read, the request position is recorded, and a
     * top-up fetch uses the position as its interval argument.
     */
    public SMAd getTaboolaAdForPosition(String adUnit, int position) {
        ConcurrentHashMap<String, Pair<Boolean, LinkedHashMap<Integer, SMAd>>> stringPairConcurrentHashMap = AdsServiceFetcher.INSTANCE.getTaboolaStreamAdPositionMap();
        boolean isDarkMode = MiscUtilsKt.INSTANCE.isDarkModeThemeEnabled(this.context);
        boolean isLargeCard = SMAdManager.getInstance().isTaboolaNativeUnitType(adUnit);
        if (stringPairConcurrentHashMap.get(adUnit) != null) {
            boolean isAdUnitDarkMode = stringPairConcurrentHashMap.get(adUnit).getFirst();
            if(!isLargeCard && isDarkMode != isAdUnitDarkMode) {
                AdsServiceFetcher.INSTANCE.resetTaboolaStream(this.context, adUnit, taboolaStreamIntervalB, taboolaStreamIntervalA, taboolaStreamIntervalC);
                SMAdFetcher.getInstance().prepareLoadTaboolaAd(adUnit, adQueueLimit, null);
            }
        }

        Log.d("StreamAdPlacementManager", "Request position " + position + " for Taboola Stream adUnitName " + adUnit);

        // Read after any theme reset above; a null result makes bindNextAvailableAd leave the
        // container's children untouched.
        SMAd taboolaAd = AdsServiceFetcher.INSTANCE.getTaboolaStreamAdFromPosition(adUnit, position);
        AdsServiceFetcher.INSTANCE.setTaboolaStreamRequestPosition(adUnit, position, adQueueLimit);
        SMAdFetcher.getInstance().fetchTaboolaStreamAdsIfBelowLimit(adUnit, position, adQueueLimit, fetcherOptions);

        return taboolaAd;
    }

    /**
     * Same cast rule as the holder in PlacementManager: the root view must be a FrameLayout.
     */
    public static class StreamAdViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout viewHolderContainer;

        public StreamAdViewHolder(View v) {
            super(v);
            viewHolderContainer = (FrameLayout) v;
        }
    }

    /**
     * Used on the regular path: onFetched comes from onAdEnqueued and onAdFetchError from
     * onAdError(int, String).
     */
    public interface StreamAdFetcherCallback {
        /**
         * Update when an Ad is fetched for the management manager ad unit
         * @param adUnit adUnitt String of the placement manager
         */
        void onFetched(final String adUnit);

        /**
         * Update on an error retrieving the available ad for the AdUnit of the placement manager
         * @param errorType The type of error returned
         */
        void onAdFetchError(int errorType, String errorMessage);
    }

    /**
     * Used on the stream path: onFetched carries the enqueued position, onAdFetchError gets only
     * the message, and onInitialFetched and onAdClicked are forwarded from the matching listener
     * methods.
     */
    public interface StreamTaboolaAdFetcherCallback {
        /**
         * Update when an Ad is fetched for the management manager ad unit
         * @param adUnit adUnitt String of the placement manager
         */
        void onFetched(final String adUnit, final int position);

        /**
         * Update on an error retrieving the available ad for the AdUnit of the placement manager
         * @param errorMessage
         */
        void onAdFetchError(String errorMessage);

        /**
         * Update when the initial ad is fetched for the management manager ad unit
         * @param adUnit adUnitt String of the placement manager
         */
        void onInitialFetched(final String adUnit);

        /**
         * Empty default, so implementers that ignore clicks need not override it.
         */
        default void onAdClicked(final String taboolaAdUrl,
                                 final String taboolaAdId, final String taboolaThumbnailUrl,
                                 final String title, final Boolean isLargeCard, final String source) {}
    }
}
