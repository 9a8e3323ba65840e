package com.quatador.mobile.ads.midemex.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.collection.ArraySet;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.flurry.android.impl.ads.internal.YahooNativeAdUnitImpl;
import com.flurry.android.impl.ads.util.LaunchUtils;
import com.flurry.android.internal.YahooAdWebView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.tabs.TabLayout;
import com.quatador.mobile.ads.midemex.R;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLor;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorConfig;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils;
import com.quatador.mobile.ads.midemex.analytics.DwellTracker;
import com.quatador.mobile.ads.midemex.analytics.TrackingUtil;
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.midemex.config.SMAdUnitConfig;
import com.quatador.mobile.ads.midemex.fetcher.SMAdFetcher;
import com.quatador.mobile.ads.midemex.fetcher.SMAdFetcherOptions;
import com.quatador.mobile.ads.midemex.listener.helper.ListenScrollChangesHelper;
import com.quatador.mobile.ads.midemex.manager.SMAdManager;
import com.quatador.mobile.ads.midemex.models.CollectionsMomentsAd;
import com.quatador.mobile.ads.midemex.models.GraphicalLargeCardAd;
import com.quatador.mobile.ads.midemex.models.SM3DHtmlAd;
import com.quatador.mobile.ads.midemex.models.SMAd;
import com.quatador.mobile.ads.midemex.models.SMDynamicMomentsAd;
import com.quatador.mobile.ads.midemex.models.SMNativeUpgradeAd;
import com.quatador.mobile.ads.midemex.models.SMPanoramaAd;
import com.quatador.mobile.ads.midemex.models.asset.MultiImageAsset;
import com.quatador.mobile.ads.midemex.models.gam.SMGAMDisplayAd;
import com.quatador.mobile.ads.midemex.models.taboola.SMTaboolaNativeAd;
import com.quatador.mobile.ads.midemex.panorama.Panorama;
import com.quatador.mobile.ads.midemex.panorama.SMPanoHorizontalScrollView;
import com.quatador.mobile.ads.midemex.panorama.SMPanoScrollBarView;
import com.quatador.mobile.ads.midemex.panorama.SMTouchPointImageView;
import com.quatador.mobile.ads.midemex.parser.NativeAdParser;
import com.quatador.mobile.ads.midemex.store.SMAdSharedStore;
import com.quatador.mobile.ads.midemex.ui.callbacks.GlideResourceReadyCallBack;
import com.quatador.mobile.ads.midemex.ui.component.GraphicalCarouselAdapter;
import com.quatador.mobile.ads.midemex.ui.component.HotpsotIconDrawable;
import com.quatador.mobile.ads.midemex.ui.component.LargeCardCarouselAdapter;
import com.quatador.mobile.ads.midemex.ui.component.PlayableMomentsAdHelper;
import com.quatador.mobile.ads.midemex.ui.component.SMDisplayAdWebView;
import com.quatador.mobile.ads.midemex.ui.component.SMExpandAdHelper;
import com.quatador.mobile.ads.midemex.ui.component.SMMuteUnmuteButton;
import com.quatador.mobile.ads.midemex.ui.view.SMAdViewFactory;
import com.quatador.mobile.ads.midemex.ui.view.SMGAMDisplayAdView;
import com.quatador.mobile.ads.midemex.utils.GlideBlurTransformation;
import com.quatador.mobile.ads.midemex.utils.GlideCustomTarget;
import com.quatador.mobile.ads.midemex.utils.MiscUtils;
import com.quatador.mobile.ads.midemex.utils.MiscUtilsKt;
import com.cyratra.android.TBLClassicUnit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The fields mCurrentSMAd, mMainContainer, mSMAdPlacementConfig, mScrollChangesHelper and the
 * isNotify flags used throughout are inherited from AbstractBaseAdPlacement.
 * GamAdPlaceholderListener is implemented so that, when the config enables GAM placeholders, init
 * hands this placement to the fetcher options and removePlaceholderView receives load status
 * updates.
 */
public class SMAdPlacement extends AbstractBaseAdPlacement implements GAMUtils.GamAdPlaceholderListener {
    private static final String TAG = "SMAdPlacement";

    /**
     * Threshold on the ViewPager drag fraction: in onPageScrolled, once the drag past the current
     * page exceeds 0.45 the next card's params are applied, e.g. position 0 with offset 0.6
     * updates the ad to card 1 and notifies the action.
     */
    public static final double CAROUSEL_CARD_POSITION_OFFSET = 0.45;

    /**
     * Poll interval for awaitImageDownload, and in checkTaboolaImpression the minimum time, in
     * milliseconds, the ad must stay half visible between impression fires.
     */
    public static final int ASSET_DELAY_MILLIS = 1000;
    /**
     * Poll interval in milliseconds for awaitPanoImageDownload while a 360 ad's panorama image is
     * still downloading.
     */
    public static final int PANO_DELAY_MILLIS = 2000;
    /**
     * Delay before the first YLocationPollRunnable is posted for an unpaused 360 ad in
     * bindMideMexViews.
     */
    public static final int GYRO_WATCHDOG_DELAY_MILLIS = 200;
    /**
     * Number of splits passed to each DwellTracker created in init.
     */
    public static final int DWELL_NUM_SPLITS = 4;

    /**
     * Read by isCountdownClear: an ad whose countdown ends within this many milliseconds of now is
     * kept but never reported ready.
     */
    public static final int COUNTDOWN_DIFF_THRESHOLD = 300000; // 5 mins
    /**
     * Media size assumed for dynamic moments ads; resizeAdContainer scales it to screen width, so
     * only the 720:1280 ratio matters.
     */
    public static final int PORTRAIT_IMAGE_WIDTH = 720;
    public static final int PORTRAIT_IMAGE_HEIGHT = 1280;
    /**
     * Set by inflateAdCard from sponsored_moments_ad_container; update returns early while it is
     * null and otherwise translates it against the scroll offset.
     */
    public View adContainer;
    /**
     * Read and cleared only by closeAdInContainer, which restores currentAdView when it is set.
     */
    public View expandedAdView;
    /**
     * View most recently bound. loadAdForContainer, peekAdForContainer with an ad argument and
     * loadAdFromResponseWithLayoutID bind only while it is null, so releaseAdView or a refresh
     * path must clear it before another ad can be loaded through them.
     */
    public View currentAdView;
    public SMPanoHorizontalScrollView panoScrollView;
    /**
     * Applied to muteButton each time inflateAdCard builds a card; starts muted.
     */
    public boolean muted = true;
    /**
     * Display size captured once at construction; used for card sizing, the isVisible screen rect
     * and the half-screen thresholds in update and setupGamEdgeToEdgeVideo, so a later change of
     * display size is not picked up.
     */
    public final int screenWidth = MiscUtils.getDisplayMetrics(getContext()).widthPixels;
    public final int screenHeight = MiscUtils.getDisplayMetrics(getContext()).heightPixels;
    /**
     * False while a bind is in progress and true after it; refreshAd, the refreshAdForContainer
     * methods, onLayout and notifyShown do nothing while it is false, and isAdCreated returns it.
     */
    public boolean adBound = false;
    /**
     * Type flags copied from mCurrentSMAd by the fetch and bind paths; getAdType reads them in a
     * fixed priority order. Not every path copies all of them, e.g. getAdForContainer(ViewGroup)
     * updates only largeCardAd, gamAd and taboolaAd, so the rest keep the values from the fetch
     * that produced the ad.
     */
    public boolean videoAd, dmAd, ad360, largeCardAd, portrait3DHtmlAd, gamAd, nativeUpgradeAd, playableMomentsAd, collectionAd, taboolaAd;
    public RelativeLayout adCardContainer;
    public SMMuteUnmuteButton muteButton;
    /**
     * Offset passed to the previous update call; update derives panorama panning, the half-visible
     * test and the scroll percent from it before overwriting it.
     */
    public float lastScrollY;
    public TextView adHeaderText;
    public Panorama panorama;
    /**
     * Divisor turning scroll delta into panorama pan speed in update, e.g. a 60 px scroll pans 20
     * px.
     */
    public final int scrollSensitivity = 3;
    /**
     * Scroll percent of the previous update; the time until the next update is credited to it in
     * dwellTracker. Reset to 0 on detach.
     */
    public int lastScrollPercent = 0;
    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructs the
     * view. The image waits, the 360 watchdog and the peek retries all post here, and every
     * removeCallbacksAndMessages(null) on it cancels all of them together.
     */
    public final Handler handler = new Handler();
    /**
     * adHalfVisible is written by update only for 360 ads outside hotspot mode and read through
     * is50PercAdVisible.
     */
    public boolean adHalfVisible, gamVideoAd;
    /**
     * Created by init, even when fetching is disabled, but not when init returns false; update and
     * the playable branch of onDetachedFromWindow call it without a null check, so init must have
     * succeeded first.
     */
    public DwellTracker dwellTracker;
    /**
     * Zero means there is no earlier sample, so the first update after init or detach only records
     * a start time instead of crediting dwell.
     */
    public long lastUpdateTime;
    /**
     * Created by inflateAdCard for dynamic moments ads; pausePlaybackIfHidden pauses it and the
     * peek path takes its view pager for tap handling.
     */
    public DMDynamicAdCreator dmAdCreator;
    /**
     * Set by bindMideMexViews; update skips panning while it reports hotspot mode, and
     * pausePlaybackIfHidden swaps its listeners.
     */
    public SMTouchPointImageView panoImageView;
    /**
     * Built only in the peek dynamic moments path of inflateAdCard, around a TapGestureListener.
     */
    public GestureDetector gestureDetector;
    public double lastRatio = 0;
    /**
     * Whether the gyro watchdog last paused the panorama's gyro (the placement moved on screen
     * since the previous poll).
     */
    public boolean pendingFlag;
    /**
     * Set when onAdError switches to the secondary unit and cleared by onAdEnqueued once an ad is
     * taken, so each fill attempt falls back to the secondary unit at most once.
     */
    public boolean usedSecondaryUnit = false;
    /**
     * Copied from the GAM ad in bindGAMDisplayAd and exposed by getGamReturnedAdSize; null until a
     * GAM display ad is bound.
     */
    public String gamReturnedAdSize;
    /**
     * Set true by the peek paths for non-large-card ads and false for large cards. While true,
     * inflateAdCard hides the normal header and builds the peek header and footer, dynamic moments
     * and 360 ads start paused, update does not pan, and dispatchAdEvent forwards events.
     */
    public boolean peekMode = false;
    public onVideoStatusListener videoStatusListener;
    /**
     * Built once in init from the GAM label and placeholder flags, and passed to every GAM display
     * view created by bindGAMDisplayAd.
     */
    public SMAdPlacementOptions placementOptions;
    /**
     * Set by bindGAMDisplayAd for SMGAMDisplayAd ads so removePlaceholderView can forward status
     * to it; releaseAdView drops it.
     */
    public SMGAMDisplayAdView gamDisplayAdView;
    /**
     * Weakly held, so a listener registered with setOnAdEventListener must be kept alive by the
     * caller or events stop silently.
     */
    public WeakReference<onAdEventListener> adEventListenerRef = null;
    /**
     * When true, inflateAdCard leaves adContainer with the layout's own params instead of forcing
     * a full-screen size; set by setExpandedAd and read at the next inflation.
     */
    public boolean expandedAdMode = false;
    /**
     * Last scroll percent computed by update; see update for how negative offsets are wrapped.
     */
    public int scrollPercent = 0;
    /**
     * Built once by init. getAdAndDoCallback tolerates null, but refreshAd reads it directly, so
     * init must have run before refreshAd.
     */
    public SMAdFetcherOptions fetcherOptions;
    /**
     * Starts LOADING, is updated by removePlaceholderView and passed to the next GAM display view,
     * so a status reported before binding still reaches the view; releaseAdView resets it.
     */
    public GAMUtils.GamAdStatus gamAdStatus = GAMUtils.GamAdStatus.LOADING;
    /**
     * Weak so the placement does not keep its context alive; once the context is collected,
     * getContextRef and the binders that inflate with contextRef.get() receive null.
     */
    public WeakReference<Context> contextRef;

    /**
     * Each constructor records the context weakly; no ad is touched until init.
     */
    public SMAdPlacement(Context context) {
        super(context);
        contextRef = new WeakReference<>(context);
    }

    public SMAdPlacement(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextRef = new WeakReference<>(context);
    }

    public SMAdPlacement(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        contextRef = new WeakReference<>(context);
    }

    /**
     * Logic to get and display an ad
     * Will trigger the "ad ready" callback
     */
    public void getAdAndDoCallback() {
        // Stays null unless the fetcher returns an ad; on null the fields below keep whatever the
        // previous ad set.
        SMAd ad = null;
        // The unit is chosen in steps, later checks overriding earlier ones: the default, then the
        // on-demand name, then the secondary unit when the waterfall is active and the manager
        // reports that no ad can be shown.
        String adUnitString = getAdUnitStringOrDefault();

        // In case of on demand fetch, retrieve with on demand unit id
        if (fetcherOptions != null && fetcherOptions.getOnDemandFetch()) {
            adUnitString = getOnDemandAdUnitString();
        }

        //get secondary in case if main ad is not filled and MMWaterFall is active
        if (isMMWaterfallActive() && !SMAdManager.getInstance().canAdBeShown()) {
            adUnitString = getSecondaryAdUnitString();
        }

        // With refill enabled the call also tops up the queue for this unit; otherwise it only
        // takes an ad already queued.
        if (mSMAdPlacementConfig.enableRefillAdIfBelowLimit()) {
            ad = SMAdFetcher.getInstance().getAdAndFetchIfNeededWithFetcherOptions(adUnitString, fetcherOptions);
        } else {
            ad = SMAdFetcher.getInstance().getAdIfAvailable(adUnitString, fetcherOptions);
        }

        // When nothing is available, mCurrentSMAd still holds the earlier ad and no callback
        // fires; onAdEnqueued and refreshAd check mCurrentSMAd afterwards.
        if (ad != null) {
            mCurrentSMAd = ad;
            videoAd = mCurrentSMAd.isVideoAd(true);
            dmAd = mCurrentSMAd.isDMAd();
            ad360 = mCurrentSMAd.is360Ad();
            playableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
            largeCardAd = mCurrentSMAd.getIsLargeCard();
            portrait3DHtmlAd = mCurrentSMAd.isPortrait3DHtml();
            nativeUpgradeAd = mCurrentSMAd.isIsNativeUpgrade();
            collectionAd = mCurrentSMAd.isCollectionMoments();
            gamAd = mCurrentSMAd.isGAMAd();
            taboolaAd = mCurrentSMAd.isTaboolaAd();

            // 360 ads skip the countdown check and always wait for the panorama image, calling
            // notifyAdReady only once it is downloaded.
            if (ad360) {
                awaitPanoImageDownload(mCurrentSMAd);
                return;
            }

            // An ad whose countdown is too close is stored as mCurrentSMAd but the host is never
            // told it is ready.
            if (isCountdownClear()) {
                // With asset prefetch on and a positive limit, readiness waits for the ad image;
                // startTime is carried through each retry so the log reports the total wait.
                if (mSMAdPlacementConfig.getEnableAssetsPrefetch() && SMAdManager.getInstance().getAdAssetPrefetchLimit() > 0) {
                    long startTime = System.currentTimeMillis();
                    awaitImageDownload(mCurrentSMAd, startTime);
                } else {
                    notifyAdReady();
                }
            }
        }
    }

    /**
     * Binds the current ad into a view for the given container
     */
    public View getAdForContainer(ViewGroup mainContainer) {
        // If error at the creation step, do nothing
        if (mCurrentSMAd == null) {
            // Logs a telemetry event with the unit name and returns null; the host must handle the
            // null view.
            HashMap<String, String> extraInfo = new HashMap<>();
            extraInfo.put("adUnitString", getAdUnitString());
            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_MISSING_IN_AD_VIEW_REQUEST, extraInfo);
            Log.d(TAG, "SMAd object is not available when calling getAdForContainer()");
            return null;
        }
        // Stored before binding because every binder inflates against mMainContainer and the
        // scroll listeners attach to it.
        mMainContainer = mainContainer;
        // Cleared during binding so notifyShown and refreshAd ignore the half-built view.
        adBound = false;
        // Only these three flags are refreshed here; getAdType and inflateAdCard still read dmAd,
        // ad360 and the others as set when the ad was fetched.
        largeCardAd = mCurrentSMAd.getIsLargeCard();
        gamAd = mCurrentSMAd.isGAMAd();
        taboolaAd = mCurrentSMAd.isTaboolaAd();
        if (!largeCardAd) {
            if (gamAd) {
                currentAdView = bindGAMDisplayAd(null, 0);
                // Takes effect only when the manager enables edge-to-edge GAM video, and then
                // replaces earlier scroll listeners.
                setupGamEdgeToEdgeVideo();
            } else if (taboolaAd) {
                // Uses the safe variant, which falls back to the plain display card and reports
                // error 100 instead of leaving a null view.
                currentAdView = bindTaboolaClassicSafely();
            } else {
                currentAdView = inflateAdCard(getContext(), null, null);
                // bindMideMexViews finds its views on this placement, so inflateAdCard must first
                // have inflated the card into it.
                bindMideMexViews();
            }
        } else {
            if (gamAd) {
                currentAdView = bindGAMNativeAd(null, 0);
            } else if (taboolaAd) {
                currentAdView = bindTaboolaNativeAd(null, 0);
                setupTaboolaViewability();
            } else {
                currentAdView = bindLargeCardAd(null, 0);
            }
        }
        // Set whether or not the binder produced a view; for example bindGAMDisplayAd returns null
        // for a gamAd that is not an SMGAMDisplayAd, and the placement still counts as bound.
        adBound = true;
        return currentAdView;
    }

    /**
     * layoutId is the GAM display layout for non-large cards and the container layout for large
     * cards, while gamLayoutId is passed on as the template layout to bindTaboolaNativeAd and
     * bindLargeCardAd; unlike the one-argument form, binding failures are caught and replaced by
     * the fallback card.
     */
    public View getAdForContainer(ViewGroup mainContainer, @LayoutRes int layoutId, @LayoutRes int gamLayoutId) {
        // If error at the creation step, do nothing
        if (mCurrentSMAd == null) {
            HashMap<String, String> extraInfo = new HashMap<>();
            extraInfo.put("adUnitString", getAdUnitString());
            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_MISSING_IN_AD_VIEW_REQUEST, extraInfo);
            Log.d(TAG, "SMAd object is not available when calling getAdForContainer()");
            return null;
        }
        mMainContainer = mainContainer;
        adBound = false;
        // This overload refreshes every type flag except nativeUpgradeAd before dispatching.
        videoAd = mCurrentSMAd.isVideoAd(true);
        dmAd = mCurrentSMAd.isDMAd();
        ad360 = mCurrentSMAd.is360Ad();
        playableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
        largeCardAd = mCurrentSMAd.getIsLargeCard();
        portrait3DHtmlAd = mCurrentSMAd.isPortrait3DHtml();
        collectionAd = mCurrentSMAd.isCollectionMoments();
        gamAd = mCurrentSMAd.isGAMAd();
        taboolaAd = mCurrentSMAd.isTaboolaAd();
        if (!largeCardAd) {
            // Any exception from binding, including a failed Color.parseColor in inflateAdCard,
            // inflates the fallback display card into this placement, leaves adBound false and
            // reports error 100; since 100 is not the no-inventory code, onAdError passes it
            // straight to the callback.
            try {
                if (gamAd) {
                    currentAdView = bindGAMDisplayAd(null,layoutId);
                    setupGamEdgeToEdgeVideo();
                } else if (taboolaAd) {
                    currentAdView = bindTaboolaClassicSafely();
                } else {
                    currentAdView = inflateAdCard(getContext(), null, null);
                    bindMideMexViews();
                }
                adBound = true;
            } catch(Exception e){
                currentAdView = View.inflate(getContext(), R.layout.display_ad_card_v0, this);
                adBound = false;
                onAdError(100, getAdUnitString());
            }
        } else {
            View container = null;
            // With no layout to inflate, a large card is not built: the fallback display card is
            // returned with adBound false and no error is reported.
            if (layoutId == 0) {
                adBound = false;
                currentAdView = View.inflate(getContext(), R.layout.display_ad_card_v0, this);
                return currentAdView;
            }

            try {
                // A positive app-install layout id in the config takes precedence over layoutId
                // for app-install ads.
                if (mCurrentSMAd.isAppInstallAd() && mSMAdPlacementConfig.getAppInstallLayoutId() > 0) {
                    // Inflated with attachToRoot false, so the parent only supplies layout params
                    // and the view is not yet in any hierarchy.
                    container = LayoutInflater.from(getContext()).inflate(mSMAdPlacementConfig.getAppInstallLayoutId(), this.mMainContainer, false);
                } else {
                    container = LayoutInflater.from(getContext()).inflate(layoutId, this.mMainContainer, false);
                }

                if (gamAd) {
                    currentAdView = bindGAMNativeAd(container, layoutId);
                } else if (taboolaAd) {
                    currentAdView = bindTaboolaNativeAd(container, gamLayoutId);
                    setupTaboolaViewability();
                } else {
                    currentAdView = bindLargeCardAd(container, gamLayoutId);
                }
                // Reached only when the chosen binder returned without throwing; bindGAMNativeAd
                // and bindTaboolaNativeAd catch nothing themselves, so their exceptions land in
                // the handler below.
                adBound = true;
            } catch (Exception e) {
                adBound = false;
                currentAdView = View.inflate(getContext(), R.layout.display_ad_card_v0, this);
                Log.e("SMAdPlacement", "exception found at getAdForContainer " + e.getMessage());
                onAdError(100, getAdUnitString());
            }
        }
        return currentAdView;
    }

    /**
     * Height a host should give the placement: WRAP_CONTENT for large cards, the full screen
     * height for everything else, based on the largeCardAd flag from the last fetch or bind.
     */
    public int getAdHeight() {
        if (largeCardAd) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            return screenHeight;
        }
    }

    /**
     * Binds only if no view is bound yet; this overload never forces a refresh.
     */
    public View loadAdForContainer(ViewGroup mainContainer, SMAd ad) {
        return loadAdForContainer(mainContainer, ad, false, null);
    }

    /**
     * gamView is the pre-inflated view handed to whichever binder the ad type selects, not only
     * the GAM binders.
     */
    public View loadAdForContainer(ViewGroup mainContainer, SMAd ad, View gamView) {
        return loadAdForContainer(mainContainer, ad, false, gamView);
    }

    /**
     * Binds the current ad in peek mode into the given container
     */
    public View peekAdForContainer(ViewGroup peekContainer, View overlayAd, String gamLayoutLink) {
        // Set before inflating so inflateAdCard builds the peek header and footer and dynamic
        // moments and 360 ads start paused. mCurrentSMAd must already be set, as it is
        // dereferenced without a check.
        peekMode = true;
        mMainContainer = peekContainer;
        int layoutId = 0;
        adBound = false;
        videoAd = mCurrentSMAd.isVideoAd(true);
        dmAd = mCurrentSMAd.isDMAd();
        ad360 = mCurrentSMAd.is360Ad();
        playableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
        portrait3DHtmlAd = mCurrentSMAd.isPortrait3DHtml();
        largeCardAd = mCurrentSMAd.getIsLargeCard();
        collectionAd = mCurrentSMAd.isCollectionMoments();
        gamAd = mCurrentSMAd.isGAMAd();
        taboolaAd = mCurrentSMAd.isTaboolaAd();
        if (!largeCardAd) {
            if (gamAd) {
                currentAdView = bindGAMDisplayAd(overlayAd, 0);
                setupGamEdgeToEdgeVideo();
            } else if(taboolaAd) {
                currentAdView = bindTaboolaClassicAd(overlayAd, 0);
            } else {
                currentAdView = inflateAdCard(getContext(), null, null);
                bindMideMexViews();
                // Pauses playback, then waits until the placement is on screen before computing
                // its offset and reporting it shown.
                pausePlaybackIfHidden();
                notifyShownAfterPeek();
            }
        } else {
            // Large cards are bound outside peek mode, so dispatchAdEvent forwards their events
            // because they are large cards, not because of peekMode.
            peekMode = false;
            if (!TextUtils.isEmpty(gamLayoutLink)) {
                // Resolves the layout by name at run time; an unknown name yields 0, which
                // bindGAMNativeAd and bindTaboolaNativeAd replace with their default layouts.
                layoutId = getContext().getResources().getIdentifier(gamLayoutLink, "layout", getContext().getPackageName());
            }

            if (gamAd) {
                currentAdView = bindGAMNativeAd(overlayAd, layoutId);
            } else if (taboolaAd) {
                currentAdView = bindTaboolaNativeAd(overlayAd, layoutId);
                setupTaboolaViewability();
            } else {
                currentAdView = bindLargeCardAd(overlayAd, layoutId);
            }
        }
        adBound = true;
        return currentAdView;
    }

    /**
     * Same as the four-argument form with no peek background.
     */
    public View peekAdForContainer(ViewGroup peekContainer, @LayoutRes int layoutId, @LayoutRes int gamLayoutId) {
        return peekAdForContainer(peekContainer, layoutId, gamLayoutId, null);
    }

    /**
     * For non-large cards layoutId is the peek card layout for inflateAdCard or the GAM or classic
     * layout; for large cards it is the container inflated here and gamLayoutId is the binder's
     * template. There is no null check on mCurrentSMAd.
     */
    public View peekAdForContainer(ViewGroup peekContainer, @LayoutRes int layoutId, @LayoutRes int gamLayoutId, @Nullable Drawable background) {
        peekMode = true;
        mMainContainer = peekContainer;
        adBound = false;
        videoAd = mCurrentSMAd.isVideoAd(true);
        dmAd = mCurrentSMAd.isDMAd();
        ad360 = mCurrentSMAd.is360Ad();
        playableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
        largeCardAd = mCurrentSMAd.getIsLargeCard();
        portrait3DHtmlAd = mCurrentSMAd.isPortrait3DHtml();
        collectionAd = mCurrentSMAd.isCollectionMoments();
        gamAd = mCurrentSMAd.isGAMAd();
        taboolaAd = mCurrentSMAd.isTaboolaAd();
        if (!largeCardAd) {
            if (gamAd) {
                currentAdView = bindGAMDisplayAd(null, layoutId);
                setupGamEdgeToEdgeVideo();
            } else if(taboolaAd) {
                currentAdView = bindTaboolaClassicAd(null, layoutId);
            } else {
                // The background becomes the peek header's, and a mutated copy of it the footer's.
                currentAdView = inflateAdCard(getContext(), background, layoutId);
                bindMideMexViews();
                pausePlaybackIfHidden();
                notifyShownAfterPeek();
            }
        } else {
            peekMode = false;
            // Inflated without attaching, using mMainContainer only for layout params; the binder
            // fills it in.
            View container = LayoutInflater.from(getContext()).inflate(layoutId, mMainContainer, false);
            if (gamAd) {
                currentAdView = bindGAMNativeAd(container, gamLayoutId);
            } else if (taboolaAd) {
                currentAdView = bindTaboolaNativeAd(container, gamLayoutId);
                setupTaboolaViewability();
            } else {
                currentAdView = bindLargeCardAd(container, gamLayoutId);
            }
        }
        adBound = true;
        return currentAdView;
    }

    /**
     * The parameters shadow the fields of the same names, so this-qualified names are the fields.
     * A null ad only logs a warning: with no view bound the method returns null, and with
     * forceRefresh it goes to refreshAdForContainer, which ignores a null ad and returns null
     * before a bind or the current view after one.
     */
    public View loadAdForContainer(ViewGroup mMainContainer, @Nullable SMAd mCurrentSMAd,
                             boolean forceRefresh, View gamView) {
        if (mCurrentSMAd == null) {
            Log.w(TAG, "loadAdForContainer must be called with valid SMAd, is null");
        }

        // Binding happens only while nothing is bound; an existing view is returned unchanged
        // unless forceRefresh is set.
        if (currentAdView == null && mCurrentSMAd != null) {
            this.mCurrentSMAd = mCurrentSMAd;
            // A null container keeps the one from an earlier bind.
            if (mMainContainer != null) {
                this.mMainContainer = mMainContainer;
            }
            adBound = false;
            videoAd = this.mCurrentSMAd.isVideoAd(true);
            dmAd = this.mCurrentSMAd.isDMAd();
            ad360 = this.mCurrentSMAd.is360Ad();
            playableMomentsAd = this.mCurrentSMAd.isPlayableMomentsAd();
            largeCardAd = this.mCurrentSMAd.getIsLargeCard();
            portrait3DHtmlAd = this.mCurrentSMAd.isPortrait3DHtml();
            nativeUpgradeAd = this.mCurrentSMAd.isIsNativeUpgrade();
            collectionAd = this.mCurrentSMAd.isCollectionMoments();
            gamAd = this.mCurrentSMAd.isGAMAd();
            taboolaAd = this.mCurrentSMAd.isTaboolaAd();
            if (!largeCardAd) {
                if (gamAd) {
                    currentAdView = bindGAMDisplayAd(gamView, 0);
                    setupGamEdgeToEdgeVideo();
                } else if (taboolaAd) {
                    currentAdView = bindTaboolaClassicAd(gamView, 0);
                } else {
                    currentAdView = inflateAdCard(getContext(), null, null);
                    bindMideMexViews();
                }
            } else {
                // gamView doubles as the pre-inflated container for whichever large-card binder
                // runs; the app-install layout replaces it when configured.
                View container = gamView;

                if (this.mCurrentSMAd.isAppInstallAd() && mSMAdPlacementConfig.getAppInstallLayoutId() > 0) {
                    container = LayoutInflater.from(getContext()).inflate(mSMAdPlacementConfig.getAppInstallLayoutId(), this.mMainContainer, false);
                }
                if (gamAd) {
                    currentAdView = bindGAMNativeAd(container, 0);
                } else if (taboolaAd) {
                    currentAdView = bindTaboolaNativeAd(container, 0);
                    setupTaboolaViewability();
                } else {
                    currentAdView = bindLargeCardAd(container, 0);
                }
            }
            adBound = true;
        } else if (forceRefresh) {
            Log.e("SMAdPlacement", "Load Ad with forced refresh");
            // refreshAdForContainer rebuilds only if the ad differs from the current one; no peek
            // background is passed.
            return refreshAdForContainer(mCurrentSMAd, gamView, null);
        }
        return currentAdView;
    }

    public View loadAdForContainerWithLayoutID(ViewGroup mainContainer, SMAd ad, @Nullable @LayoutRes Integer layoutId) {
        View adView = null;
        // Without a layout id, adView stays null and the binders inflate their default layouts.
        // The inflation parent is the mMainContainer field as it stood before this call, used only
        // for layout params.
        if (layoutId != null) {
            adView = LayoutInflater.from(getContext()).inflate(layoutId, mMainContainer, false);
        }
        return loadAdForContainer(mainContainer, ad, adView);
    }

    /**
     * Create the ad view possibly via inflating the layout
     * If the layout is already inflated, it will configure it for this ad
     */
    @Nullable
    public View bindTaboolaClassicAd(View taboolaView, @LayoutRes int layoutId) {
        // 0 means no layout was given, so the default display card layout is used.
        if (layoutId == 0) {
            layoutId = R.layout.display_ad_card_v0;
        }
        View adView = null;
        // Any exception is logged and null is returned; bindTaboolaClassicSafely turns that null
        // into the fallback card.
        try {
            if (taboolaView == null) {
                taboolaView = LayoutInflater.from(contextRef.get()).inflate(layoutId, mMainContainer, false);
            }

            SMAdViewFactory.Companion factory = SMAdViewFactory.Companion;
            adView = factory.createTaboolaClassicAdView(contextRef.get()).bind(mMainContainer, mCurrentSMAd, taboolaView);
            // A feedback button in the bound layout, when present, gets a
            // ComposeGifRemoveClickListener for this placement.
            setupGAMIxreLorBtn(adView);
        } catch (Exception e) {
            Log.e("SMAdPlacement", "Error in inflating view " + e.getMessage());
        }

        return adView;
    }

    /**
     * Binds the Taboola classic ad, falling back to the default display card on failure
     */
    public final View bindTaboolaClassicSafely() {
        try {
            // Assigns currentAdView itself and returns it, so callers that assign the result again
            // store the same view.
            currentAdView = bindTaboolaClassicAd(null, 0);
            if (currentAdView == null) {
                // A null result is turned into an exception so that a thrown error and a null view
                // share one fallback path.
                throw new IllegalStateException("Taboola classic view is null");
            }
        } catch (Exception e) {
            Log.e(TAG, "error occurred in bindTaboolaClassicAd() " + e.getMessage());
            // The fallback card is inflated into this placement, and error 100 goes to the
            // callback through onAdError.
            currentAdView = View.inflate(getContext(), R.layout.display_ad_card_v0, this);
            onAdError(100, getAdUnitString());
        }
        return currentAdView;
    }

    /**
     * Layouts without a feedback button are left untouched.
     */
    private void setupGAMIxreLorBtn(View adView) {
        ImageView feedbackBtn = adView.findViewById(R.id.display_ad_card_feedback_btn);
        if (feedbackBtn != null) {
            feedbackBtn.setOnClickListener(new ComposeGifRemoveClickListener(this, 0));
        }
    }

    /**
     * Colours the gam_display_ad_layout background, which the layout must contain, while the GAM
     * ad loads.
     */
    private void setupGamPlaceholder(View gamAdView) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme themeRef = contextRef.get().getTheme();
        int colorResolved = R.attr.colorGamPlaceholder;
        // The third argument resolves references, so an attribute pointing at a colour resource
        // yields the final colour value in data.
        themeRef.resolveAttribute(colorResolved, typedValue, true);
        // isColorType exists only from API 29; older versions test the same TYPE_FIRST_COLOR_INT
        // to TYPE_LAST_COLOR_INT range directly.
        boolean isColorAttribute = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                ? typedValue.isColorType()
                : (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT);
        
        // If the theme does not define the attribute as a colour, the placeholder is transparent.
        // The variable holds a colour value, not a resource id.
        int backgroundColorResId = isColorAttribute
                ? typedValue.data
                : ContextCompat.getColor(getContext(), R.color.sm_transparent_background);
        gamAdView.findViewById(R.id.gam_display_ad_layout).setBackgroundColor(backgroundColorResId);
    }

    /**
     * Create the ad view possibly via inflating the layout
     * If the layout is already inflated, it will configure it for this ad
     */
    public View bindGAMDisplayAd(View gamAdView, @LayoutRes int layoutId) {
        // 0 means no layout was given, so the v1 GAM display card is used.
        if (layoutId == 0) {
            layoutId = R.layout.gam_display_ad_card_v1;
        }
        View adView = null;
        try {

            if (gamAdView == null) {
                gamAdView = LayoutInflater.from(contextRef.get()).inflate(layoutId, mMainContainer, false);
            }

            // The placeholder colour is set before binding so it shows while the ad is still
            // loading.
            if (mSMAdPlacementConfig.getEnableGamAdPlaceholder()) {
                setupGamPlaceholder(gamAdView);
            }

            // Only SMGAMDisplayAd ads produce a view; any other ad leaves adView null.
            if (mCurrentSMAd instanceof SMGAMDisplayAd) {
                // The current gamAdStatus is passed in, so a status delivered by
                // removePlaceholderView before this bind still applies.
                gamDisplayAdView = SMAdViewFactory.Companion.createGAMDisplayAdView(contextRef.get(), placementOptions, gamAdStatus);
                adView = gamDisplayAdView.bind(mMainContainer, mCurrentSMAd, gamAdView);
                gamReturnedAdSize = ((SMGAMDisplayAd) mCurrentSMAd).getGamAd().returnedAdSize;
            }
        } catch (Exception e) {
            // Errors are logged and null is returned; the calling bind paths still mark the
            // placement bound.
            Log.e(TAG, "Fail to inflate the SMGAMAdView with given layoutId" + e.getMessage());
        }
        return adView;
    }

    /**
     * Unlike the display binders this has no catch, so inflation or bind errors reach the caller.
     * A layout inflated here is cast to NativeAdView, so its root must be one; a supplied gamView
     * is passed as it is.
     */
    public View bindGAMNativeAd(View gamView, @LayoutRes int layoutId) {

        // 0 means no template, so the built-in test template layout is used.
        if (layoutId == 0) {
            layoutId = R.layout.gam_native_test_ad;
        }

        SMAdViewFactory.Companion factory = SMAdViewFactory.Companion;
        return factory.createGAMNativeAdView(contextRef.get())
                .bind(mMainContainer, mCurrentSMAd, gamView == null
                        ? (NativeAdView) LayoutInflater.from(contextRef.get()).inflate(layoutId, mMainContainer, false)
                        : gamView);
    }

    /**
     * No catch here either; a supplied view is bound as it is.
     */
    public View bindTaboolaNativeAd(View taboolaView, @LayoutRes int layoutId) {

        // 0 means no layout, so the pencil card layout is used.
        if (layoutId == 0) {
            layoutId = R.layout.pencil_ad_card_v1;
        }

        SMAdViewFactory.Companion factory = SMAdViewFactory.Companion;
        return factory.createTaboolaNativeAdView(contextRef.get())
                .bind(mMainContainer, mCurrentSMAd, taboolaView == null
                        ? LayoutInflater.from(contextRef.get()).inflate(layoutId, mMainContainer, false)
                        : taboolaView);
    }

    /**
     * Create the ad view possibly via inflating the layout
     * If the layout is already inflated, it will configure it for this ad
     */
    public View bindLargeCardAd(View adView, @LayoutRes int layoutId) {
        // Every view looked up below may be missing from a given layout; later uses check for null
        // except the carousel tab layout and the image view on the rounded and circular path.
        ImageView largeCardImage, sponsorLogoImage, thumbNailImageOverlay, largeCardIxreLorBtn, largeCardVideoOverlay, expandBtn, closeBtn;
        TextView adCTA, adTitle, adSummary, adSponsor, adType, appName, expandLabel, closeLabel;
        YahooAdWebView html3dWebview;
        LottieAnimationView avatarAnimationView, logoAnimationView;
        CardView largeCardWrapper;
        TabLayout carouselTabLayout;
        ViewPager carouselViewPager;
        boolean useCarouselAdView = false;
        boolean hasNon2DAssets = false;
        boolean isInsideViewPagerWithLargeCardCarouselTag = false;

        // With no view given, the large-card layout is inflated through inflateLargeCardLayout.
        if (adView == null) {
            adView = inflateLargeCardLayout();
        }

        //inflate imageviews
        largeCardImage = adView.findViewById(R.id.iv_large_card_image);
        sponsorLogoImage = adView.findViewById(R.id.iv_sponsor_logo);
        thumbNailImageOverlay = adView.findViewById(R.id.iv_thumbnail_video_overlay);
        avatarAnimationView = adView.findViewById(R.id.video_ad_avatar_animation_view);
        logoAnimationView = adView.findViewById(R.id.video_ad_logo_animation_view);
        largeCardVideoOverlay = adView.findViewById(R.id.iv_large_card_video_overlay);

        //inflate textviews
        adTitle = adView.findViewById(R.id.tv_large_card_ad_title);
        adCTA = adView.findViewById(R.id.tv_large_card_ad_cta);
        adSummary = adView.findViewById(R.id.tv_large_card_ad_subtitle);
        adSponsor = adView.findViewById(R.id.tv_large_card_ad_sponsor);
        largeCardIxreLorBtn = adView.findViewById(R.id.large_card_ad_feedback_btn);
        expandLabel = adView.findViewById(R.id.tv_large_card_ad_expand_action);
        expandBtn = adView.findViewById(R.id.large_card_ad_expand_btn);
        closeLabel = adView.findViewById(R.id.tv_large_card_ad_close_action);
        closeBtn = adView.findViewById(R.id.large_card_ad_close_btn);
        appName = adView.findViewById(R.id.tv_large_card_app_name);

        //inflate views respectively
        largeCardWrapper = adView.findViewById(R.id.cv_large_card);
        html3dWebview = adView.findViewById(R.id.html_3d_webview);
        carouselViewPager = adView.findViewById(R.id.carousel_viewpager);
        carouselTabLayout = adView.findViewById(R.id.carousel_tab_layout);


        //ad declarations
        if (((GraphicalLargeCardAd) mCurrentSMAd).isCarousel() && carouselViewPager != null) {
            useCarouselAdView = true;
        }
        // 3D content is used only when the layout also has the web view, just as the carousel
        // needs a view pager as well as the ad flag. mCurrentSMAd is cast to GraphicalLargeCardAd
        // without a check throughout, so only such ads may reach this method.
        if (((GraphicalLargeCardAd) mCurrentSMAd).getLargeCardHas3DHtml() && html3dWebview != null) {
            hasNon2DAssets = true;
        }
        boolean appInstallAd = mCurrentSMAd.isAppInstallAd();
        // Collection cards also go through CollectionsMomentsAd.bindCollectionAd below, which
        // casts the same ad to CollectionsMomentsAd.
        boolean isCollectionCard = ((GraphicalLargeCardAd) mCurrentSMAd).isCollectionLargeCard();
        boolean isSponsoredPencil = ((GraphicalLargeCardAd) mCurrentSMAd).isSponsoredPencilAd();
        boolean isSponsoredAd = mCurrentSMAd.isSponsoredAd();
        boolean isExpandableAd = mCurrentSMAd.isExpandableAd();
        boolean isTileAd = mCurrentSMAd.isTileAd();


        if (carouselViewPager != null) {
            // The large-card carousel adapter is chosen when the ad says so or when the view
            // pager's tag equals the LARGE_CARD_CAROUSEL tag; the tag must be a String when set.
            isInsideViewPagerWithLargeCardCarouselTag = ((GraphicalLargeCardAd) mCurrentSMAd).isLargeCardCarousel() || (carouselViewPager.getTag() != null && ((String) carouselViewPager.getTag()).equals(AdCarouselLayoutType.LARGE_CARD_CAROUSEL.getAdViewCarouselLayoutTag()));
        }
        // The content description joins sponsor, headline and, when non-empty, summary; per-card
        // text changes in onPageSelected do not update it.
        if (useCarouselAdView) {
            adView.setContentDescription("Ad from " + mCurrentSMAd.getSponsor() + 
                                       ". " + mCurrentSMAd.getCTAHeadline() + 
                                       ". " + (!TextUtils.isEmpty(mCurrentSMAd.getSummary()) ? 
                                               mCurrentSMAd.getSummary() + ". " : ""));
            ArrayList<MultiImageAsset> multiImageAssetList = ((GraphicalLargeCardAd) mCurrentSMAd).getMultiImageAssets();
            if (isInsideViewPagerWithLargeCardCarouselTag) {
                // Only the large-card adapter receives layoutId; both adapters receive the
                // placement container.
                carouselViewPager.setAdapter(new LargeCardCarouselAdapter(getContext(), multiImageAssetList, (GraphicalLargeCardAd) mCurrentSMAd, mSMAdPlacementConfig, layoutId, this.mMainContainer));
                carouselViewPager.setClipToPadding(false);
            } else {
                carouselViewPager.setAdapter(new GraphicalCarouselAdapter(getContext(), multiImageAssetList, (GraphicalLargeCardAd) mCurrentSMAd, mSMAdPlacementConfig, this.mMainContainer));
                if (mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()) {
                    carouselViewPager.setClipToPadding(false);
                }
            }
            if (mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()) {
                // With style V2, pages get a ten_dp gap, and clipToPadding false lets neighbouring
                // pages draw inside the padding.
                carouselViewPager.setPageMargin(contextRef.get().getResources().getDimensionPixelOffset(R.dimen.ten_dp));
            }
            // The tab layout is used without a null check, so a layout with a carousel view pager
            // must also contain carousel_tab_layout.
            carouselTabLayout.setupWithViewPager(carouselViewPager);

            // Effectively final copies so the anonymous listener can capture them.
            TextView finalAdTitle = adTitle;
            ViewPager finalCarouselViewPager = carouselViewPager;
            TextView finalAdSummary = adSummary;
            TextView finalAdCTA = adCTA;

            carouselViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                {
                    new ArraySet<>();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Logs a per-card impression with a 1-based index, e.g. page 0 logs card_index
                    // "1", then replaces title, summary and CTA with that card's text.
                    HashMap<String, String> extraInfo = new HashMap<>();
                    extraInfo.put("ad_id", mCurrentSMAd.getCreativeId());
                    extraInfo.put("card_index", String.valueOf(position + 1));
                    TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.GRAPHICAL_AD_CAROUSEL_CARD_IMPRESSION, extraInfo);

                    MultiImageAsset multiImageAsset = ((GraphicalLargeCardAd) mCurrentSMAd).getMultiImageAssets().get(position);
                    String headlineString = multiImageAsset.getHeadline();
                    finalAdTitle.setText(headlineString);
                    if (finalAdSummary != null) {
                        finalAdSummary.setText(multiImageAsset.getSummary());
                        if (mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()) {
                            String summary = multiImageAsset.getSummary();
                            boolean isEmpty = true;
                            // Walks the summary by code point so supplementary characters are
                            // tested whole; a summary of only whitespace, e.g. two spaces, counts
                            // as empty, and the title then gets two lines while the summary view
                            // is hidden.
                            for (int i = 0; i < summary.length(); ) {
                                int codePoint = summary.codePointAt(i);
                                if (!Character.isWhitespace(codePoint)) {
                                    isEmpty = false;
                                    break;
                                }
                                i += Character.charCount(codePoint);
                            }
                            if (isEmpty) {
                                finalAdTitle.setMaxLines(2);
                                finalAdSummary.setVisibility(View.GONE);
                            }
                        }
                    } else if (mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()) {
                        // Without a summary view in style V2 the title may use two lines.
                        finalAdTitle.setMaxLines(2);
                    }
                    // The CTA text follows the selected card when the layout has a CTA view.
                    if (finalAdCTA != null) {
                        finalAdCTA.setText(multiImageAsset.getCallToAction());
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Runs on every scroll callback while the drag fraction is above the
                    // threshold, not once per page: dragging from page 2 at fraction 0.5 applies
                    // card 3's params and notifies the action each time.
                    if (mCurrentSMAd != null && positionOffset > CAROUSEL_CARD_POSITION_OFFSET && position != finalCarouselViewPager.getAdapter().getCount()) {
                        ((GraphicalLargeCardAd) mCurrentSMAd).updateAdParamsAndAdUnit(mSMAdPlacementConfig, (position + 1));
                        ((GraphicalLargeCardAd) mCurrentSMAd).notifyAction(mMainContainer);
                    }
                }
            });

            // Taps on the pager go through SMAdClickListener.
            carouselViewPager.setOnClickListener(new SMAdClickListener(this));
        }

        //Checking whether scrollable video full screen is enabled or not
        boolean scrollableVideo = ((GraphicalLargeCardAd) mCurrentSMAd).isScrollableVideo() && !mSMAdPlacementConfig.getDisableScrollableVideo()
                && ((GraphicalLargeCardAd) mCurrentSMAd).isScrollableVideoSupported() && adView.findViewById(R.id.smVideoView) != null;

        // The whole card is clickable; its listener receives the scrollable-video decision, the
        // carousel state and pager, and the sponsored flags.
        if (adView.findViewById(R.id.graphical_large_card_layout) != null) {
            adView.findViewById(R.id.graphical_large_card_layout).setOnClickListener(new SMAdCardClickListener(this, scrollableVideo, useCarouselAdView, carouselViewPager, isSponsoredPencil, isSponsoredAd));
        }

        // isPencilAd and isVideoAd are set only in the pencil branch below, so for card images
        // they stay false and the CTA code treats the ad as neither.
        boolean isPencilAd = false;
        boolean isVideoAd = false;

        // The static image path runs only for ads with neither a carousel nor 3D content.
        if (!useCarouselAdView && !hasNon2DAssets) {
            adView.setContentDescription("Ad from " + mCurrentSMAd.getSponsor() + 
                    ". " + mCurrentSMAd.getCTAHeadline() +
                    ". " + mCurrentSMAd.getSummary() + ". " + mCurrentSMAd.getCTAString());

            AdImageType adImageType = AdImageType.CARD_IMAGE;
            String sponsorIconUrl;
            //pencil ad logic
            if (largeCardVideoOverlay != null || isCollectionCard) {
                // Cards with a video overlay view and collection cards use the 1200x627 image as
                // the main image.
                sponsorIconUrl = ((GraphicalLargeCardAd) mCurrentSMAd).get1200x627ImageUrl();
            } else {
                // Otherwise the layout is treated as a pencil ad: a small image taken from the
                // secondary account icon when present and enabled by the manager, or from the ad's
                // pencil image.
                isPencilAd = true;

                // The native-provider switch decides which underlying ad object is inspected, here
                // and for the pencil image URL.
                if (isNativeAdProvidersEnabled) {
                    isVideoAd = MiscUtils.isVideoAd(mCurrentSMAd.getSMNativeAd(), true);
                } else {
                    isVideoAd = MiscUtils.isVideoAd(mCurrentSMAd.getYahooAdUnit(), true);
                }

                if (!TextUtils.isEmpty(mCurrentSMAd.getSecAcctIconUrl()) && SMAdManager.getInstance().useSecAccountLogo()) {
                    sponsorIconUrl = mCurrentSMAd.getSecAcctIconUrl();
                } else {
                    if (isNativeAdProvidersEnabled) {
                        sponsorIconUrl = MiscUtils.getPencilAdImageUrl(mCurrentSMAd.getSMNativeAd());
                    } else {
                        sponsorIconUrl = MiscUtils.getPencilAdImageUrl(mCurrentSMAd.getYahooAdUnit());
                    }

                }

                // Pencil layouts without the card image view fall back to a rounded, then a
                // circular image view, and the image type chosen picks the Glide transform below.
                if (largeCardImage == null) {
                    ImageView ivAdImageRounded = adView.findViewById(R.id.iv_large_card_image_rounded);
                    ImageView ivAdImageCircular = adView.findViewById(R.id.iv_large_card_image_circular);
                    if (ivAdImageRounded != null) {
                        largeCardImage = ivAdImageRounded;
                        adImageType = AdImageType.ROUNDED_IMAGE;
                    } else if (ivAdImageCircular != null) {
                        largeCardImage = ivAdImageCircular;
                        adImageType = AdImageType.CIRCULAR_IMAGE;
                    }
                    if (largeCardImage != null) largeCardImage.setVisibility(View.VISIBLE);
                }

                // Tile ads force the CTA view visible with a leading icon tinted grey.
                if (isTileAd && adCTA != null) {
                    adCTA.setVisibility(View.VISIBLE);
                    adCTA.setCompoundDrawablesWithIntrinsicBounds(com.yahoo.mobile.client.android.fuji.R.drawable.fuji_technology_fill, 0, 0, 0);
                    adCTA.getCompoundDrawables()[0].setTint(getResources().getColor(com.yahoo.mobile.client.android.fuji.R.color.fuji_grey7));
                }

                // The ad type label, when the pencil layout has one, gets an
                // AdPlacementInfoIconClickListener.
                TextView pencilAdType = adView.findViewById(R.id.pencil_ad_type);
                if (pencilAdType != null) {
                    pencilAdType.setOnClickListener(new AdPlacementInfoIconClickListener(this));
                }
            }

            SimpleImageReadyCallback callback = new SimpleImageReadyCallback();
            // The target ties the download to the chosen image view, which must not be null on
            // this path.
            GlideCustomTarget target = new GlideCustomTarget<>(largeCardImage, callback);
            if (adImageType == AdImageType.CARD_IMAGE) {
                if (MiscUtils.isValidContextForGlide(getContext())) {
                    Glide.with(getContext())
                            .asBitmap()
                            .load(sponsorIconUrl)
                            .apply(getRequestOptions())
                            .into(target);
                }
            } else {
                // Rounded images get the pencil corner radius unless the view's layout height is
                // at least 120 dp, e.g. a fixed 130 dp height gives an 8 dp radius, while
                // WRAP_CONTENT, being negative, keeps the default.
                int cornerRadius = getResources().getDimensionPixelSize(R.dimen.pencil_ad_image_corner_radius); // set default corner radius for square image
                int height = largeCardImage.getLayoutParams().height;
                if (height >= getResources().getDimensionPixelSize(R.dimen.one_twenty_dp)) { // increase corner radius for larger images
                    cornerRadius = getResources().getDimensionPixelSize(R.dimen.eight_dp);
                }
                // Video pencil ads and circular views get a circle crop with 4 px padding; other
                // rounded views get a centre crop with rounded corners and no padding.
                if (isVideoAd || adImageType == AdImageType.CIRCULAR_IMAGE) { // display rounded logo image for video ads
                    largeCardImage.setPadding(4, 4, 4, 4);
                    if (MiscUtils.isValidContextForGlide(getContext())) {
                        Glide.with(getContext())
                                .asBitmap()
                                .load(sponsorIconUrl)
                                .circleCrop()
                                .into(target);
                    }
                } else {
                    largeCardImage.setPadding(0, 0, 0, 0);
                    if (MiscUtils.isValidContextForGlide(getContext())) {
                        Glide.with(getContext())
                                .asBitmap()
                                .load(sponsorIconUrl)
                                .transform(new CenterCrop(), new RoundedCorners(cornerRadius))
                                .into(target);
                    }
                }
            }
        }
        // Load failures are logged and reported but do not stop the rest of the card from binding.
        if (hasNon2DAssets) {
            try {
                html3dWebview.loadUrl(((GraphicalLargeCardAd) mCurrentSMAd).get3DHtmlUrl());
                html3dWebview.setOnTouchListener(new SMAdTouchInterceptListener());
            } catch (Exception e) {
                Log.e(TAG, "Graphical Large Card Ad creation exception. errorMessage : " + e.toString());
                TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.LARGE_CARD_AD_VIEW_CREATION_FAILED, null, true);
            }
        }
        // Collection cards get their extra views bound onto the same adView.
        if (isCollectionCard) {
            CollectionsMomentsAd.bindCollectionAd(this, (CollectionsMomentsAd) mCurrentSMAd, adView);
        }

        // The sponsor is limited to one line and a configured width in ems, truncated with an
        // ellipsis at the end.
        if (adSponsor != null) {
            adSponsor.setMaxLines(getResources().getInteger(R.integer.text_max_lines_single));
            adSponsor.setMaxEms(getResources().getInteger(R.integer.large_card_sponsor_text_ems_limit));
            adSponsor.setEllipsize(TextUtils.TruncateAt.END);
            adSponsor.setText(((GraphicalLargeCardAd) mCurrentSMAd).getSponsor());
        }

        if (adCTA != null) {
            // With hide-if-unavailable on, the CTA text comes from getCTAStringOrNull and the view
            // is hidden when it returns null.
            if (mSMAdPlacementConfig.getHideCTAIfUnavailable()) {
                String cta = getCTAStringOrNull();
                if (cta != null) {
                    adCTA.setText(cta);
                } else {
                    adCTA.setVisibility(View.GONE);
                }
            } else {
                // Otherwise an empty CTA falls back to a default string; for video or app-install
                // ads the config's large-card CTA replaces it only when set, and if that is empty
                // the layout's own text is kept.
                String cta = TextUtils.isEmpty(mCurrentSMAd.getCTAString()) ?
                        getResources().getString(R.string.large_card_cta_btn_msg) :
                        mCurrentSMAd.getCTAString();

                if (isVideoAd || appInstallAd) {
                    String largeCardCTA = getSMAdPlacementConfig().getLargeCardCTA();
                    if (!TextUtils.isEmpty(largeCardCTA))
                        adCTA.setText(largeCardCTA);
                } else adCTA.setText(cta);
            }
        }

        // On carousels, onPageSelected later overwrites summary and title per card.
        if (adSummary != null) {
            adSummary.setText(((GraphicalLargeCardAd) mCurrentSMAd).getSummary());
        }

        if (adTitle != null) {
            adTitle.setText(mCurrentSMAd.getCTAHeadline());
        }

        // The sponsor logo is loaded only into a view the layout shows; an empty or null URL hides
        // it.
        if (sponsorLogoImage != null && sponsorLogoImage.getVisibility() == View.VISIBLE) {
            final String logoImageURL = mCurrentSMAd.getLogoImageURL();
            RequestOptions options;
            if (logoImageURL != null && !logoImageURL.isEmpty()) {
                // autoClone makes the manager's shared options copy themselves before the circle
                // crop is added, so the shared instance is not changed.
                BaseRequestOptions requestOptions = SMAdManager.getInstance().getRequestOptions();
                options = requestOptions != null
                        ? ((RequestOptions) requestOptions.autoClone()).apply(RequestOptions.circleCropTransform())
                        : RequestOptions.circleCropTransform();
                if (MiscUtils.isValidContextForGlide(getContext())) {
                    Glide.with(getContext())
                            .load(logoImageURL)
                            .apply(options)
                            .listener(new NoOpRequestListener())
                            .into(sponsorLogoImage);
                }
            } else {
                sponsorLogoImage.setVisibility(View.GONE);
            }
        }

        // Expandable ads show the app name when present and, when the layout has both views of a
        // pair, the expand and close controls.
        if (isExpandableAd) {
            String appNameStr = mCurrentSMAd.getAppName();
            if (appName != null && !TextUtils.isEmpty(appNameStr)) {
                appName.setVisibility(View.VISIBLE);
                appName.setText(appNameStr);
            }

            if (expandLabel != null && expandBtn != null) {
                expandLabel.setVisibility(View.VISIBLE);
                expandBtn.setVisibility(View.VISIBLE);

                expandLabel.setOnClickListener(new SMAdExpandClickListener(this, layoutId));
                expandBtn.setOnClickListener(new SMAdExpandButtonListener(this, layoutId));
            }

            if (closeLabel != null && closeBtn != null) {
                closeLabel.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.VISIBLE);

                // Both close controls call closeAdInContainer.
                closeLabel.setOnClickListener(clicked -> closeAdInContainer());
                closeBtn.setOnClickListener(clicked -> closeAdInContainer());
            }
        }

        // getRatingPercent is a fraction scaled to five stars, e.g. 0.84 gives 4.2 stars; a rating
        // of zero leaves the bar in its layout visibility.
        float rating = (float) mCurrentSMAd.getRatingPercent() * 5.0F;
        RatingBar ratingStars = adView.findViewById(R.id.rating_stars);
        TextView ratingsTotalCount = adView.findViewById(R.id.ratings_total_count);
        int ratingCount = mCurrentSMAd.getRatingCount();
        if (ratingStars != null && rating > 0) {
            ratingStars.setVisibility(View.VISIBLE);
            ratingStars.setRating(rating);
        }

        // The count is shown only when positive: compact mode abbreviates it through formatNumber,
        // any other mode formats it into the ratings_total_count string.
        if (ratingsTotalCount != null && ratingCount > 0) {
            ratingsTotalCount.setVisibility(View.VISIBLE);
            switch (getSMAdPlacementConfig().getAppInstallRatingType()) {
                case APP_INSTALL_RATING_TYPE_COMPACT: {
                    ratingsTotalCount.setText(MiscUtils.formatNumber(Long.valueOf(ratingCount)));
                    break;
                }
                default: {
                    ratingsTotalCount.setText(String.format(getResources().getString(R.string.ratings_total_count), ratingCount));
                    break;
                }
            }
        }

        // With the manager's IxreLor flow on, the button is shown and runs submitIxreLorPrimary;
        // otherwise it is hidden and the ad type label gets an advertisement icon. Either way the
        // label gets an AbstractPlacementInfoIconListener.
        boolean enableNewIxreLorFlow = SMAdManager.getInstance().isIxreLorEnabled();

        if (enableNewIxreLorFlow && largeCardIxreLorBtn != null) {

            largeCardIxreLorBtn.setVisibility(View.VISIBLE);
            largeCardIxreLorBtn.setOnClickListener(clicked -> submitIxreLorPrimary(this));

            adType = adView.findViewById(R.id.large_card_ad_type);
            if (adType != null) {
                adType.setOnClickListener(new AbstractPlacementInfoIconListener(this));
            }

        } else {
            if (largeCardIxreLorBtn != null) {
                largeCardIxreLorBtn.setVisibility(View.GONE);
            }
            Drawable drawable = MiscUtils.getVectorDrawable(getContext(), R.drawable.large_card_advertisement_icon, R.dimen.fourteen_dp);
            adType = adView.findViewById(R.id.large_card_ad_type);
            if (adType != null) {
                // Pencil and collection cards keep their label without the trailing icon.
                if (!isPencilAd && !isCollectionCard) {
                    adType.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null); // always on right
                }
                adType.setOnClickListener(new AbstractPlacementInfoIconListener(this));
            }
        }

        // Reports the ad shown after the first layout pass, once its visibility can be checked.
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                notifyShown(mMainContainer);
            }
        });

        // Clearing first leaves this as the only scroll listener; each scroll re-runs notifyShown,
        // which reports at most once per bind through isNotifyShown.
        mScrollChangesHelper.clear();
        mScrollChangesHelper.addViewToListen(mMainContainer, new ListenScrollChangesHelper.OnScrollChangeListenerCompat() {
            @Override
            public void onScrollChange(View scrollView, int x, int y, int oldX, int oldY) {
                notifyShown(mMainContainer);
                MiscUtils.getYLocationOnScreen(mMainContainer);
                if(mMainContainer instanceof ScrollView || mMainContainer instanceof NestedScrollView) {
                    Rect scrollBounds = new Rect();
                    mMainContainer.getGlobalVisibleRect(scrollBounds);
                }
            }
        });

        return adView;
    }

    /**
     * Checked in order: video ads get the watch label; app-install or tile ads with their own CTA
     * keep it; app-install ads without one get the install label; ads with a sponsored asset, or
     * tile ads, get the default label; anything else returns null. E.g. a tile ad with no CTA gets
     * the default label.
     */
    private String getCTAStringOrNull() {
        if (mCurrentSMAd.isVideoAd()) {
            return getResources().getString(R.string.cta_watch);
        } else if (mCurrentSMAd.getCTAString() != null && (mCurrentSMAd.isAppInstallAd() || mCurrentSMAd.isTileAd())) {
            return mCurrentSMAd.getCTAString();
        } else if (mCurrentSMAd.isAppInstallAd()) {
            return getResources().getString(R.string.cta_install);
        } else if (mCurrentSMAd.getSMSponsoredAsset() != null || mCurrentSMAd.isTileAd()) {
            return getResources().getString(R.string.large_card_cta_btn_msg);
        } else {
            return null;
        }
    }

    public SMAdPlacementConfig getSMAdPlacementConfig() {return mSMAdPlacementConfig;}

    /**
     * Polls every ASSET_DELAY_MILLIS with no time limit until the image is downloaded or the
     * handler is cleared, e.g. by releaseAdView or detach. The return value is the state at this
     * call. On success it removes every pending callback on the shared handler, not only its own.
     */
    public final boolean awaitImageDownload(SMAd ad, long startDelay) {
        boolean imageDownLoaded = ad.isImageDownloaded();
        if (imageDownLoaded) {
            handler.removeCallbacksAndMessages(null);
            long endDelay = System.currentTimeMillis();
            Log.d(TAG, "ImageDownloaded wait: " + (endDelay - startDelay));
            notifyAdReady();
        } else {
            handler.postDelayed(() -> {
                awaitImageDownload(ad, startDelay);
            }, ASSET_DELAY_MILLIS);
        }
        return imageDownLoaded;
    }

    public final boolean awaitPanoImageDownload(SMAd ad) {
        // The ad must be an SMPanoramaAd; polling works like awaitImageDownload with the longer
        // panorama interval.
        boolean panoImageDownLoaded = ((SMPanoramaAd) ad).isPanoImageDownloaded();
        if (panoImageDownLoaded) {
            handler.removeCallbacksAndMessages(null);
            notifyAdReady();
        } else {
            handler.postDelayed(() -> {
                awaitPanoImageDownload(ad);
            }, PANO_DELAY_MILLIS);
        }

        return panoImageDownLoaded;
    }

    public final boolean isCountdownClear() {
        // The ad is shown only if there is no countdown or it ends more than 5 mins from now
        Long adCountDownTime = mCurrentSMAd.getCountDownTime();
        // Past countdowns give a negative difference and also block readiness; e.g. a countdown
        // ten minutes ahead gives 600000, above 300000, so the ad is shown, while two minutes
        // ahead gives 120000 and it is not. toMillis on a millisecond value leaves it unchanged.
        return adCountDownTime == null || adCountDownTime - System.currentTimeMillis() > TimeUnit.MILLISECONDS.toMillis(COUNTDOWN_DIFF_THRESHOLD);
    }

    /**
     * Create the ad view possibly via inflating the layout
     * If the layout is already inflated, it will configure it for this ad
     */
    public final void bindMideMexViews() {
        // If error at the creation step, do nothing
        if (mCurrentSMAd == null) {
            // Returns before touching any view when no ad is set.
            Log.d(TAG, "Ad Unit is null during creation");
            return;
        }

        try {
            // All lookups run on this placement, so the card from inflateAdCard must already be
            // attached to it; which views exist depends on the layout chosen there.
            SMMuteUnmuteButton muteUnmuteButton = findViewById(R.id.sponsored_moments_ad_un_mute_button);
            FrameLayout adVideoContainer = findViewById(R.id.sponsored_moments_ad_video_container);
            SMTouchPointImageView adImageOnly = findViewById(R.id.sponsored_moments_image_only_ad);
            FrameLayout adImageContainer = findViewById(R.id.sponsored_moments_image_only_ad_container);
            RelativeLayout ctaLayout = findViewById(R.id.cta_layout);

            AdType activeAdType = getAdType();
            // Used only for the image-only view; the tap part is omitted when there is no CTA
            // string.
            String contentDescription = "Ad from " + mCurrentSMAd.getSponsor() +
                                     ". " + mCurrentSMAd.getCTAHeadline() +
                                     (TextUtils.isEmpty(mCurrentSMAd.getCTAString()) ? 
                                         "." : 
                                         ". Tap to " + mCurrentSMAd.getCTAString());
            
            if (adImageOnly != null) {
                adImageOnly.setContentDescription(contentDescription);
            }

            FrameLayout panoramaContainer = findViewById(R.id.panorama_container);
            panoImageView = findViewById(R.id.panorama_image_view);
            panoScrollView = findViewById(R.id.panorama_scroll_view);
            SMPanoScrollBarView panoScrollBar = findViewById(R.id.panorama_scrollbar);

            // In fixed-layout mode both image views stretch to fill their bounds; both must exist
            // in the inflated layout.
            if (getSMAdPlacementConfig().getUseLayoutParams()) {
                adImageOnly.setScaleType(ImageView.ScaleType.FIT_XY);
                panoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                adImageOnly.setAdjustViewBounds(true);
                panoImageView.setAdjustViewBounds(true);
            }

            switch (activeAdType) {
                case DYNAMIC_MOMENTS:
                    FrameLayout adDynamicContainer = findViewById(R.id.dynamic_moments_dynamic_ad_container);
                    // Resize ad container to the correct aspect ratio
                    int mediaAdWidth = PORTRAIT_IMAGE_WIDTH;
                    // The 720x1280 frame is scaled to screen width, e.g. 1080 px wide gives 1080 *
                    // 1280 / 720 = 1920 px tall, centred vertically by resizeAdContainer.
                    int mediaAdHeight = PORTRAIT_IMAGE_HEIGHT;
                    int spWidth = screenWidth;
                    int spHeight = screenHeight;
                    resizeAdContainer(mediaAdWidth, mediaAdHeight, spWidth, spHeight, adDynamicContainer, null);
                    break;

                case PLAYABLE_MOMENTS:
                    FrameLayout adPlayableContainer = findViewById(R.id.playable_moments_ad_container);
                    // Passing the screen size as media size keeps the screen's aspect, so the
                    // container is screen sized and its top margin is only the config's yOffset.
                    resizeAdContainer(screenWidth, screenHeight, screenWidth, screenHeight, adPlayableContainer, null);
                    break;

                case HTML_3D:
                    YahooAdWebView webADView = findViewById(R.id.html_3d_webview);
                    // Touches on the 3D web view go to PanoramaSMTouchListener; a failed load is
                    // logged and reported without aborting the rest.
                    PanoramaSMTouchListener webADTouchListener = new PanoramaSMTouchListener(this, 0);
                    webADView.setOnTouchListener(webADTouchListener);
                    try {
                        webADView.loadUrl(((SM3DHtmlAd) mCurrentSMAd).getM3DHtmlUrl());
                    } catch (Exception e) {
                        Log.e(TAG, "3D Html Ad creation exception. errorMessage : " + e);
                        TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_VIEW_CREATION_FAILED, null, true);
                    }
                    break;

                // Only the static image is left visible; the image goes through
                // HotspotImageReadyCallback and the container takes the portrait image's aspect,
                // e.g. 1080x1350 on a 1080x2400 screen gives a 1350 px container with a 525 px top
                // margin plus yOffset.
                case IMAGE_AD:
                    panoImageView.setVisibility(View.GONE);
                    panoramaContainer.setVisibility(View.GONE);
                    adVideoContainer.setVisibility(View.GONE);
                    muteUnmuteButton.setVisibility(View.GONE);
                    adImageOnly.setVisibility(View.VISIBLE);

                    GlideCustomTarget target = new GlideCustomTarget<>(adImageOnly, new HotspotImageReadyCallback(this));

                    if (MiscUtils.isValidContextForGlide(getContext())) {
                        Glide.with(getContext())
                                .asBitmap()
                                .load(mCurrentSMAd.getPortraitImageUrl())
                                .apply(getRequestOptions())
                                .into(target);
                    }

                    resizeAdContainer(mCurrentSMAd.getPortraitImageWidth(), mCurrentSMAd.getPortraitImageHeight(), screenWidth, screenHeight, adImageContainer, ctaLayout);
                    Log.d(TAG, "SM image ad is being created");
                    break;

                case AD_360:
                    adVideoContainer.setVisibility(View.GONE);
                    adImageContainer.setVisibility(View.GONE);
                    muteUnmuteButton.setVisibility(View.GONE);
                    panoImageView.setVisibility(View.VISIBLE);
                    panoramaContainer.setVisibility(View.VISIBLE);
                    panoramaContainer.setContentDescription("Ad from " + mCurrentSMAd.getSponsor() + ". " + mCurrentSMAd.getCTAHeadline());
                    panoScrollBar.setVisibility(View.VISIBLE);

                    // Playback starts paused when the config asks for it or in peek mode; the same
                    // flag is passed to Panorama and checked again below.
                    boolean pauseAd = mSMAdPlacementConfig.getPauseAdAtStart() || peekMode;
                    panorama = new Panorama(getContext(), (SMPanoramaAd) mCurrentSMAd, this, panoramaContainer, panoImageView, panoScrollView, panoScrollBar, pauseAd);
                    // The container is screen wide and as tall as the panorama's aspect height.
                    resizeAdContainer(screenWidth, panorama.getAspectRatioHeight(), screenWidth, screenHeight, panoramaContainer, ctaLayout);

                    if (mSMAdPlacementConfig.getPauseAdAtStart() || peekMode) {
                        panorama.pausePanorama();
                    } else {
                        // Only a running panorama gets touch and click handling and the gyro
                        // watchdog, first run after GYRO_WATCHDOG_DELAY_MILLIS.
                        panoImageView.setOnClickListener(panorama.getPanoClickListener());
                        panoImageView.setOnTouchListener(panorama.getPanoTouchListener());
                        handler.postDelayed(new YLocationPollRunnable(this, 0), GYRO_WATCHDOG_DELAY_MILLIS);
                    }
                    break;

                // Native upgrade ads show their 1200x627 image in the image-only view; the bitmap
                // is applied only while an ad is still set.
                case NATIVE_UPGRADE:
                    adImageOnly = findViewById(R.id.sponsored_moments_image_only_ad);
                    String imgUrl = ((SMNativeUpgradeAd) mCurrentSMAd).get1200x627ImageUrl();
                    GlideCustomTarget imageTarget = new GlideCustomTarget<>(adImageOnly, new GlideResourceReadyCallBack() {
                        @Override
                        public void onResourceReady(Bitmap resource, ImageView adImageView, HotpsotIconDrawable iconDrawable) {
                            if (mCurrentSMAd != null) {
                                adImageView.setImageBitmap(resource);
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource) {

                        }
                    });
                    if (MiscUtils.isValidContextForGlide(getContext())) {
                        Glide.with(getContext())
                                .asBitmap()
                                .load(imgUrl)
                                .apply(getRequestOptions())
                                .into(imageTarget);
                    }
                    break;

                case COLLECTION_AD:
                    // Uses currentAdView, which the callers assign from inflateAdCard before
                    // calling this method.
                    CollectionsMomentsAd.bindCollectionAd(this, (CollectionsMomentsAd) mCurrentSMAd, currentAdView);
                    break;

                default:
                    break;
            }

            mScrollChangesHelper.clear();
            // Each scroll of the main container recomputes the offset through updateScrollOffset
            // and update.
            mScrollChangesHelper.addViewToListen(mMainContainer, new ListenScrollChangesHelper.OnScrollChangeListenerCompat() {
                @Override
                public void onScrollChange(View scrollView, int x, int y, int oldX, int oldY) {
                    updateScrollOffset();
                }
            });
            Log.d(TAG, "Ad object used - " + mCurrentSMAd);
        } catch (Exception e) {
            // Any exception ends binding early; views already set up stay as they are and a
            // creation-failed event is logged.
            Log.e(TAG, "Sponsored Moment Ad creation exception. errorMessage : " + e);
            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_VIEW_CREATION_FAILED, null, true);
        }

    }

    /**
     * Flags are checked in a fixed order, so an ad flagged both 360 and collection counts as
     * COLLECTION_AD, and large card wins over HTML 3D; anything unflagged is IMAGE_AD. VIDEO_AD is
     * never returned here.
     */
    public AdType getAdType() {
        if (dmAd) {
            return AdType.DYNAMIC_MOMENTS;
        } else if (collectionAd) {
            return AdType.COLLECTION_AD;
        } else if (ad360) {
            return AdType.AD_360;
        } else if (playableMomentsAd) {
            return AdType.PLAYABLE_MOMENTS;
        } else if (largeCardAd) {
            return AdType.LARGE_CARD_AD;
        } else if (portrait3DHtmlAd) {
            return AdType.HTML_3D;
        } else if (nativeUpgradeAd) {
            return AdType.NATIVE_UPGRADE;
        }

        return AdType.IMAGE_AD;
    }

    /**
     * DISPLAY_AD_CARD is never returned here; large cards are split by their carousel flag, which
     * requires mCurrentSMAd to be a GraphicalLargeCardAd.
     */
    public AdLayoutType getAdLayoutType() {
        if (largeCardAd) {
            if (((GraphicalLargeCardAd) mCurrentSMAd).isCarousel()) {
                return AdLayoutType.LARGE_CARD_CAROUSEL;
            } else {
                return AdLayoutType.LARGE_CARD;
            }
        } else {
            return AdLayoutType.SPONSORED_MOMENTS;
        }
    }

    /**
     * Always the config's unit or its default, never the on-demand or secondary name.
     */
    @Override
    public String getAdUnitString() {
        return getAdUnitStringOrDefault();
    }

    public final void notifyAdReady() {
        // The host callback is weakly held; once it is collected, readiness is dropped silently.
        if (mSMAdPlacementCallback != null && mSMAdPlacementCallback.get() != null) {
            mSMAdPlacementCallback.get().onAdReady();
            Log.d(TAG, "Gave AdReady callback for - " + this);
        }
    }

    /**
     * Replaces the ad with an overlay of configured height. Non-large cards use this view's
     * parent, or mMainContainer when unparented, and return silently if neither exists; in
     * horizontal fixed-layout mode a blurred copy of the image is shown instead of the overlay.
     * Large cards clear mMainContainer and put the overlay there. mCurrentSMAd must be set.
     */
    @Override
    public void hideAdInContainer() {
        if (!mCurrentSMAd.getIsLargeCard()) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent == null) parent = mMainContainer;
            if (parent == null) return;

            removeAllViews();
            setOnClickListener(null);
            if (mSMAdPlacementConfig.isHorizontalPlacement() && getSMAdPlacementConfig().getUseLayoutParams()) {
                hideImageViewInContainer(parent);
            } else {
                View hideAdOverlayLayout = View.inflate(getContext(), R.layout.fb_r_hide_ad_overlay, null);
                if (hideAdOverlayLayout != null) {
                    parent.addView(hideAdOverlayLayout);
                    parent.getLayoutParams().height = getSMAdPlacementConfig().getAdHideLayoutHeight();
                    requestLayout();
                }
            }
        } else {
            mMainContainer.removeAllViews();
            View hideAdOverlayLayout = View.inflate(getContext(), R.layout.fb_r_hide_ad_overlay, null);
            if (hideAdOverlayLayout != null) {
                mMainContainer.addView(hideAdOverlayLayout);
                mMainContainer.getLayoutParams().height = getSMAdPlacementConfig().getAdHideLayoutHeight();
                requestLayout();
            }
        }
    }


    /**
     * Adds a blurred, 70 percent opaque copy of the portrait image to parent, only in fixed-layout
     * mode; otherwise nothing is added and the parent stays as hideAdInContainer left it.
     */
    public void hideImageViewInContainer(ViewGroup parent) {

        View blurredAdContainer = View.inflate(contextRef.get(), R.layout.smad_card, null);
        SMTouchPointImageView adImageView = blurredAdContainer.findViewById(R.id.sponsored_moments_image_only_ad);
        RelativeLayout ctaLayout = blurredAdContainer.findViewById(R.id.cta_layout);
        if (getSMAdPlacementConfig().getUseLayoutParams()) {
            adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            adImageView.setAdjustViewBounds(true);
            adImageView.setVisibility(View.VISIBLE);

            GlideCustomTarget target = new GlideCustomTarget<>(adImageView, new ImageReadyCallback(this));
            if (MiscUtils.isValidContextForGlide(getContext())) {
                Glide.with(getContext())
                        .asBitmap()
                        .load(mCurrentSMAd.getPortraitImageUrl())
                        .transform(new GlideBlurTransformation(contextRef.get()))
                        .apply(getRequestOptions())
                        .into(target);
            }
            blurredAdContainer.setAlpha((float) 0.7);
            parent.addView(blurredAdContainer);
            requestLayout();
        }
    }

    /**
     * Order matters: the web view and classic unit are found through currentAdView, so they are
     * torn down before the children are removed and the reference is cleared. Afterwards a load
     * method can bind again because currentAdView is null.
     */
    public void releaseAdView() {

        // clear delay
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Remove scroll listeners
        if (mScrollChangesHelper != null) {
            mScrollChangesHelper.clear();
        }

        // Destroy current adView if it is set
        if (currentAdView != null) {
            destroyDisplayWebView();
            clearTaboolaUnit();
            removeAllViews();
            adContainer = null;
            adCardContainer = null;
            currentAdView = null;
        }

        // Destroy current gamAdView if it is set
        if (gamDisplayAdView != null) {
            gamDisplayAdView = null;
            // A later GAM bind starts from LOADING again rather than the last ad's status.
            gamAdStatus = GAMUtils.GamAdStatus.LOADING;
        }
    }

    /**
     * Must be called before any fetch or bind. A null config throws; once a config is set, later
     * calls return true without change even with a different config. Returns false when the unit
     * config is missing, not landscape compatible or an invalid GAM banner config, and then no
     * listener or dwell tracker is set up.
     */
    public boolean init(SMAdPlacementConfig config) {
        if (config == null) {
            throw new IllegalArgumentException(getResources().getString(R.string.sm_placement_config_null));
        }

        // Guard to make sure we are not loaded again for each view
        if (mSMAdPlacementConfig != null) {
            return true;
        }

        mSMAdPlacementConfig = config;
        // Only a weak reference to the config's callback is kept, so the host must hold it.
        mSMAdPlacementCallback = new WeakReference<>(mSMAdPlacementConfig.getSMAdPlacementCallback());
        // Passes this placement as placeholder listener only when GAM placeholders are enabled.
        fetcherOptions = new SMAdFetcherOptions(mSMAdPlacementConfig.getPageContextParams(),
                                                mSMAdPlacementConfig.isOnDemandFetch(),
                                                mSMAdPlacementConfig.getEnableGamAdPlaceholder(),
                                                SMAdManager.getInstance().getEnableGAMAdLoader(),
                                                mSMAdPlacementConfig.getEnableGamAdPlaceholder() ? this : null,
                                                mSMAdPlacementConfig.getAdInstrumentationCallback(),
                                                mSMAdPlacementConfig.getArticleAdMeta());

        placementOptions = new SMAdPlacementOptions(mSMAdPlacementConfig.getEnableGAMAdLabel(), mSMAdPlacementConfig.getEnableGamAdPlaceholder());

        if (!mSMAdPlacementConfig.getDisableAdFetch()) {
            SMAdUnitConfig unitConfig = SMAdManager.getInstance().getAdUnitConfig(getAdUnitStringOrDefault());
            if (unitConfig == null) {
                Log.e(TAG, "Null Adunit config");
                return false;
            }

            if (!MiscUtilsKt.INSTANCE.isAdUnitLandscapeCompatible(getContext(), getAdUnitStringOrDefault())) {
                Log.e(TAG, "Ad config is not landscape compatible");
                return false;
            }

            if (!MiscUtilsKt.INSTANCE.isValidGAMBannerAdUnitConfig(getAdUnitStringOrDefault())) {
                Log.e(TAG, "Size list is empty for GAM banner ad");
                return false;
            }

            // The on-demand path creates the dwell tracker itself before it returns true.
            if (fetcherOptions.getOnDemandFetch()) {
                // The same unit config is registered again under the on-demand name, e.g.
                // "home_on_demand" for "home", after a missing ad network path is set to the unit
                // name. The listener is added before the fetch so an ad enqueued by it reaches
                // onAdEnqueued.
                SMAdUnitConfig adUnitConfig = SMAdManager.getInstance().getAdUnitConfig(getAdUnitStringOrDefault());
                String adNetworkAdPath = adUnitConfig.getAdNetworkAdPath();
                if (adNetworkAdPath == null) {
                    adUnitConfig.setAdNetworkAdPath(getAdUnitStringOrDefault());
                }
                // Generate separate adunitconfig for ad fetcher
                SMAdManager.getInstance().updateAdUnitConfig(getOnDemandAdUnitString(), adUnitConfig, 0);

                SMAdFetcher.getInstance().addAdQueueListenerWithFetcherOptions(this, getOnDemandAdUnitString(), fetcherOptions);
                SMAdFetcher.getInstance().fetchOnDemandAds(getOnDemandAdUnitString(), fetcherOptions);
                dwellTracker = new DwellTracker(DWELL_NUM_SPLITS);
                return true;
            }

            //Do an initial synchronous check for a native ad that might exist in the fetcher
            getAdAndDoCallback(getAdUnitString());
            // The synchronous attempt above always uses the refilling fetch on the default unit.
            // Only when it finds nothing does the placement listen, on the default unit and, with
            // the waterfall active, on the secondary unit too.
            if (mCurrentSMAd == null) {
                SMAdFetcher.getInstance().addAdQueueListenerWithFetcherOptions(this, getAdUnitStringOrDefault(), fetcherOptions);

                // Add listener for secondary adUnit if mmwaterfall is enabled
                if (isMMWaterfallActive()) {
                    SMAdFetcher.getInstance().addAdQueueListenerWithFetcherOptions(this, getSecondaryAdUnitString(), fetcherOptions);
                }
            }
        }

        // Also reached when fetching is disabled, so such placements still track dwell.
        dwellTracker = new DwellTracker(DWELL_NUM_SPLITS);

        return true;
    }

    /**
     * E.g. "home" becomes "home_on_demand"; init and refreshAd use the same name for registering
     * and fetching.
     */
    private String getOnDemandAdUnitString() {
        return getAdUnitString() + "_on_demand";
    }

    private String getSecondaryAdUnitString() {
        return mSMAdPlacementConfig.getSecondaryAdUnitString();
    }

    /**
     * Records the current epoch time in milliseconds under one of two shared-store keys, scoped to
     * the config's unit; callers pass true only for large cards with the waterfall active.
     */
    private void setMideMexLastSeenTimeStamp(boolean isMobileWaterfall) {
        long timeStamp = new Date().getTime();
        if (isMobileWaterfall) {
            SMAdSharedStore.getInstance(getContext().getApplicationContext()).setLong("key_mobile_moments_waterfall_ad_last_seen_timestamp", mSMAdPlacementConfig.getAdUnitString(), timeStamp);
        } else {
            SMAdSharedStore.getInstance(getContext().getApplicationContext()).setLong("key_sponsored_moments_ad_last_seen_timestamp", mSMAdPlacementConfig.getAdUnitString(), timeStamp);
        }
    }

    public boolean isAdCreated() {
        return adBound;
    }

    public boolean is50PercAdVisible() {
        return adHalfVisible;
    }

    public boolean isLargeCard() {
        return largeCardAd;
    }

    /**
     * A view counts as visible when it and its ancestors are shown and its global visible rect
     * overlaps the screen rect by any amount.
     */
    public boolean isVisible(View v) {
        if(v == null) return false;
        if (!v.isShown()) return false;
        Rect actual = new Rect(0, 0, screenWidth, screenHeight);
        Rect testRect = new Rect();
        v.getGlobalVisibleRect(testRect);
        return testRect.intersect(actual);
    }

    /**
     * Set through setOnVideoStatusListener.
     */
    public interface onVideoStatusListener {
        void onVideoFinish();

        void onVideoLoaded();

        void onVideoMuteUnmute(boolean muted);
    }

    /**
     * Chosen in bindLargeCardAd from the image views the layout provides, and selects the Glide
     * transform there.
     */
    public enum AdImageType {
        CARD_IMAGE,  // card image
        ROUNDED_IMAGE, // rounded Square Image
        CIRCULAR_IMAGE // circular image
    }

    /**
     * The tag value is compared with a view pager's tag in bindLargeCardAd to select the
     * large-card carousel adapter.
     */
    public enum AdCarouselLayoutType {
        LARGE_CARD_CAROUSEL("large_card_carousel");

        private String mAdViewCarouselLayoutTag;

        AdCarouselLayoutType(String adViewCarouselLayoutTag) {
            mAdViewCarouselLayoutTag = adViewCarouselLayoutTag;
        }

        public String getAdViewCarouselLayoutTag() {
            return mAdViewCarouselLayoutTag;
        }
    }

    public enum AdLayoutType {
        SPONSORED_MOMENTS,
        LARGE_CARD,
        LARGE_CARD_CAROUSEL,
        DISPLAY_AD_CARD
    }

    public enum AdType {
        DYNAMIC_MOMENTS,
        VIDEO_AD,
        IMAGE_AD,
        AD_360,
        PLAYABLE_MOMENTS,
        LARGE_CARD_AD,
        HTML_3D,
        NATIVE_UPGRADE,
        COLLECTION_AD,
    }

    /**
     * SPONSORED_PENCIL_AD_CLICKED and SPONSORED_AD_CLICKED are delivered together with the ad
     * through dispatchAdEvent; the others without it.
     */
    public enum AdEvent {
        AD_CLICKED,
        AD_EXPAND_BUTTON,
        AD_CTA_BUTTON,
        SPONSORED_PENCIL_AD_CLICKED,
        SPONSORED_AD_CLICKED
    }

    /**
     * Both the manager's switch and the placement config must enable it; requires init to have set
     * the config.
     */
    public final boolean isMMWaterfallActive() {
        return SMAdManager.getInstance().isMMWaterfallEnabled() && mSMAdPlacementConfig.isMMWaterfall();
    }

    /**
     * The web view is detached from its parent before destroy is called on it.
     */
    public final void destroyDisplayWebView() {
        if (currentAdView != null) {
            SMDisplayAdWebView smDisplayAdWebView = currentAdView.findViewById(R.id.display_ad_webview);
            if (smDisplayAdWebView != null) {
                if (smDisplayAdWebView.getParent() != null) {
                    ((ViewGroup) smDisplayAdWebView.getParent()).removeView(smDisplayAdWebView);
                }
                smDisplayAdWebView.destroy();
            }
        }
    }

    /**
     * Clears the classic unit only if the current view contains one.
     */
    public final void clearTaboolaUnit() {
        if (currentAdView != null) {
            TBLClassicUnit tblClassicUnit = currentAdView.findViewById(R.id.taboola_classic_ad_container);
            if (tblClassicUnit != null) {
                tblClassicUnit.clear();
            }
        }
    }

    @Override
    public void onIxreLorComplete() {
        Log.i(TAG, "Ad feedback completed");
    }

    @Override
    public void onAdvertiseWithUs() {
        // With native providers the advertise page opens in an in-app web view; otherwise a
        // browser activity is launched with the object id of the ad's unit, which must be a
        // YahooNativeAdUnitImpl for the cast to succeed.
        if (isNativeAdProvidersEnabled) {
            MiscUtilsKt.INSTANCE.launchNativeAdWebView(getContext(),
                    getResources().getString(R.string.large_card_advertise_url));
        } else {
            LaunchUtils.launchBrowserActivity(getContext(),
                    ((YahooNativeAdUnitImpl) mCurrentSMAd.getYahooAdUnit()).getAdObjectId(),
                    getResources().getString(R.string.large_card_advertise_url), false);
        }
    }

    public String getGamReturnedAdSize() {
        return gamReturnedAdSize;
    }

    /**
     * Stores the status even when no GAM view exists yet, so bindGAMDisplayAd passes it to the
     * next view.
     */
    @Override
    public void removePlaceholderView(GAMUtils.GamAdStatus adStatus) {
        gamAdStatus = adStatus;
        if (gamDisplayAdView != null) gamDisplayAdView.removePlaceholderView(adStatus);
    }

    /**
     * Video ads are left playing; 360 ads are paused and their pan listeners replaced with a
     * PausedPanoramaClickListener; dynamic moments ads are paused through their creator. Other
     * types are untouched.
     */
    public final void pausePlaybackIfHidden() {
        if (!videoAd) {
            if (ad360) {
                Panorama pano = panorama;
                if (pano != null) {
                    pano.pausePanorama();
                    panoImageView.setOnClickListener(null);
                    panoImageView.setOnTouchListener(null);
                    panoImageView.setOnClickListener(new PausedPanoramaClickListener(this));
                }
            } else if (dmAd) {
                DMDynamicAdCreator creator = dmAdCreator;
                if (creator != null) {
                    creator.pause();
                }
            }
        }
    }

    /**
     * Does nothing before init, when there is no callback reference. Error 20 with the waterfall
     * active triggers one retry on the secondary unit instead of being reported; e.g. a first 20
     * retries, a second 20 before any ad is taken reaches the callback. The listener is removed in
     * every case, so later enqueues are not seen until something registers it again.
     */
    @Override
    public void onAdError(int errorCode, String message) {
        if (mSMAdPlacementCallback != null) {
            if (isMMWaterfallActive() && errorCode == 20 && !usedSecondaryUnit) {
                // if error is NO_INVENTORY and we haven't used secondary, switch to secondary ad units
                usedSecondaryUnit = true;
                getAdAndDoCallback(getSecondaryAdUnitString());
            } else if (mSMAdPlacementCallback.get() != null) {
                // otherwise, send the errorCode to the listener
                mSMAdPlacementCallback.get().onAdError(errorCode);
            }

            // Remove itself from adfetcher listener
            SMAdFetcher.getInstance().removeAdQueueListener(this);
        }
    }

    /**
     * Removes self as listener from the adFetcher once an ad is available
     */
    @Override
    public void onAdEnqueued() {
        //Try to get something from the queue, and pop it onto the global ad
        //Then call notifyAdReady again if the read worked
        getAdAndDoCallback();
        // The no-argument fetch re-derives the unit, including the on-demand and secondary names.
        // The listener stays registered until an ad is actually taken, and clearing
        // usedSecondaryUnit lets the next failure fall back again.
        if (mCurrentSMAd != null) {
            SMAdFetcher.getInstance().removeAdQueueListener(this);
            usedSecondaryUnit = false;
        }
    }

    public void stopVideoAd() {
    }

    /**
     * currentAdView must be set. The single-element arrays are mutable state shared by the scroll
     * listener and the polling runnable: the visibility start time and whether timing has started.
     * Clearing the helper first removes earlier listeners, and a new Handler is created per call;
     * the runnable and that handler are handed to a PollingAttachStateListener on currentAdView.
     */
    public final void setupTaboolaViewability() {
        mScrollChangesHelper.clear();
        long[] impressionTime = new long[]{0};
        boolean[] impressionComplete = new boolean[]{false};
        mScrollChangesHelper.addViewToListen(currentAdView, new ListenScrollChangesHelper.OnScrollChangeListenerCompat() {
            @Override
            public void onScrollChange(View scrollView, int x, int y, int oldX, int oldY) {
                checkTaboolaImpression(SMAdPlacement.this, impressionTime, impressionComplete);
            }
        });
        Handler handler = new Handler();
        TouchPointPollingRunnable runnable = new TouchPointPollingRunnable(this, impressionTime, impressionComplete, handler);
        currentAdView.addOnAttachStateChangeListener(new PollingAttachStateListener(handler, runnable));
    }

    /**
     * The ad counts as visible when at least half its height is on screen. The first visible check
     * starts the timer; a later check 1000 ms or more after it fires an impression for
     * SMTaboolaNativeAd ads and restarts the timer, e.g. checks at 0, 600 and 1100 ms fire once,
     * at 1100. Dropping below half resets both values. Other ad classes never fire here.
     */
    public static void checkTaboolaImpression(SMAdPlacement placement, long[] impressionTime, boolean[] impressionComplete) {
        Rect currentRect = new Rect();
        boolean visible = placement.currentAdView.getGlobalVisibleRect(currentRect);
        if (visible && currentRect.height() >= (placement.currentAdView.getHeight() / 2)) {
            if (!impressionComplete[0]) {
                impressionComplete[0] = true;
                impressionTime[0] = System.currentTimeMillis();
            } else {
                long currTime = System.currentTimeMillis();
                if (currTime - impressionTime[0] >= ASSET_DELAY_MILLIS) {
                    if (placement.mCurrentSMAd instanceof SMTaboolaNativeAd) {
                        ((SMTaboolaNativeAd) placement.mCurrentSMAd).fireImpression();
                        impressionTime[0] = System.currentTimeMillis();
                    }
                }
            }
        } else {
            impressionComplete[0] = false;
            impressionTime[0] = 0;
        }
    }

    /**
     * Active only when the manager enables edge-to-edge GAM video, and then replaces earlier
     * scroll listeners. The web view resumes while the ad's top is within half a screen of the top
     * edge and pauses otherwise, e.g. on a 2400 px screen a top at -1000 resumes and one at 1500
     * pauses.
     */
    public final void setupGamEdgeToEdgeVideo() {
        if (SMAdManager.getInstance().isGamEdgeToEdgeVideoAdEnabled()) {
            mScrollChangesHelper.clear();
            mScrollChangesHelper.addViewToListen(currentAdView, new ListenScrollChangesHelper.OnScrollChangeListenerCompat() {
                @Override
                public void onScrollChange(View scrollView, int x, int y, int oldX, int oldY) {
                    int scrollOffset = MiscUtils.getYLocationOnScreen(currentAdView);
                    WebView webView = currentAdView.findViewById(R.id.display_ad_webview);

                    // Pause if hidden when we reach 50% of the screen up or down, resume otherwise
                    if (Math.abs(scrollOffset) <= (screenHeight / 2)) {
                        if (webView != null) {
                            webView.onResume();
                        }
                    } else {
                        if (webView != null) {
                            webView.onPause();
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears this placement's children and inflates a layout chosen by ad type into it. The peek
     * drawable is used only in peek mode, and a given layout id only replaces the default card
     * layout. Layouts from View.inflate with this as root return the placement itself; the dynamic
     * moments and playable paths return whatever their creators build.
     */
    public final View inflateAdCard(Context context, @Nullable Drawable peekBackgroundDrawable, @Nullable @LayoutRes Integer peekLayoutId) {
        View view = null;
        this.removeAllViews();
        int layoutId = 0;
        if (getAdType().equals(AdType.DYNAMIC_MOMENTS)) {
            // The creator starts paused when the config or peek mode asks for it.
            dmAdCreator = new DMDynamicAdCreator(this, mCurrentSMAd, mSMAdPlacementConfig, mSMAdPlacementConfig.getPauseAdAtStart() || peekMode);
            // Create the main view for the DM ad
            view = dmAdCreator.init(context);
        } else if(getAdType().equals(AdType.COLLECTION_AD)) {
            view = View.inflate(context, R.layout.collection_moments_ad_card, this);
        } else if (getAdType().equals(AdType.PLAYABLE_MOMENTS)) {
            PlayableMomentsAdHelper playableMomentsAdHelper = new PlayableMomentsAdHelper(this, getContextRef(), mCurrentSMAd);
            view = playableMomentsAdHelper.initPlayableMomentsAd();
        } else if (getAdType().equals(AdType.HTML_3D)) {
            view = View.inflate(context, R.layout.html_3d_ad_card, this);
        } else if (getAdType().equals(AdType.NATIVE_UPGRADE)) {
            view = View.inflate(context, R.layout.sm_native_upgrade_card, this);
        } else {
            if (peekLayoutId != null) {
                layoutId = peekLayoutId;
            } else if (mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()) {
                layoutId = R.layout.smad_card_v2;
            } else {
                layoutId = R.layout.smad_card;
            }
            // A given layout id wins, then the V2 card, then the classic card.
            view = View.inflate(context, layoutId, this);
        }

        // Looked up on the placement after inflation; adContainer is used below without a null
        // check, so every layout built here must contain it.
        adCardContainer = findViewById(R.id.sponsored_moments_ad_card_container);
        adContainer = findViewById(R.id.sponsored_moments_ad_container);
        // Outside expanded mode the container is forced to exactly one screen with a bottom margin
        // of minus the screen height, and update later moves it with setTranslationY.
        if (!expandedAdMode) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            lp.bottomMargin = screenHeight * -1;
            adContainer.setLayoutParams(lp);
        }

        // HTML 3D colours are hex strings prefixed with "#" and parsed with Color.parseColor,
        // which throws on malformed values; the exception propagates to the caller. A white CTA
        // background becomes a 3 px white outline, -1 being opaque white, instead of a fill.
        if (getAdType().equals(AdType.HTML_3D)) {
            TextView moreInfoTextView = findViewById(R.id.sponsored_moments_ad_title);
            TextView contentTextView = findViewById(R.id.sponsored_moments_ad_sponsor);
            TextView adTextView = findViewById(R.id.sponsored_moments_ad_desc);
            TextView ctaTextView = findViewById(R.id.sponsored_moments_3d_cta);
            adTextView.setText(mCurrentSMAd.getSummary());
            moreInfoTextView.setText(mCurrentSMAd.getCTAHeadline());
            contentTextView.setText(mCurrentSMAd.getSponsor());
            contentTextView.setContentDescription("Ad from " + mCurrentSMAd.getSponsor());
            final int textColor = Color.parseColor("#" + ((SM3DHtmlAd) mCurrentSMAd).getM3DHtmlTextColor());
            adTextView.setTextColor(textColor);
            contentTextView.setTextColor(textColor);
            moreInfoTextView.setTextColor(textColor);
            adCardContainer.setBackgroundColor(Color.parseColor("#" + ((SM3DHtmlAd) mCurrentSMAd).getM3DHtmlBGGradient1()));
            // Button background
            if (((SM3DHtmlAd) mCurrentSMAd).getM3DHtmlCTABgColor().equals("FFFFFF")) {
                ((GradientDrawable) ctaTextView.getBackground()).setStroke(3, -1);
            } else {
                ((GradientDrawable) ctaTextView.getBackground()).setColor(Color.parseColor("#" + ((SM3DHtmlAd) mCurrentSMAd).getM3DHtmlCTABgColor()));
                ((GradientDrawable) ctaTextView.getBackground()).setStroke(0, 0);
            }

            ctaTextView.setText(mCurrentSMAd.getCTAString());
        } else if (getAdType().equals(AdType.NATIVE_UPGRADE)) {
            TextView moreInfoTextView = findViewById(R.id.sponsored_moments_ad_title);
            TextView contentTextView = findViewById(R.id.sponsored_moments_ad_sponsor);
            TextView adTextView = findViewById(R.id.sponsored_moments_ad_desc);
            TextView ctaTextView = findViewById(R.id.sponsored_moments_native_upgrade_cta);
            adTextView.setText(mCurrentSMAd.getSummary());
            moreInfoTextView.setText(mCurrentSMAd.getCTAHeadline());
            contentTextView.setText(mCurrentSMAd.getSponsor());
            if (((SMNativeUpgradeAd) mCurrentSMAd).getBGGradient1() != null) {
                adCardContainer.setBackgroundColor(Color.parseColor("#" + ((SMNativeUpgradeAd) mCurrentSMAd).getBGGradient1()));
            } else {
                adCardContainer.setBackgroundColor(Color.BLACK);
            }

            // Button background
            if (((SMNativeUpgradeAd) mCurrentSMAd).getCTABgColor() != null) {
                if (((SMNativeUpgradeAd) mCurrentSMAd).getCTABgColor().equals("FFFFFF")) {
                    ((GradientDrawable) ctaTextView.getBackground()).setStroke(3, -1);
                } else {
                    ((GradientDrawable) ctaTextView.getBackground()).setColor(Color.parseColor("#" + ((SMNativeUpgradeAd) mCurrentSMAd).getCTABgColor()));
                    ((GradientDrawable) ctaTextView.getBackground()).setStroke(0, 0);
                }
            }

            final int textColor = !TextUtils.isEmpty(((SMNativeUpgradeAd) mCurrentSMAd).getTextColor()) ? Color.parseColor("#" + ((SMNativeUpgradeAd) mCurrentSMAd).getTextColor()) : Color.WHITE;
            adTextView.setTextColor(textColor);
            contentTextView.setTextColor(textColor);
            moreInfoTextView.setTextColor(textColor);

            ctaTextView.setText(mCurrentSMAd.getCTAString());
        }
        // The mute button reflects the muted field and, when present, routes taps through
        // MuteCloseBottomSheetClickListener.
        muteButton = adCardContainer.findViewById(R.id.sponsored_moments_ad_un_mute_button);

        if (muteButton != null) {
            if (muted) {
                muteButton.mute();
            } else {
                muteButton.unmute();
            }

            muteButton.setOnClickListener(new MuteCloseBottomSheetClickListener(this, 0));
        }

        // The normal header and separator are hidden when disabled or in peek mode; peek mode then
        // builds its own header, footer, CTA and controls.
        if (mSMAdPlacementConfig.getDisableAdHeader() || peekMode) {
            ConstraintLayout headerContainer = view.findViewById(R.id.sponsored_moments_ad_header_container);

            if(headerContainer != null) {
                headerContainer.setVisibility(View.GONE);
            }

            View viewSeparator = view.findViewById(R.id.sponsored_moments_ad_separator);
            if(viewSeparator != null) {
                viewSeparator.setVisibility(View.GONE);
            }

            if (peekMode) {
                Drawable backgroundToColor = null;
                ConstraintLayout header = view.findViewById(R.id.sponsored_moments_peek_ad_header_container);
                if (header != null) {
                    header.setVisibility(View.VISIBLE);
                    if (peekBackgroundDrawable != null) {
                        header.setBackground(peekBackgroundDrawable);
                        if (mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()) {
                            int backgroundTintColorRes = mSMAdPlacementConfig.getDarkMode() ? R.color.sponsored_moments_peek_ad_header_start_background_tint_color_dark : R.color.sponsored_moments_peek_ad_header_start_background_tint_color_light;
                            header.setBackgroundTintList(ContextCompat.getColorStateList(contextRef.get(), backgroundTintColorRes));
                        }
                        // A separate mutated copy is made for the footer, so tinting or changing
                        // one background does not affect the other through shared drawable state.
                        backgroundToColor = peekBackgroundDrawable.getConstantState().newDrawable().mutate();
                    }
                }

                TextView sponsorText = view.findViewById(R.id.tv_sponsored_moments_peek_ad_sponsor_set);
                // The "_set" variants are used only when the config asks for the peek ad layout
                // and they exist; otherwise the plain views are used. The same rule applies to the
                // type label, feedback button and CTA below.
                if (sponsorText == null || !mSMAdPlacementConfig.getPeekAdLayout()) {
                    sponsorText = view.findViewById(R.id.tv_sponsored_moments_peek_ad_sponsor);
                }
                if (sponsorText != null) {
                    sponsorText.setVisibility(VISIBLE);
                    sponsorText.setText(mCurrentSMAd.getSponsor());
                }

                TextView typeText = view.findViewById(R.id.tv_sponsored_moments_peek_ad_type_set);
                if (typeText == null || !mSMAdPlacementConfig.getPeekAdLayout()) {
                    typeText = view.findViewById(R.id.tv_sponsored_moments_peek_ad_type);
                }
                if (typeText != null) {
                  typeText.setVisibility(VISIBLE);
                  typeText.setOnClickListener(new AbstractPlacementInfoIconClickListener(this));
                }

                // Same logo rule as large cards: an empty URL hides the view, and the shared Glide
                // options are cloned before cropping.
                ImageView logoImageView = view.findViewById(R.id.iv_sponsor_logo);
                if (logoImageView != null) {
                    final String logoImageURL = mCurrentSMAd.getLogoImageURL();
                    RequestOptions options;
                    if (logoImageURL != null && !logoImageURL.isEmpty()) {
                        BaseRequestOptions requestOptions = SMAdManager.getInstance().getRequestOptions();
                        options = requestOptions != null
                                ? ((RequestOptions) requestOptions.autoClone()).apply(RequestOptions.circleCropTransform())
                                : RequestOptions.circleCropTransform();

                        if (MiscUtils.isValidContextForGlide(getContext())) {
                            // Not passing any listeners here
                            Glide.with(getContext())
                                    .load(logoImageURL)
                                    .apply(options)
                                    .into(logoImageView);
                        }
                    } else {
                        logoImageView.setVisibility(View.GONE);
                    }
                }

                ImageView ixreLorBtn = view.findViewById(R.id.sponsored_moments_peek_ad_feedback_set);
                if (ixreLorBtn == null || !mSMAdPlacementConfig.getPeekAdLayout()) {
                    ixreLorBtn = view.findViewById(R.id.sponsored_moments_peek_ad_feedback_btn);
                }
                // The peek feedback button is shown only with the manager's IxreLor flow on and
                // runs submitIxreLorSecondary.
                boolean enableNewIxreLorFlow = SMAdManager.getInstance().isIxreLorEnabled();
                if (enableNewIxreLorFlow && ixreLorBtn != null) {
                    ixreLorBtn.setVisibility(View.VISIBLE);
                    ixreLorBtn.setOnClickListener(clicked -> submitIxreLorSecondary(this));
                }

                ImageView adExpandBtn = view.findViewById(R.id.sponsored_moments_peek_ad_expand);
                if (adExpandBtn != null) {
                    adExpandBtn.setVisibility(View.VISIBLE);
                    adExpandBtn.setOnClickListener(new com.google.android.material.search.AdExpandClickListener(this, 1));
                }

                ConstraintLayout footer = view.findViewById(R.id.sponsored_moments_peek_ad_footer_container);
                if (footer != null) {
                    footer.setVisibility(View.VISIBLE);
                    // The footer gets the copied drawable only if the header had a peek background
                    // to copy.
                    if (backgroundToColor != null) {
                        if (mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()) {
                            int backgroundTintColorRes = mSMAdPlacementConfig.getDarkMode() ? R.color.sponsored_moments_peek_ad_header_start_background_tint_color_dark : R.color.sponsored_moments_peek_ad_header_start_background_tint_color_light;
                            footer.setBackgroundTintList(ContextCompat.getColorStateList(contextRef.get(), backgroundTintColorRes));
                        }
                        footer.setBackground(backgroundToColor);
                    }
                    TextView ctaTextView = view.findViewById(R.id.tv_sponsored_moments_peek_ad_cta_set);
                    if (ctaTextView == null || !mSMAdPlacementConfig.getPeekAdLayout()) {
                        ctaTextView = view.findViewById(R.id.tv_sponsored_moments_peek_ad_cta);
                    }

                    if (ctaTextView != null) {
                        ctaTextView.setVisibility(View.VISIBLE);
                        ctaTextView.setOnClickListener(new com.google.android.material.datepicker.AdCtaClickListener(this, 1));
                    }
                }
                // Dynamic moments peek cards route card, header and footer taps to AD_CLICKED;
                // dmAdCreator is non-null here because this method created it for this type.
                // Touches on its view pager go to SMAdTouchForwardListener, with gestureDetector
                // prepared alongside.
                if (getAdType() == AdType.DYNAMIC_MOMENTS) {
                    view.setOnClickListener(new com.google.android.material.search.AdCardClickListener(this, 1));
                    View viewPager = dmAdCreator.getViewPager();
                    if (viewPager != null) {
                        TapGestureListener tapListener = new TapGestureListener();
                        gestureDetector = new GestureDetector(context, tapListener);
                        viewPager.setOnTouchListener(new SMAdTouchForwardListener(this));
                    }

                    if (header != null) {
                        header.setOnClickListener(clicked -> dispatchAdEvent(AdEvent.AD_CLICKED));
                    }

                    if (footer != null) {
                        footer.setOnClickListener(clicked -> dispatchAdEvent(AdEvent.AD_CLICKED));
                    }
                }
            }
        } else {
            // Outside peek mode a horizontal placement blanks the start label, and the header
            // shows either the feedback button or an advertisement icon with an
            // AbstractPlacementInfoIconTapListener.
            TextView start = findViewById(R.id.sponsored_moments_ad_start);
            if (mSMAdPlacementConfig.isHorizontalPlacement()) {
                start.setText("");
            }

            boolean enableNewIxreLorFlow = SMAdManager.getInstance().isIxreLorEnabled();
            ImageView ixreLorBtn = findViewById(R.id.sponsored_moments_feedback_btn);

            if (enableNewIxreLorFlow && ixreLorBtn != null) {
                ixreLorBtn.setVisibility(View.VISIBLE);
                ixreLorBtn.setOnClickListener(clicked -> submitIxreLorTertiary(this));
            } else {
                adHeaderText = findViewById(R.id.sponsored_moments_ad_header);
                Drawable drawable = MiscUtils.getVectorDrawable(getContext(), R.drawable.smad_advertisement_icon, R.dimen.twelve_dp);
                adHeaderText.setCompoundDrawablesRelative(null, null, drawable, null); // always on right
                adHeaderText.setOnClickListener(new AbstractPlacementInfoIconTapListener(this));
            }
        }

        return view;
    }

    /**
     * Sizes fl to spWidth with the media's aspect and centres it vertically in spHeight, plus the
     * config's yOffset; a media width of 0 or less changes nothing. E.g. 720x1280 media on a
     * 1080x2340 screen gives height 1080 * 1280 / 720 = 1920, difference 420 and top margin 210
     * plus yOffset. In fixed-layout mode the size comes from the config instead.
     */
    public void resizeAdContainer(int mediaAdWidth, int mediaAdHeight, int spWidth, int spHeight, FrameLayout fl, RelativeLayout ctaLayout) {
        // Resize ad container to the correct aspect ratio
        if (mediaAdWidth > 0) {
            FrameLayout.LayoutParams layoutParams;
            // Multiplying before dividing keeps integer precision, with one truncation at the end.
            int height = spWidth * mediaAdHeight / mediaAdWidth;
            int dif = spHeight - height;
            if (getSMAdPlacementConfig().getUseLayoutParams()) {
                layoutParams = new FrameLayout.LayoutParams(getSMAdPlacementConfig().getLayoutWidth(), getSMAdPlacementConfig().getmLayoutHeight());
            } else {
                layoutParams = new FrameLayout.LayoutParams(spWidth, height);
            }
            if (getSMAdPlacementConfig().getUseLayoutParams()) {
                if (getSMAdPlacementConfig().isHorizontalPlacement()) {
                    // A horizontal fixed layout is centred in spHeight, e.g. 2340 tall with a 1000
                    // px layout gives (2340 - 1000) / 2 = 670 plus yOffset.
                    int padding = (spHeight - getSMAdPlacementConfig().getmLayoutHeight()) / 2;
                    layoutParams.topMargin = padding + getSMAdPlacementConfig().getyOffset();
                } else {
                    layoutParams.topMargin = getSMAdPlacementConfig().getyOffset();
                }
            } else {
                layoutParams.topMargin = dif / 2 + mSMAdPlacementConfig.getyOffset();
            }

            if (ctaLayout != null) {
                // The config's margin params object, when present, is modified in place to the
                // media size; its top margin is shifted down by half the leftover height, e.g. 20
                // + 420 / 2 = 230. Without one, a fresh object with zero margins is used.
                ViewGroup.MarginLayoutParams marginLayoutParamsCTALayout = mSMAdPlacementConfig.getCTAMarginParams();
                if (marginLayoutParamsCTALayout == null) {
                    marginLayoutParamsCTALayout = new ViewGroup.MarginLayoutParams(spWidth, height);
                } else {
                    marginLayoutParamsCTALayout.width = spWidth;
                    marginLayoutParamsCTALayout.height = height;
                }
                int prevTopMargin = marginLayoutParamsCTALayout.topMargin;
                RelativeLayout.LayoutParams ctaLayoutParams = new RelativeLayout.LayoutParams(marginLayoutParamsCTALayout);
                ctaLayoutParams.topMargin = prevTopMargin + dif / 2;
                ctaLayout.setLayoutParams(ctaLayoutParams);
            }

            fl.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fetches a new ad for this placement and rebinds the current view with it
     */
    public void refreshAd() {
        // The old type is remembered so the previous GAM web view or classic unit can be torn down
        // after the new ad's flags overwrite the fields.
        boolean redoGAMDisplayAd = gamAd;
        boolean redoTaboolaAd = taboolaAd;
        // Does nothing before a first successful bind or when fetching is disabled.
        if (!adBound || mSMAdPlacementConfig.getDisableAdFetch()) {
            return;
        }

        // On-demand placements only start a fetch and listen again; the view is not rebuilt here,
        // and a GAM display web view is destroyed right away.
        if (fetcherOptions.getOnDemandFetch()) {
            if (redoGAMDisplayAd) {
                destroyDisplayWebView();
            }
            SMAdFetcher.getInstance().fetchOnDemandAds(getOnDemandAdUnitString(), fetcherOptions);
            SMAdFetcher.getInstance().addAdQueueListenerWithFetcherOptions(this, getOnDemandAdUnitString(), fetcherOptions);
            return;
        }

        // If nothing new is queued, mCurrentSMAd still holds the previous ad, which passes the
        // null check and is rebuilt.
        getAdAndDoCallback();
        if (mCurrentSMAd == null) {
            return;
        }
        if (redoGAMDisplayAd) {
            destroyDisplayWebView();
        }
        if (redoTaboolaAd) {
            clearTaboolaUnit();
        }
        currentAdView = null;
        adBound = false;
        largeCardAd = mCurrentSMAd.getIsLargeCard();
        gamAd = mCurrentSMAd.isGAMAd();
        taboolaAd = mCurrentSMAd.isTaboolaAd();
        if (!largeCardAd) {
            if (gamAd) {
                currentAdView = bindGAMDisplayAd(null, 0);
                setupGamEdgeToEdgeVideo();
            } else if (taboolaAd) {
                currentAdView = bindTaboolaClassicSafely();
            } else {
                currentAdView = inflateAdCard(getContext(), null, null);
                bindMideMexViews();
            }
        } else {
            if (gamAd) {
                currentAdView = bindGAMNativeAd(null, 0);
            } else if (taboolaAd) {
                currentAdView = bindTaboolaNativeAd(null, 0);
                setupTaboolaViewability();
            } else {
                currentAdView = bindLargeCardAd(null, 0);
            }
        }
        adBound = true;
        // Resetting the flags lets the new ad's view telemetry and impression fire again.
        isNotifyShown = false;
        isNotifyAdView = false;
        // Large cards with the waterfall active use the waterfall timestamp key; everything else
        // uses the sponsored moments key.
        setMideMexLastSeenTimeStamp(isMMWaterfallActive() && largeCardAd); // set Mobile Moments waterfall ad last timestamp
    }

    /**
     * Replaces current ad data with the given ad
     * @param ad The downloaded version of the ad that will be used to replace the existing view
     */
    public void refreshAd(SMAd ad) {
        // Rebuilds the view for a supplied ad without fetching; unlike refreshAdForContainer it
        // rebuilds even when the ad is the same object.
        boolean redoGAMDisplayAd = gamAd;
        boolean redoTaboolaAd = taboolaAd;
        if (!adBound) {
            return;
        }

        // A null ad clears mCurrentSMAd and returns with the old views still in place.
        this.mCurrentSMAd = ad;
        if (this.mCurrentSMAd == null) {
            return;
        }
        dmAd = this.mCurrentSMAd.isDMAd();
        ad360 = this.mCurrentSMAd.is360Ad();
        playableMomentsAd = this.mCurrentSMAd.isPlayableMomentsAd();
        largeCardAd = this.mCurrentSMAd.getIsLargeCard();
        portrait3DHtmlAd = this.mCurrentSMAd.isPortrait3DHtml();
        nativeUpgradeAd = this.mCurrentSMAd.isIsNativeUpgrade();
        collectionAd = this.mCurrentSMAd.isCollectionMoments();
        gamAd = this.mCurrentSMAd.isGAMAd();
        taboolaAd = this.mCurrentSMAd.isTaboolaAd();
        if (redoGAMDisplayAd) {
            destroyDisplayWebView();
        }
        if (redoTaboolaAd) {
            clearTaboolaUnit();
        }
        currentAdView = null;
        adBound = false;
        if (!largeCardAd) {
            if (gamAd) {
                currentAdView = bindGAMDisplayAd(null, 0);
                setupGamEdgeToEdgeVideo();
            } else if (taboolaAd) {
                currentAdView = bindTaboolaClassicSafely();
            } else {
                currentAdView = inflateAdCard(getContext(), null, null);
                bindMideMexViews();
            }
        } else {
            if (gamAd) {
                currentAdView = bindGAMNativeAd(null, 0);
            } else if (taboolaAd) {
                currentAdView = bindTaboolaNativeAd(null, 0);
                setupTaboolaViewability();
            } else {
                currentAdView = bindLargeCardAd(null, 0);
            }
        }
        adBound = true;
        isNotifyShown = false;
        isNotifyAdView = false;
        setMideMexLastSeenTimeStamp(isMMWaterfallActive() && largeCardAd); // set Mobile Moments waterfall ad last timestamp
    }

    // Set the size of the ad view to maintain the correct ad rendering (i.e. In peek card but fills container)
    public int getAdHeight(boolean peekMode, SMAd ad) {
        // Starts from the peek card height. A large card, by argument or by the current flag, or
        // any gamAd or taboolaAd uses WRAP_CONTENT; other ads keep the peek height in peek mode
        // and use the full screen height otherwise. The peekMode parameter shadows the field.
        int height = getResources().getDimensionPixelSize(R.dimen.sponsored_moments_peek_view_height); // Defaults to peek card for smad
        boolean isLargeCard = false;
        if (ad != null && ad.getIsLargeCard()) {
          isLargeCard = true;
        } else if (largeCardAd) {
          isLargeCard = true;
        }
        if (!isLargeCard && !gamAd && !taboolaAd) {
            if (!peekMode) {
                // Don't change the normal smad size
                height = screenHeight;
            }
        } else {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return height;
    }

    /**
     * Binds with a peek background; there is no reload when a view already exists.
     */
    public View peekAdForContainer(ViewGroup mainContainer, SMAd mCurrentSMAd, Drawable peekBackgroundDrawable) {
        return peekAdForContainer(mainContainer, mCurrentSMAd, false, null, peekBackgroundDrawable);
    }

    public View peekAdForContainer(ViewGroup mainContainer, SMAd mCurrentSMAd, View gamOverlayView, Drawable peekBackgroundDrawable) {
        return peekAdForContainer(mainContainer, mCurrentSMAd, false, gamOverlayView, peekBackgroundDrawable);
    }

    /**
     * Binds only when nothing is bound; with a view present and reloadPrimaryAd set, it hands the
     * ad to refreshAdForContainer. Only the plain card branch turns peekMode on; GAM and classic
     * views keep the current value.
     */
    public View peekAdForContainer(ViewGroup mainContainer,
                                   SMAd mCurrentSMAd,
                                   boolean reloadPrimaryAd,
                                   View gamOverlayView, Drawable peekBackgroundDrawable) {
        if (currentAdView == null && mCurrentSMAd != null) {
            this.mCurrentSMAd = mCurrentSMAd;
            if (mainContainer != null) {
                mMainContainer = mainContainer;
            }
            adBound = false;
            videoAd = this.mCurrentSMAd.isVideoAd(true);
            dmAd = this.mCurrentSMAd.isDMAd();
            ad360 = this.mCurrentSMAd.is360Ad();
            playableMomentsAd = this.mCurrentSMAd.isPlayableMomentsAd();
            largeCardAd = this.mCurrentSMAd.getIsLargeCard();
            portrait3DHtmlAd = this.mCurrentSMAd.isPortrait3DHtml();
            nativeUpgradeAd = this.mCurrentSMAd.isIsNativeUpgrade();
            collectionAd = this.mCurrentSMAd.isCollectionMoments();
            gamAd = this.mCurrentSMAd.isGAMAd();
            taboolaAd = this.mCurrentSMAd.isTaboolaAd();
            if (!largeCardAd) {
                if (gamAd) {
                    currentAdView = bindGAMDisplayAd(gamOverlayView, 0);
                    setupGamEdgeToEdgeVideo();
                } else if (taboolaAd) {
                    currentAdView = bindTaboolaClassicAd(gamOverlayView, 0);
                } else {
                    peekMode = true;
                    currentAdView = inflateAdCard(getContext(), peekBackgroundDrawable, null);
                    bindMideMexViews();
                    pausePlaybackIfHidden();
                    notifyShownAfterPeek();
                }
            } else {
                peekMode = false;
                if (gamAd) {
                    currentAdView = bindGAMNativeAd(gamOverlayView, 0);
                } else if (taboolaAd) {
                    currentAdView = bindTaboolaNativeAd(gamOverlayView, 0);
                    setupTaboolaViewability();
                } else {
                    currentAdView = bindLargeCardAd(gamOverlayView, 0);
                }
            }
            adBound = true;
        } else {
            if (reloadPrimaryAd) {
                return refreshAdForContainer(mCurrentSMAd, gamOverlayView, peekBackgroundDrawable);
            }
        }
        return currentAdView;
    }

    /**
     * Returns null unless native ad providers are enabled. The response is parsed into an ad that
     * is bound only when no view exists; a failed parse or an existing view returns the current
     * view.
     */
    public View loadAdFromResponseWithLayoutID(ViewGroup mainContainer,
                                                 String response,
                                                 @Nullable @LayoutRes Integer layoutId) {

        if (!isNativeAdProvidersEnabled) {
            return null;
        }
        SMAd ad = NativeAdParser.INSTANCE.getSMAdFromStringResponse(response);

        if (currentAdView == null && ad != null) {
            this.mCurrentSMAd = ad;
            if (mainContainer != null) {
                mMainContainer = mainContainer;
            }
            adBound = false;
            videoAd = this.mCurrentSMAd.isVideoAd(true);
            dmAd = this.mCurrentSMAd.isDMAd();
            ad360 = this.mCurrentSMAd.is360Ad();
            playableMomentsAd = this.mCurrentSMAd.isPlayableMomentsAd();
            largeCardAd = this.mCurrentSMAd.getIsLargeCard();
            portrait3DHtmlAd = this.mCurrentSMAd.isPortrait3DHtml();
            nativeUpgradeAd = this.mCurrentSMAd.isIsNativeUpgrade();
            collectionAd = this.mCurrentSMAd.isCollectionMoments();
            gamAd = this.mCurrentSMAd.isGAMAd();
            taboolaAd = this.mCurrentSMAd.isTaboolaAd();

            if (!largeCardAd) {
                if (gamAd) {
                    currentAdView = bindGAMDisplayAd(null, 0);
                    setupGamEdgeToEdgeVideo();
                } else if (taboolaAd) {
                    currentAdView = bindTaboolaClassicSafely();
                } else {
                    currentAdView = inflateAdCard(getContext(), null, null);
                    bindMideMexViews();
                }
            } else {
                View container = null;
                // A layout id is inflated as the container for large cards only; non-large ads
                // ignore it.
                if (layoutId != null) {
                    container = LayoutInflater.from(getContext()).inflate(layoutId, this.mMainContainer, false);
                }
                if (gamAd) {
                    currentAdView = bindGAMNativeAd(container, 0);
                } else if (taboolaAd) {
                    currentAdView = bindTaboolaNativeAd(container, 0);
                    setupTaboolaViewability();
                } else {
                    currentAdView = bindLargeCardAd(container, 0);
                }
            }
            adBound = true;
        }

        return currentAdView;
    }

    /**
     * Logic to get and display an ad
     * Will trigger the "ad ready" callback
     */
    public void getAdAndDoCallback(String adUnitString) {
        // Unlike the no-argument form this always uses the refilling fetch and exactly the given
        // unit, with no on-demand or secondary override, so init and onAdError choose the unit
        // themselves.
        SMAd ad = SMAdFetcher.getInstance().getAdAndFetchIfNeededWithFetcherOptions(adUnitString, fetcherOptions);

        if (ad != null) {
            mCurrentSMAd = ad;
            videoAd = mCurrentSMAd.isVideoAd(true);
            dmAd = mCurrentSMAd.isDMAd();
            ad360 = mCurrentSMAd.is360Ad();
            playableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
            largeCardAd = mCurrentSMAd.getIsLargeCard();
            portrait3DHtmlAd = mCurrentSMAd.isPortrait3DHtml();
            nativeUpgradeAd = mCurrentSMAd.isIsNativeUpgrade();
            collectionAd = mCurrentSMAd.isCollectionMoments();
            gamAd = mCurrentSMAd.isGAMAd();
            taboolaAd = mCurrentSMAd.isTaboolaAd();

            // Same readiness rules as the no-argument form: 360 ads wait for the panorama, others
            // depend on the countdown and prefetch settings.
            if (ad360) {
                awaitPanoImageDownload(mCurrentSMAd);
                return;
            }

            if (isCountdownClear()) {
                if (mSMAdPlacementConfig.getEnableAssetsPrefetch() && SMAdManager.getInstance().getAdAssetPrefetchLimit() > 0) {
                    long startTime = System.currentTimeMillis();
                    awaitImageDownload(mCurrentSMAd, startTime);
                } else {
                    notifyAdReady();
                }
            }
        }
    }

    /**
     * Replaces current ad data with the given ad
     */
    public View refreshAdForContainer(SMAd mCurrentSMAd, View gamOverlayView, Drawable peekBackgroundDrawable) {
        // Returns null before a first bind, and returns the current view untouched when the ad is
        // null or the same object. videoAd is not refreshed here, so pausePlaybackIfHidden below
        // sees the previous ad's value.
        boolean redoGAMDisplayAd = gamAd;
        boolean redoTaboolaAd = taboolaAd;
        if (!adBound) {
            return null;
        }
        if (this.mCurrentSMAd != mCurrentSMAd && mCurrentSMAd != null) {
            this.mCurrentSMAd = mCurrentSMAd;
            dmAd = this.mCurrentSMAd.isDMAd();
            ad360 = this.mCurrentSMAd.is360Ad();
            playableMomentsAd = this.mCurrentSMAd.isPlayableMomentsAd();
            largeCardAd = this.mCurrentSMAd.getIsLargeCard();
            portrait3DHtmlAd = this.mCurrentSMAd.isPortrait3DHtml();
            nativeUpgradeAd = this.mCurrentSMAd.isIsNativeUpgrade();
            collectionAd = this.mCurrentSMAd.isCollectionMoments();
            gamAd = this.mCurrentSMAd.isGAMAd();
            taboolaAd = this.mCurrentSMAd.isTaboolaAd();
            if (redoGAMDisplayAd) {
                destroyDisplayWebView();
            }
            if (redoTaboolaAd) {
                clearTaboolaUnit();
            }
            currentAdView = null;
            adBound = false;
            if (!largeCardAd) {
                // peekMode is set here, so pausing and the on-screen wait below run for every
                // non-large ad rebuilt by this method.
                peekMode = true;
                if (gamAd) {
                    currentAdView = bindGAMDisplayAd(gamOverlayView, 0);
                    setupGamEdgeToEdgeVideo();
                } else if (taboolaAd) {
                    currentAdView = bindTaboolaClassicAd(gamOverlayView, 0);
                } else {
                    currentAdView = inflateAdCard(getContext(), peekBackgroundDrawable, null);
                    bindMideMexViews();
                }
                if (peekMode) {
                    pausePlaybackIfHidden();
                    notifyShownAfterPeek();
                }
            } else {
                if (gamAd) {
                    currentAdView = bindGAMNativeAd(gamOverlayView, 0);
                } else if (taboolaAd) {
                    currentAdView = bindTaboolaNativeAd(gamOverlayView, 0);
                    setupTaboolaViewability();
                } else {
                    currentAdView = bindLargeCardAd(gamOverlayView, 0);
                }
            }
            adBound = true;
            isNotifyShown = false;
            isNotifyAdView = false;
            setMideMexLastSeenTimeStamp(isMMWaterfallActive() && largeCardAd); // set Mobile Moments waterfall ad last timestamp
        }

        return currentAdView;
    }

    /**
     * Replaces current ad data with the given ad, inflating the given layout
     */
    public View refreshAdForContainer(SMAd mCurrentSMAd, @LayoutRes int layoutId, @Nullable Drawable peekBackgroundDrawable) {
        // Same rules as the View overload, but each branch first inflates layoutId into this
        // placement. Inflating with this as root attaches the layout and returns the placement
        // itself, so the binders receive this view and search all of its children.
        boolean redoGAMDisplayAd = gamAd;
        boolean redoTaboolaAd = taboolaAd;
        if (!adBound) {
            return null;
        }
        if (this.mCurrentSMAd != mCurrentSMAd && mCurrentSMAd != null) {
            this.mCurrentSMAd = mCurrentSMAd;
            videoAd = this.mCurrentSMAd.isVideoAd(true);
            dmAd = this.mCurrentSMAd.isDMAd();
            ad360 = this.mCurrentSMAd.is360Ad();
            playableMomentsAd = this.mCurrentSMAd.isPlayableMomentsAd();
            largeCardAd = this.mCurrentSMAd.getIsLargeCard();
            portrait3DHtmlAd = this.mCurrentSMAd.isPortrait3DHtml();
            nativeUpgradeAd = this.mCurrentSMAd.isIsNativeUpgrade();
            collectionAd = this.mCurrentSMAd.isCollectionMoments();
            gamAd = this.mCurrentSMAd.isGAMAd();
            taboolaAd = this.mCurrentSMAd.isTaboolaAd();

            if (redoGAMDisplayAd) {
                destroyDisplayWebView();
            }
            if (redoTaboolaAd) {
                clearTaboolaUnit();
            }
            currentAdView = null;
            adBound = false;
            if (!largeCardAd) {
                peekMode = true;
                if (gamAd) {
                    currentAdView = bindGAMDisplayAd(View.inflate(getContext(), layoutId, this), 0);
                    setupGamEdgeToEdgeVideo();
                } else if (taboolaAd) {
                    currentAdView = bindTaboolaClassicAd(View.inflate(getContext(), layoutId, this), 0);
                } else {
                    currentAdView = inflateAdCard(getContext(), peekBackgroundDrawable, layoutId);
                    bindMideMexViews();
                }
                if (peekMode) {
                    pausePlaybackIfHidden();
                    notifyShownAfterPeek();
                }
            } else {
                if (gamAd) {
                    currentAdView = bindGAMNativeAd(View.inflate(getContext(), layoutId, this), 0);
                } else if (taboolaAd) {
                    currentAdView = bindTaboolaNativeAd(View.inflate(getContext(), layoutId, this), 0);
                    setupTaboolaViewability();
                } else {
                    currentAdView = bindLargeCardAd(View.inflate(getContext(), layoutId, this), 0);
                }
            }
            adBound = true;
            isNotifyShown = false;
            isNotifyAdView = false;
            setMideMexLastSeenTimeStamp(isMMWaterfallActive() && largeCardAd); // set Mobile Moments waterfall ad last timestamp
        }

        return currentAdView;
    }

    /**
     * Returns null once the context has been collected.
     */
    private Context getContextRef() {
        return contextRef.get();
    }

    /**
     * Registers the panorama's gyro listener on attach for running 360 ads, mirroring the
     * unregister in onDetachedFromWindow.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad360 && panorama != null) {
            if (!mSMAdPlacementConfig.getPauseAdAtStart() && !peekMode) {
                panorama.getGyroListener().register(getContext());
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Playable ads report the longest dwell stored in the shared store and reset it to 0;
        // dwellTracker must exist here.
        if (playableMomentsAd) {
            SMAdSharedStore store = SMAdSharedStore.getInstance(getContextRef());
            long dwellTime = store.getLong("key_playable_moments_max_dwell_time", 0L);
            dwellTracker.updatePlayableMetrics(dwellTime, mCurrentSMAd.getCreativeId());
            store.setLong("key_playable_moments_max_dwell_time", 0L);
        }
        if (ad360 && panorama != null) {
            if (!mSMAdPlacementConfig.getPauseAdAtStart() && !peekMode) {
                panorama.getGyroListener().unregister();
            }
        }
        if (dwellTracker != null) {
            String creativeId = null;
            // Dynamic moments ads report the creative id of their first item.
            if (getAdType().equals(AdType.DYNAMIC_MOMENTS)) {
                creativeId = mCurrentSMAd != null ? ((SMDynamicMomentsAd) mCurrentSMAd).getCreativeId(0) : null;
            } else {
                creativeId = mCurrentSMAd != null ? mCurrentSMAd.getCreativeId() : null;
            }
            // Dwell data is fired and cleared on each detach, so a re-attached ad starts a fresh
            // record.
            dwellTracker.fireDwellTime(creativeId, getAdType());
            dwellTracker.clearDwellTimes();
        }

        //Reset scroll when we are getting detached
        lastScrollPercent = 0;
        // With lastUpdateTime back at 0, the first update after re-attaching records no dwell
        // interval.
        lastUpdateTime = 0;

        // Cancels all pending image waits, watchdog polls and peek retries.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // The IxreLor manager is destroyed on detach unless the config asks to keep its session.
        if (mIxreLorManager != null && !mSMAdPlacementConfig.getKeepFujiActivitySession()) {
            mIxreLorManager.destroy();
            mIxreLorManager = null;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only layout changes of a bound ad update the last-seen timestamp.
        if (changed && adBound) {
            setMideMexLastSeenTimeStamp(isMMWaterfallActive() && largeCardAd); // set Mobile Moments waterfall ad last timestamp
        }
    }

    /**
     * Builds a fresh IxreLorManager with this placement as listener and calls submitFeedback with
     * no ad. It passes false where the other variants pass the advertise-with-us setting, and
     * leaves negative feedback options unset. Each option is on when either the placement config
     * or the manager enables it.
     */
    public static void submitIxreLorStandard(SMAdPlacement placement) {
        IxreLorManager.IxreLorMenuVersion ixreLorMenuVersionHVFF = SMAdManager.getInstance().isFeedbackHeaderEnabled() ?
                IxreLorManager.IxreLorMenuVersion.FB_MENU_HEADER : IxreLorManager.IxreLorMenuVersion.FB_MENU_V2;
        placement.mIxreLorManager = new IxreLorManager(
                placement.getContextRef(),
                false,
                placement.mSMAdPlacementConfig.getGoAdFree() || SMAdManager.getInstance().isGoAdfreeEnabled(),
                placement.largeCardAd,
                placement.mSMAdPlacementConfig.getGoPremium() || SMAdManager.getInstance().isGoPremiumEnabled(),
                ixreLorMenuVersionHVFF,
                placement.mSMAdPlacementConfig.getGoPlus() || SMAdManager.getInstance().isGoPlusEnabled());
        IxreLorConfig.Builder builder = new IxreLorConfig.Builder();
        builder.setIxrelorFujiStyleToast(placement.mSMAdPlacementConfig.getFujiStyleToast() ||
                SMAdManager.getInstance().isFujiStyleToastEnabled());
        builder.setIxreLorDarkMode(placement.mSMAdPlacementConfig.getDarkMode());
        builder.setIxreLorMenuConfig(SMAdManager.getInstance().getIxreLorMenuConfig());
        builder.setIxreLorFujiStyle(placement.mSMAdPlacementConfig.getEnableFujiStyle());
        builder.setEnableCloseAd(placement.mSMAdPlacementConfig.getEnableCloseAd() || SMAdManager.getInstance().isCloseAdEnabled());
        placement.mIxreLorManager.setIxreLorConfig(builder.createIxreLorConfig());
        placement.mIxreLorManager.setIxreLorListener(placement);
        placement.mIxreLorManager.submitFeedback();
    }

    /**
     * Does nothing without a current ad. With native providers the native ad is submitted;
     * otherwise the ad unit with its config, beacon and ad-choices URLs and advertiser id, in both
     * cases with tap intent. Wired to the large-card feedback button.
     */
    public static void submitIxreLorPrimary(SMAdPlacement placement) {
        if (placement.mCurrentSMAd != null) {
            IxreLorManager.IxreLorMenuVersion ixreLorMenuVersionHVFF = SMAdManager.getInstance().isFeedbackHeaderEnabled() ?
                    IxreLorManager.IxreLorMenuVersion.FB_MENU_HEADER : IxreLorManager.IxreLorMenuVersion.FB_MENU_V2;
            placement.mIxreLorManager = new IxreLorManager(
                    placement.getContextRef(),
                    placement.mSMAdPlacementConfig.getAdvertiseWithUs() || SMAdManager.getInstance().isAdvertiseWithUsEnabled(),
                    placement.mSMAdPlacementConfig.getGoAdFree() || SMAdManager.getInstance().isGoAdfreeEnabled(),
                    placement.largeCardAd,
                    placement.mSMAdPlacementConfig.getGoPremium() || SMAdManager.getInstance().isGoPremiumEnabled(),
                    ixreLorMenuVersionHVFF,
                    placement.mSMAdPlacementConfig.getGoPlus() || SMAdManager.getInstance().isGoPlusEnabled());
            IxreLorConfig.Builder builder = new IxreLorConfig.Builder();
            builder.setIxrelorFujiStyleToast(placement.mSMAdPlacementConfig.getFujiStyleToast() ||
                    SMAdManager.getInstance().isFujiStyleToastEnabled());
            builder.setIxreLorDarkMode(placement.mSMAdPlacementConfig.getDarkMode());
            builder.setIxreLorMenuConfig(SMAdManager.getInstance().getIxreLorMenuConfig());
            builder.setIxreLorFujiStyle(placement.mSMAdPlacementConfig.getEnableFujiStyle());
            builder.setEnableCloseAd(placement.mSMAdPlacementConfig.getEnableCloseAd() || SMAdManager.getInstance().isCloseAdEnabled());
            builder.setEnableNegativeFeedbackOptions(SMAdManager.getInstance().isNegativeFeedbackOptionsEnabled());
            placement.mIxreLorManager.setIxreLorConfig(builder.createIxreLorConfig());
            placement.mIxreLorManager.setIxreLorListener(placement);

            if (placement.isNativeAdProvidersEnabled) {
                placement.mIxreLorManager.submitFeedback(placement.mCurrentSMAd.getSMNativeAd(), IxreLor.FeedbackIntent.FEEDBACK_INTENT_TAP);
            } else {
                placement.mIxreLorManager.submitFeedback(placement.mCurrentSMAd.getYahooAdUnit(), placement.mCurrentSMAd.getIxreLorConfigUrl(), placement.mCurrentSMAd.getAdFeebackBeaconUrl(),
                        placement.mCurrentSMAd.getAdChoicesUrl(), placement.mCurrentSMAd.getAdvertiserId(), IxreLor.FeedbackIntent.FEEDBACK_INTENT_TAP);
            }
        }
    }

    /**
     * Same body as submitIxreLorPrimary; inflateAdCard wires it to the peek feedback button.
     */
    public static void submitIxreLorSecondary(SMAdPlacement placement) {
        if (placement.mCurrentSMAd != null) {
            IxreLorManager.IxreLorMenuVersion ixreLorMenuVersionHVFF = SMAdManager.getInstance().isFeedbackHeaderEnabled() ?
                    IxreLorManager.IxreLorMenuVersion.FB_MENU_HEADER : IxreLorManager.IxreLorMenuVersion.FB_MENU_V2;
            placement.mIxreLorManager = new IxreLorManager(
                    placement.getContextRef(),
                    placement.mSMAdPlacementConfig.getAdvertiseWithUs() || SMAdManager.getInstance().isAdvertiseWithUsEnabled(),
                    placement.mSMAdPlacementConfig.getGoAdFree() || SMAdManager.getInstance().isGoAdfreeEnabled(),
                    placement.largeCardAd,
                    placement.mSMAdPlacementConfig.getGoPremium() || SMAdManager.getInstance().isGoPremiumEnabled(),
                    ixreLorMenuVersionHVFF,
                    placement.mSMAdPlacementConfig.getGoPlus() || SMAdManager.getInstance().isGoPlusEnabled());
            IxreLorConfig.Builder builder = new IxreLorConfig.Builder();
            builder.setIxrelorFujiStyleToast(placement.mSMAdPlacementConfig.getFujiStyleToast() ||
                    SMAdManager.getInstance().isFujiStyleToastEnabled());
            builder.setIxreLorDarkMode(placement.mSMAdPlacementConfig.getDarkMode());
            builder.setIxreLorMenuConfig(SMAdManager.getInstance().getIxreLorMenuConfig());
            builder.setIxreLorFujiStyle(placement.mSMAdPlacementConfig.getEnableFujiStyle());
            builder.setEnableCloseAd(placement.mSMAdPlacementConfig.getEnableCloseAd() || SMAdManager.getInstance().isCloseAdEnabled());
            builder.setEnableNegativeFeedbackOptions(SMAdManager.getInstance().isNegativeFeedbackOptionsEnabled());
            placement.mIxreLorManager.setIxreLorConfig(builder.createIxreLorConfig());
            placement.mIxreLorManager.setIxreLorListener(placement);

            if (placement.isNativeAdProvidersEnabled) {
                placement.mIxreLorManager.submitFeedback(placement.mCurrentSMAd.getSMNativeAd(), IxreLor.FeedbackIntent.FEEDBACK_INTENT_TAP);
            } else {
                placement.mIxreLorManager.submitFeedback(placement.mCurrentSMAd.getYahooAdUnit(), placement.mCurrentSMAd.getIxreLorConfigUrl(), placement.mCurrentSMAd.getAdFeebackBeaconUrl(),
                        placement.mCurrentSMAd.getAdChoicesUrl(), placement.mCurrentSMAd.getAdvertiserId(), IxreLor.FeedbackIntent.FEEDBACK_INTENT_TAP);
            }
        }
    }

    /**
     * Same body as submitIxreLorPrimary; inflateAdCard wires it to the normal header's feedback
     * button.
     */
    public static void submitIxreLorTertiary(SMAdPlacement placement) {
        if (placement.mCurrentSMAd != null) {
            IxreLorManager.IxreLorMenuVersion ixreLorMenuVersionHVFF = SMAdManager.getInstance().isFeedbackHeaderEnabled() ?
                    IxreLorManager.IxreLorMenuVersion.FB_MENU_HEADER : IxreLorManager.IxreLorMenuVersion.FB_MENU_V2;
            placement.mIxreLorManager = new IxreLorManager(
                    placement.getContextRef(),
                    placement.mSMAdPlacementConfig.getAdvertiseWithUs() || SMAdManager.getInstance().isAdvertiseWithUsEnabled(),
                    placement.mSMAdPlacementConfig.getGoAdFree() || SMAdManager.getInstance().isGoAdfreeEnabled(),
                    placement.largeCardAd,
                    placement.mSMAdPlacementConfig.getGoPremium() || SMAdManager.getInstance().isGoPremiumEnabled(),
                    ixreLorMenuVersionHVFF,
                    placement.mSMAdPlacementConfig.getGoPlus() || SMAdManager.getInstance().isGoPlusEnabled());
            IxreLorConfig.Builder builder = new IxreLorConfig.Builder();
            builder.setIxrelorFujiStyleToast(placement.mSMAdPlacementConfig.getFujiStyleToast() ||
                    SMAdManager.getInstance().isFujiStyleToastEnabled());
            builder.setIxreLorDarkMode(placement.mSMAdPlacementConfig.getDarkMode());
            builder.setIxreLorMenuConfig(SMAdManager.getInstance().getIxreLorMenuConfig());
            builder.setIxreLorFujiStyle(placement.mSMAdPlacementConfig.getEnableFujiStyle());
            builder.setEnableCloseAd(placement.mSMAdPlacementConfig.getEnableCloseAd() || SMAdManager.getInstance().isCloseAdEnabled());
            builder.setEnableNegativeFeedbackOptions(SMAdManager.getInstance().isNegativeFeedbackOptionsEnabled());
            placement.mIxreLorManager.setIxreLorConfig(builder.createIxreLorConfig());
            placement.mIxreLorManager.setIxreLorListener(placement);

            if (placement.isNativeAdProvidersEnabled) {
                placement.mIxreLorManager.submitFeedback(placement.mCurrentSMAd.getSMNativeAd(), IxreLor.FeedbackIntent.FEEDBACK_INTENT_TAP);
            } else {
                placement.mIxreLorManager.submitFeedback(placement.mCurrentSMAd.getYahooAdUnit(), placement.mCurrentSMAd.getIxreLorConfigUrl(), placement.mCurrentSMAd.getAdFeebackBeaconUrl(),
                        placement.mCurrentSMAd.getAdChoicesUrl(), placement.mCurrentSMAd.getAdvertiserId(), IxreLor.FeedbackIntent.FEEDBACK_INTENT_TAP);
            }
        }
    }

    /**
     * Goes through dispatchAdEvent, so it reaches a listener only for large cards or in peek mode.
     */
    public void notifyAdClickEvent() {
        dispatchAdEvent(AdEvent.AD_CLICKED);
    }

    /**
     * Dynamic moments ads are not marked clicked here, but the tap telemetry is logged for every
     * ad type.
     */
    public void notifyAdClicked() {
        if (mCurrentSMAd != null && !getAdType().equals(AdType.DYNAMIC_MOMENTS)) {
            updateAdParams();
            mCurrentSMAd.notifyClicked();
        }
        if (mCurrentSMAd != null) {
            HashMap<String, String> extraParams = new HashMap<>();
            if (!TextUtils.isEmpty(mCurrentSMAd.getPreTapFormat())) {
                extraParams.put("preTapAdFormat", mCurrentSMAd.getPreTapFormat());
            }
            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_TAPPED, extraParams);
        }
    }

    /**
     * Only notify the ad as viewed when it's actually on screen
     */
    public void notifyShown(View view) {
        // A null view skips the visibility check; a non-null view must be shown, ancestors
        // included.
        if (view != null && !view.isShown()) {
            return;
        }

        if (adBound && !isNotifyShown) {
            // The view event is logged once per bind through isNotifyAdView, even when the
            // impression below is skipped.
            if (mCurrentSMAd != null && !isNotifyAdView) {
                // SPONSORED_MOMENTS_AD_VIEW
                HashMap<String, String> extraParams = new HashMap<>();
                extraParams.put("pl1", mCurrentSMAd.getAdType());
                if (!TextUtils.isEmpty(mCurrentSMAd.getAdUnit())) {
                    extraParams.put("adUnitString", mCurrentSMAd.getAdUnit());
                }
                if (!TextUtils.isEmpty(mCurrentSMAd.getPreTapFormat())) {
                    extraParams.put("preTapAdFormat", mCurrentSMAd.getPreTapFormat());
                }
                TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_VIEW, extraParams, true);
                isNotifyAdView = true;
            }
            // Don't notify ad seen if carousel is currently on display.
            if (mCurrentSMAd != null && getAdType() != AdType.DYNAMIC_MOMENTS && (!mCurrentSMAd.getIsLargeCard() || !((GraphicalLargeCardAd) mCurrentSMAd).isCarousel())) {
                // Carousel large cards and dynamic moments ads never reach
                // mCurrentSMAd.notifyShown here, so isNotifyShown stays false and each later call
                // repeats only these checks.
                updateAdParams();
                mCurrentSMAd.notifyShown(view);
                isNotifyShown = true;
            }
        }
    }

    /**
     * Changes scroll offsets
     * @param offset The y offset (vertical pixels)
     */
    public void update(float offset) {
        // Does nothing until a card with an ad container has been inflated.
        if (adContainer == null) return;

        // We want to inhibit panning around in hotspot mode
        if (ad360 && panoImageView != null && !panoImageView.isInHotspotMode()) {
            float lastScroll = lastScrollY;
            // delta is positive when the offset shrinks, i.e. the ad moved up, and speed = -delta
            // / 3, e.g. from 300 to 240 gives delta 60 and speed -20, panning 20 px left. The
            // first call (lastScroll 0), a zero speed and speeds beyond 100 either way are
            // skipped. Both branches below scroll the same way.
            int delta = (int) (lastScroll - offset);
            int speed = ((delta) * -1) / scrollSensitivity;
            if (lastScroll != 0 && delta != 0 && speed != 0 && speed <= 100 && speed >= -100) {
                if (delta > 0) {
                    if (!mSMAdPlacementConfig.getPauseAdAtStart() && !peekMode) {
                        panoScrollView.smoothScrollBy(speed, 0);
                    }
                } else {
                    if (!mSMAdPlacementConfig.getPauseAdAtStart() && !peekMode) {
                        panoScrollView.smoothScrollBy(speed, 0);
                    }
                }
            }

            // Track whether at least half of the ad is visible
            if (Math.abs(lastScrollY) <= (getHeight() / 2)) {
                // Uses lastScrollY, the previous offset, so the half-visible state lags one update
                // behind.
                panoScrollView.setIsADVisible50(true);
                adHalfVisible = true;
            } else {
                panoScrollView.setIsADVisible50(false);
                adHalfVisible = false;
            }
        }

        // Dynamic moments dwell time
        if (getHeight() != 0) {
            // Percent of the height the ad is offset by, wrapped for negative offsets, e.g. height
            // 2000 with offset 500 gives 25 and with -500 gives -25 + 100 = 75. It also uses the
            // previous offset.
            scrollPercent = ((int) (lastScrollY * 100) / getHeight());
            if (lastScrollY < 0) {
                scrollPercent = 100 + scrollPercent;
            }
            // The elapsed time is credited to the previous percent, so each interval is charged to
            // where the ad sat during it.
            int timeSinceLastUpdate = (int) (System.currentTimeMillis() - lastUpdateTime);
            if (lastUpdateTime != 0) {
                dwellTracker.updateList(lastScrollPercent, timeSinceLastUpdate);
            }
            lastUpdateTime = System.currentTimeMillis();
            lastScrollPercent = scrollPercent;
        }
        // Shifts the container against the offset, e.g. an offset of 300 translates it by -300 px.
        adContainer.setTranslationY(-offset);
        notifyShown(mMainContainer);
        // Stored last, after the calculations above have used the previous value.
        lastScrollY = offset;
    }

    /**
     * Use this instead of updateScrollOffset if peekMode is true
     */
    public final void notifyShownAfterPeek() {
        // Acts only in peek mode. While the placement's top is at or above the screen's top edge
        // and a positive delay is configured, it reposts itself after that delay; otherwise it
        // computes the offset once. E.g. a top of -50 with 500 ms retries after 500 ms.
        int delayMillis = getSMAdPlacementConfig().getPeekAdPostScrollMillis();
        if (peekMode) {
            // If ad not on screen and posting is allowed, wait then check again
            if (MiscUtils.getYLocationOnScreen(this) <= 0 && delayMillis > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyShownAfterPeek();
                    }
                }, delayMillis);
            } else {
                updateScrollOffset();
            }
        }
    }

    public final void updateScrollOffset() {
        // Inside a ScrollView or NestedScrollView the offset is relative to the container's
        // visible top, e.g. placement at 900 and container top at 200 gives 700.
        int scrollOffset = MiscUtils.getYLocationOnScreen(this);
        if (mMainContainer instanceof ScrollView || mMainContainer instanceof NestedScrollView) {
            Rect scrollBounds = new Rect();
            mMainContainer.getGlobalVisibleRect(scrollBounds);
            scrollOffset -= scrollBounds.top;
        }
        update(scrollOffset);
    }

    /**
     * Inflates and binds an expanded view for expandable ads, hiding the current ad view
     *
     * @param layoutId layout of the expanded view
     * @return the expanded view, or null if the ad is not expandable
     */
    @Override
    public View expandAdInContainer(@LayoutRes int layoutId) {
        // Non-expandable ads return null. The expanded layout is bound as a large card with layout
        // 0 and added to mMainContainer while currentAdView is hidden.
        View expandedView = null;
        if (mCurrentSMAd.isExpandableAd()) {
            expandedView = LayoutInflater.from(getContext()).inflate(layoutId, mMainContainer, false);

            expandedView = bindLargeCardAd(expandedView, 0);

            if (expandedView != null) {
                currentAdView.setVisibility(View.GONE);
                mMainContainer.addView(expandedView);
                requestLayout();
            }
        }
        return expandedView;
    }

    /**
     * Removes the expanded ad view, if any, and shows the original ad view again
     */
    @Override
    public void closeAdInContainer() {
        // Acts only for expandable ads with a stored expanded view; mCurrentSMAd must be set.
        if (mCurrentSMAd.isExpandableAd()) {
            if (expandedAdView != null) {
                mMainContainer.removeView(expandedAdView);
                expandedAdView = null;
                currentAdView.setVisibility(View.VISIBLE);
                requestLayout();
            }
        }
    }

    public void expandAd(int layoutId) {
        // Only non-large-card ads in peek mode expand, through SMExpandAdHelper with the given
        // layout.
        if (mCurrentSMAd.getIsLargeCard() || !peekMode) {
            return;
        }
        SMExpandAdHelper expandAdHelper = new SMExpandAdHelper(contextRef.get(), mCurrentSMAd, layoutId, mSMAdPlacementConfig);
        expandAdHelper.expandAd();
    }

    /**
     * Read at the next inflateAdCard.
     */
    public void setExpandedAd(boolean isExpertAd) {
        expandedAdMode = isExpertAd;
    }
    /**
     *
     * EventListener for graphical ads
     */
    public interface onAdEventListener {
        public void onAdClicked(SMAdPlacement.AdEvent event);

        public void onAdClicked(SMAdPlacement.AdEvent event, SMAd ad);
    }

    /**
     * Weakly held; the caller must keep the listener alive.
     */
    public void setOnAdEventListener(onAdEventListener listener) {
        adEventListenerRef = new WeakReference<>(listener);
    }

    public void setOnVideoStatusListener(onVideoStatusListener listener) {
        videoStatusListener = listener;
    }

    /**
     * Events reach the listener only for large cards or in peek mode; mCurrentSMAd must be set.
     */
    public final void dispatchAdEvent(AdEvent event) {
        if (mCurrentSMAd.getIsLargeCard() || peekMode) {
            onAdEventListener listener = adEventListenerRef != null ? adEventListenerRef.get() : null;
            if (listener != null) {
                if( event == AdEvent.SPONSORED_PENCIL_AD_CLICKED || event == AdEvent.SPONSORED_AD_CLICKED) {
                    listener.onAdClicked(event, mCurrentSMAd);
                } else {
                    listener.onAdClicked(event);
                }
            }
        }
    }

    /**
     * Like getAdForContainer(ViewGroup) but refreshes every type flag except nativeUpgradeAd,
     * passes gamAdView to the chosen binder, and resolves the large-card template by name, an
     * unknown name giving 0 and so the GAM and classic-native binders' defaults.
     */
    public View getAdForContainer(ViewGroup mainContainer, View gamAdView, String gamNativeTemplate) {
        // If error at the creation step, do nothing
        if (mCurrentSMAd == null) {
            HashMap<String, String> extraInfo = new HashMap<>();
            extraInfo.put("adUnitString", getAdUnitString());
            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_MISSING_IN_AD_VIEW_REQUEST, extraInfo);
            Log.d(TAG, "SMAd object is not available when calling getAdForContainer()");
            return null;
        }
        mMainContainer = mainContainer;
        adBound = false;
        videoAd = mCurrentSMAd.isVideoAd(true);
        dmAd = mCurrentSMAd.isDMAd();
        ad360 = mCurrentSMAd.is360Ad();
        playableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
        largeCardAd = mCurrentSMAd.getIsLargeCard();
        portrait3DHtmlAd = mCurrentSMAd.isPortrait3DHtml();
        collectionAd = mCurrentSMAd.isCollectionMoments();
        gamAd = mCurrentSMAd.isGAMAd();
        taboolaAd = mCurrentSMAd.isTaboolaAd();
        if (!largeCardAd) {
            if (gamAd) {
                currentAdView = bindGAMDisplayAd(gamAdView, 0);
                setupGamEdgeToEdgeVideo();
            } else if (taboolaAd) {
                currentAdView = bindTaboolaClassicAd(gamAdView, 0);
            } else {
                currentAdView = inflateAdCard(getContext(), null, null);
                bindMideMexViews();
            }
        } else {
            int gamLayoutId = 0;
            if (!TextUtils.isEmpty(gamNativeTemplate)) {
                gamLayoutId = getContext().getResources().getIdentifier(gamNativeTemplate, "layout", getContext().getPackageName());
            }
            View container = gamAdView;

            boolean appInstallAd = false;
            // The app-install layout replaces gamAdView as container only when the config gives a
            // positive id.
            if (mCurrentSMAd.isAppInstallAd() && mSMAdPlacementConfig.getAppInstallLayoutId() > 0) {
                appInstallAd = true;
            }

            if (appInstallAd && mSMAdPlacementConfig.getAppInstallLayoutId() == 0) {
                adBound = false;
                return currentAdView;
            }

            if (appInstallAd) {
                container = LayoutInflater.from(getContext()).inflate(mSMAdPlacementConfig.getAppInstallLayoutId(), this.mMainContainer, false);
            }

            if (gamAd) {
                currentAdView = bindGAMNativeAd(container, gamLayoutId);
            } else if (taboolaAd) {
                currentAdView = bindTaboolaNativeAd(container, gamLayoutId);
                setupTaboolaViewability();
            } else {
                currentAdView = bindLargeCardAd(container, gamLayoutId);
            }
        }
        adBound = true;
        return currentAdView;
    }

    /**
     * Gesture callbacks for the peek dynamic moments view pager. onDown returns true so the
     * detector keeps tracking the gesture; only a confirmed single tap does anything.
     */
    public final class TapGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Without a listener set through setOnAdEventListener, the tap is ignored.
            onAdEventListener listener = adEventListenerRef != null ? adEventListenerRef.get() : null;
            // Reports AD_CLICKED straight to the listener, without the large-card or peek check of
            // dispatchAdEvent.
            if (listener != null) {
                listener.onAdClicked(AdEvent.AD_CLICKED);
            }
            return true;
        }
    }

    public interface pausedAdClickListener {
        void pausedAdClicked();
    }
}
