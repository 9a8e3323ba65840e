/*
 * Keeps per-ad-unit queues of ready SMAd objects and refills them from four sources:
 * YahooNativeAdManager section fetches, an ads service request parsed by NativeAdParser, and GAM
 * and Taboola loaders run through AdsServiceFetcher. The fetch and refill methods pick a source by
 * asking SMAdManager for the unit's type and feature flags, while the get methods poll a queue and
 * then usually start a refill. Results come back on listener callbacks that append to a queue and
 * then notify registered ISMAdFetchListener or ISStreamAdFetchListener objects whose unit string
 * matches. init must run first, because it sets the context, target queue sizes and empty queues
 * that the other methods read. Per-unit flags in fetchingStates and serviceFetchingStates stop a
 * second YahooNativeAdManager or ads service fetch from starting while one is pending.
 */
package com.quatador.mobile.ads.midemex.fetcher;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.YahooNativeAd;
import com.flurry.android.internal.YahooNativeAdAsset;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.flurry.android.ymadlite.ad.YahooNativeAdManager;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quatador.mobile.ads.midemex.admeta.models.ArticleAdMeta;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.AdsServiceAdapter;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.AdsServiceFetcher;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.GAMAdsLoader;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.model.GAMAd;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.status.GAMAdsServiceError;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.TaboolaAdsLoader;
import com.quatador.mobile.ads.midemex.analytics.TrackingUtil;
import com.quatador.mobile.ads.midemex.beacons.QuartileVideoBeacon;
import com.quatador.mobile.ads.midemex.config.SMAdUnitConfig;
import com.quatador.mobile.ads.midemex.fetcher.client.AdsServiceRequestForSMNativeAds;
import com.quatador.mobile.ads.midemex.manager.SMAdManager;
import com.quatador.mobile.ads.midemex.models.Ad;
import com.quatador.mobile.ads.midemex.models.AdViewTag;
import com.quatador.mobile.ads.midemex.models.CollectionsMomentsAd;
import com.quatador.mobile.ads.midemex.models.GraphicalLargeCardAd;
import com.quatador.mobile.ads.midemex.models.PlayableMomentsAd;
import com.quatador.mobile.ads.midemex.models.SM3DHtmlAd;
import com.quatador.mobile.ads.midemex.models.SMAd;
import com.quatador.mobile.ads.midemex.models.SMDynamicMomentsAd;
import com.quatador.mobile.ads.midemex.models.SMNativeUpgradeAd;
import com.quatador.mobile.ads.midemex.models.SMPanoramaAd;
import com.quatador.mobile.ads.midemex.models.SMVideoAd;
import com.quatador.mobile.ads.midemex.models.asset.Html3DAsset;
import com.quatador.mobile.ads.midemex.models.asset.MultiImageAsset;
import com.quatador.mobile.ads.midemex.models.gam.SMGAMDisplayAd;
import com.quatador.mobile.ads.midemex.models.gam.SMGAMNativeAd;
import com.quatador.mobile.ads.midemex.nativeAds.NativeAd;
import com.quatador.mobile.ads.midemex.nativeAds.request.DeviceInfo;
import com.quatador.mobile.ads.midemex.nativeAds.request.Location;
import com.quatador.mobile.ads.midemex.nativeAds.request.SiteAttributes;
import com.quatador.mobile.ads.midemex.nativeAds.request.ViewContainer;
import com.quatador.mobile.ads.midemex.nativeAds.response.AdResponse;
import com.quatador.mobile.ads.midemex.nativeAds.response.Content;
import com.quatador.mobile.ads.midemex.nativeAds.response.Placement;
import com.quatador.mobile.ads.midemex.nativeAds.status.AdsServiceError;
import com.quatador.mobile.ads.midemex.panorama.Hotspot;
import com.quatador.mobile.ads.midemex.parser.NativeAdParser;
import com.quatador.mobile.ads.midemex.privacy.SMPrivacyHelper;
import com.quatador.mobile.ads.midemex.utils.AdRequestUtils;
import com.quatador.mobile.ads.midemex.utils.CustomTargetingKeys;
import com.quatador.mobile.ads.midemex.utils.MiscUtils;
import com.quatador.mobile.ads.midemex.utils.MiscUtilsKt;
import com.quatador.mobile.ads.midemex.utils.NativeAdRequestUtils;
import com.quatador.mobile.ads.midemex.utils.PageContextCustomsParams;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;

import kotlin.Triple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMAdFetcher {

    /**
     * Used as the argument to String.split in createAdFromViewTag, so it is read as a regular
     * expression. The text after the first match in a summary becomes the dynamic portrait
     * background URL; for example, "abc DYNAMIC:xyz" splits into "abc " and "xyz", and "xyz" is
     * used.
     */
    public static final String DYNAMIC_PORTRAIT_BACKGROUND_REGEX = "DYNAMIC:";

    /**
     * Codes passed to ISMAdFetchListener.onAdError and SMAdManager.IFetchListener.onError. 100 is
     * sent when a fetch yields no usable ad, 101 when fetchAdsForSectionList is called while a
     * section fetch is pending, and 102 when a YahooNativeAdManager response carries an empty or
     * null unit map.
     */
    public static class ErrorCodes {
        public static final int NO_ADS_ERROR_CODE = 100;
        public static final int THROTTLED_ERROR_CODE = 101;
        public static final int MAX_AD_FETCH_RETRY_DONE = 102;
    }

    /**
     * Codes sent by the GAM loader's onAdError mapping in createGamAdsLoader. Their values 0 to 2
     * travel through the same onAdError channel as ErrorCodes, but they do not overlap with the
     * 100-range values.
     */
    public enum AdErrorCode {
        AD_UNKNOWN_ERROR(0),
        AD_LOADING_ERROR(1),
        AD_SETUP_ERROR(2);

        private int errorCode;

        AdErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * getInstance returns whatever this field holds, so every caller of getInstance shares the
     * queues, flags and listeners of this one object.
     */
    public static volatile SMAdFetcher instance = new SMAdFetcher();
    /**
     * Ready ads for units fetched through YahooNativeAdManager, keyed by the ad unit string.
     * AdFetchListener.onFetched appends to these queues, and the get methods and
     * getNextAdForAdUnitForPosition poll from them. The values are LinkedList instances, which are
     * not synchronized even though the map itself is concurrent.
     */
    public final ConcurrentHashMap<String, Queue<SMAd>> adQueues = new ConcurrentHashMap<>();
    /**
     * Only notifyAdReady reads this map, as a fallback when adQueues has nothing for the unit, and
     * clearFetcherData empties it.
     */
    public final ConcurrentHashMap<String, Queue<SMAd>> secondaryQueues = new ConcurrentHashMap<>();


    /**
     * Ads built from ads service responses, keyed by the ad unit string. The response listener in
     * fetchAdsServiceAsyncForNativeAd fills these queues, and the get methods poll them for units
     * that SMAdManager reports as ads service type.
     */
    public final ConcurrentHashMap<String, Queue<SMAd>> adServiceQueues = new ConcurrentHashMap<>();
    /**
     * Holds the application context taken in init, and stays null until init has run. The request
     * builders, loaders, image downloads and dark-mode checks all read it.
     */
    public Context context;
    /**
     * Budget of image downloads for the ads parsed next. The get methods reset it to
     * maxImageDownloads when they take from an ads service, native or GAM queue, and
     * downloadAdImage lowers it by one per download. With maxImages 2, three newly parsed ads get
     * images for the first two only, and the third is queued without a download.
     */
    public int pendingImageDownloads = 0;
    public int maxImageDownloads = 0;
    /**
     * Allows only one fetchAdsForSectionList request at a time across all callers.
     * SectionFetchListener clears it in both callbacks, and fetchAdsForSectionList clears it when
     * fetchAd refuses the request.
     */
    public boolean sectionFetchInProgress;
    /**
     * fetchAds builds and sends a request only when this is non-null.
     */
    public String sdkKey;
    /**
     * Creative id of the ad parsed most recently. onFetched resets it to "NA", and getSMAd and
     * createSMAdFromUnit overwrite it while parsing. Because one value is shared across fetches,
     * notifyAdError reports whatever id the latest parse left here, not necessarily one from the
     * unit that failed.
     */
    public String adId = "NA";
    /**
     * Pre-tap format from the last parsed view tag. getSMAd and createSMAdFromUnit set it, and
     * onFetched copies it onto the ad it has just built.
     */
    public String preTapFormat = "NA";
    /**
     * True while a YahooNativeAdManager fetch for the unit is pending, which makes fetchAds return
     * early. The flag goes back to false in AdFetchListener callbacks, when fetchAd refuses the
     * request, or when the keyword-aware getters see new keywords.
     */
    public final ConcurrentHashMap<String, Boolean> fetchingStates = new ConcurrentHashMap<>();
    /**
     * Start time of the latest fetch per unit, read by logFetchResponseTime. A value of 0 means
     * the fetch was reset.
     */
    public final ConcurrentHashMap<String, Long> fetchStartTimes = new ConcurrentHashMap<>();
    /**
     * Pending flag for the ads service path. Completion removes the entry instead of setting it to
     * false, and a missing entry reads as not fetching.
     */
    public final ConcurrentHashMap<String, Boolean> serviceFetchingStates = new ConcurrentHashMap<>();
    /**
     * Holds the first YahooNativeAd built per unit, because putIfAbsent keeps the earlier object.
     * The keyword-aware getters compare new keywords with this object's targeting and write the
     * new keywords into it.
     */
    public final ConcurrentHashMap<String, YahooNativeAd> nativeAds = new ConcurrentHashMap<>();
    /**
     * A copy-on-write list, so the notify loops iterate over a snapshot. A listener added or
     * removed during a callback does not disturb the loop that is running.
     */
    public final CopyOnWriteArrayList<ISMAdFetchListener> adListeners = new CopyOnWriteArrayList<>();

    /**
     * Receives the Taboola stream callbacks from createTaboolaAdsLoader; addTaboolaAdQueueListener
     * adds to it.
     */
    public final CopyOnWriteArrayList<ISStreamAdFetchListener> streamListeners = new CopyOnWriteArrayList<>();
    /**
     * Target number of queued ads per unit. Units missing here are skipped by
     * fetchAdsIfBelowLimit() and refillAdQueue, and initQueues creates queues only for the keys
     * found here.
     */
    public final HashMap<String, Integer> queueSizes = new HashMap<>();
    /**
     * getSMAd builds a CollectionsMomentsAd only when a response list holds at least this many
     * units.
     */
    public final static int COLLECTION_AD_ADUNITS_LIMIT = 5;
    /**
     * Copied from SMAdManager during init and attached to every YahooNativeAdManager request built
     * here.
     */
    public List<String> bucketIds = new ArrayList<>();

    /**
     * Maps unit to position to ad, so getNextAdForAdUnitForPosition returns the same ad for a
     * position it has already filled. clearAdUnitPositionMap empties it.
     */
    public final HashMap<String, HashMap<Integer, SMAd>> adPositionMap = new HashMap<>();
    /**
     * Page context parameters per article, registered by setArticleAdMeta.
     * getAdAndFetchIfNeededWithFetcherOptions reads it for keywords, and createGamAdsLoader reads
     * it for article targeting.
     */
    public final ConcurrentHashMap<ArticleAdMeta, PageContextCustomsParams> articlePageContextMap = new ConcurrentHashMap<>();

    public final static String FORMAT_STRING = "format";
    /**
     * notifyAdError and notifyAdQueueReady also match a listener whose unit string plus this
     * suffix equals the event's unit. A listener for "news" therefore also hears about
     * "news_on_demand".
     */
    public static final String ON_DEMAND_SUFFIX = "_on_demand";

    public SMAdFetcher() {
    }

    public static SMAdFetcher getInstance() {
        return instance;
    }

    /**
     * Stores the application context rather than the one passed in, so an Activity handed in here
     * is not kept alive by the singleton. queueSizes is merged with putAll, so calling init again
     * keeps earlier keys and overwrites matching ones. initQueues runs last because it iterates
     * the merged sizes.
     */
    public synchronized void init(Context c,
                                  String sdkKey,
                                  HashMap<String, Integer> queueSizes,
                                  int maxImages) {
        if (c == null) {
            throw new IllegalArgumentException("Null context");
        }

        this.context = c.getApplicationContext();
        NativeAdParser.INSTANCE.init(this.context);
        this.sdkKey = sdkKey;
        this.queueSizes.putAll(queueSizes);
        this.maxImageDownloads = maxImages;
        bucketIds = SMAdManager.getInstance().getBucketIds();
        initQueues();
    }

    /**
     * Asks for a single ad with no cookies or keywords. The options reach only the GAM and Taboola
     * branches of fetchAdsFromProviderWithFetcherOptions; the other paths ignore them.
     */
    public void fetchOnDemandAds(String adUnitString, SMAdFetcherOptions smAdFetcherOptions) {
        fetchAdsFromProviderWithFetcherOptions(
                adUnitString,
                1,
                null,
                null,
                smAdFetcherOptions);
    }

    /**
     * Sends one YahooNativeAdManager request for numOfAdsRequested sections of the unit, and
     * results arrive in an AdFetchListener bound to the unit. If a fetch is already pending for
     * the unit, the call returns without doing anything.
     */
    public void fetchAds(String adUnitString,
                         int numOfAdsRequested,
                         Map<String, String> cookies,
                         Map<String, String> keywords) {

        // Check the fetching flag for this ad type. If we are already fetching, then get out.
        Boolean flag = fetchingStates.get(adUnitString);
        if (flag != null && flag) {
            return;
        }
        try {
            // The flag is set before the request is built, so a concurrent call that reaches the
            // check above returns early.
            fetchingStates.put(adUnitString, true);
            if (!TextUtils.isEmpty(adUnitString)) {
                fetchStartTimes.put(adUnitString, Long.valueOf(System.currentTimeMillis()));
            }
            if (sdkKey != null) {
                List<String> sectionsList = new ArrayList<>();
                // Section ids are the unit string with 1..n appended; for example, "stream" with 3
                // requested gives "stream1", "stream2" and "stream3".
                for (int i = 1; i <= numOfAdsRequested; i++) {
                    String id = adUnitString + i;
                    sectionsList.add(id);
                }

                // construct the request to be fired to the AdManager
                AdFetchListener adFetchListener = new AdFetchListener(adUnitString);
                // One AdFetchListener serves as both the fetch listener and the auxiliary
                // listener, so results, errors and delayed or invalid notices for this request all
                // reach the same unit-bound object.
                YahooNativeAdManager.YahooNativeAdBuilder builder = new YahooNativeAdManager.YahooNativeAdBuilder(context)
                        .setBucketIds(bucketIds)
                        .setAdUnitSections(sectionsList)
                        .setFetchListener(adFetchListener)
                        .setAuxiliaryFetchListener(adFetchListener)
                        .setPartnerId(SMAdManager.getInstance().getPartnerCode())
                        .setFlurryApiKey(SMAdManager.getInstance().getFlurryApiKey());

                if (cookies != null && cookies.size() > 0) {
                    builder.setOathCookies(cookies);
                }

                if (keywords != null && keywords.size() > 0) {
                    builder.setKeywords(keywords);
                }

                YahooNativeAd nativeAd = builder.build();
                // Only the first YahooNativeAd per unit is stored, so the keyword comparisons in
                // the getters run against the object from the earliest fetch.
                nativeAds.putIfAbsent(adUnitString, nativeAd);
                boolean fetched = YahooNativeAdManager.getInstance().fetchAd(nativeAd);
                // When the manager refuses the request, the flag and start time are reset so that
                // the next refill can try again. The requested event below is logged either way.
                if (!fetched) {
                    fetchingStates.put(adUnitString, false);
                    fetchStartTimes.put(adUnitString, Long.valueOf(0));
                    Log.e("SMAdFetcher", "SM ad requested at " + System.currentTimeMillis() + " for adUnitString - " + adUnitString + " failed.");
                }

                HashMap<String, String> event = new HashMap<>();
                event.put("adUnitString", adUnitString);
                TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_REQUESTED, event);

                Log.d("SMAdFetcher", "SM ad requested at " + System.currentTimeMillis() + " for adUnitString - " + adUnitString + " Num of ads requested - " + sectionsList.size());
            }
        } catch (Exception ex) {
            Log.e("SMAdFetcher", "SM fetchAds Failed with error: " + ex);
        }
    }

    /**
     * Walks every unit that has an adQueues entry, which after initQueues means every configured
     * unit. For each one it starts a fetch from the first matching source: the ads service when
     * providers are enabled, then GAM, then Taboola, then native. A unit whose type matches but
     * whose feature is off falls through to the later checks.
     */
    public void fetchAdsIfBelowLimit() {
        for (String adUnitString : adQueues.keySet()) {
            Integer numOfAdsRequested = queueSizes.get(adUnitString);
            if (numOfAdsRequested == null) {
                Log.i("SMAdFetcher", "Queue size not defined - Check Queue Config for: "+adUnitString);
                continue;
            }
            boolean isAdServiceAdFormat = SMAdManager.getInstance().isAdServiceUnitType(adUnitString);
            if (isAdServiceAdFormat && SMAdManager.getInstance().isNativeAdProvidersEnabled()) {
                Queue<SMAd> sdAdQueue = adServiceQueues.get(adUnitString);
                // A missing queue counts as empty, so its unit is fetched.
                if (sdAdQueue == null) {
                    sdAdQueue = new LinkedList<>();
                }
                int queueSize = sdAdQueue.size();
                if (queueSize < numOfAdsRequested) {
                    fetchAdsServiceAsyncForNativeAd(adUnitString,
                            numOfAdsRequested,
                            null,
                            null);
                }
            } else if (SMAdManager.getInstance().isGAMUnitType(adUnitString) && SMAdManager.getInstance().isGAMSupportEnabled()) {
                Queue<SMAd> sdGAMAdQueue = AdsServiceFetcher.INSTANCE.getAdQueue(adUnitString);
                if (sdGAMAdQueue == null) {
                    sdGAMAdQueue = new LinkedList<>();
                }
                int queueSize = sdGAMAdQueue.size();
                int inProgressCount = AdsServiceFetcher.INSTANCE.getInProgressCount(adUnitString);
                // Loads still in flight count toward the target. With a target of 3, one queued ad
                // and two loading, the total is 3 and no new load starts.
                if (queueSize + inProgressCount < numOfAdsRequested) {
                    prepareLoadGamAd(adUnitString, null);
                }
            } else if (SMAdManager.getInstance().isTaboolaUnitType(adUnitString) && SMAdManager.getInstance().isTaboolaSupportEnabled()) {
                Queue<SMAd> smTaboolaAdQueue = AdsServiceFetcher.INSTANCE.getAdQueue(adUnitString);
                if (smTaboolaAdQueue == null) {
                    smTaboolaAdQueue = new LinkedList<>();
                }
                int queueSize = smTaboolaAdQueue.size();
                int inProgressCount = AdsServiceFetcher.INSTANCE.getInProgressCount(adUnitString);
                if (queueSize + inProgressCount < numOfAdsRequested) {
                    prepareLoadTaboolaAd(adUnitString, numOfAdsRequested);
                }
            } else if (SMAdManager.getInstance().isNativeAdUnit(adUnitString)) {
                Queue<SMAd> adQueue = adQueues.get(adUnitString);
                if (adQueue == null) {
                    adQueue = new LinkedList<>();
                }

                int queueSize = adQueue.size();
                if (queueSize < numOfAdsRequested) {
                    fetchAdsFromProvider(adUnitString, numOfAdsRequested, null, null);
                }
            }

        }
    }

    /**
     * Refills only when the queue falls below half of numOfAdsRequested, using integer division. A
     * request of 5 gives a threshold of 2, so a fetch starts at 0 or 1 queued ads. Returns true
     * when a fetch was started. A unit with no queue yet is left alone and gets false.
     */
    public boolean fetchAdsIfBelowLimit(String adUnitString, int numOfAdsRequested) {
        Queue<SMAd> adQueue;
        if (SMAdManager.getInstance().isAdServiceUnitType(adUnitString)) {
            adQueue = adServiceQueues.get(adUnitString);
        } else if (SMAdManager.getInstance().isGAMUnitType(adUnitString) || SMAdManager.getInstance().isTaboolaUnitType(adUnitString)) {
            Queue<SMAd> serviceAdQueue = AdsServiceFetcher.INSTANCE.getAdQueue(adUnitString);
            if (serviceAdQueue != null
                    && serviceAdQueue.size() + AdsServiceFetcher.INSTANCE.getInProgressCount(adUnitString) < numOfAdsRequested / 2) {
                fetchAdsFromProvider(adUnitString, numOfAdsRequested, null, null);
                return true;
            }
            return false;
        } else {
            adQueue = adQueues.get(adUnitString);
        }
        if (adQueue != null && adQueue.size() < numOfAdsRequested / 2) {
            fetchAdsFromProvider(adUnitString, numOfAdsRequested, null, null);
            return true;
        }
        return false;
    }


    public void fetchAdsForSectionList(List<String> sectionsList, SMAdManager.IFetchListener fetchListener) {
        fetchAdsForSectionList(sectionsList, fetchListener, null, null);
    }

    /**
     * Results go to the caller's IFetchListener through SectionFetchListener and are never added
     * to the queues. Any call made while one is pending gets THROTTLED_ERROR_CODE at once,
     * together with the current adId.
     */
    public void fetchAdsForSectionList(List<String> sectionsList, SMAdManager.IFetchListener fetchListener, Map<String, String> cookies, Map<String, String> keywords) {
        if (sectionFetchInProgress) {
            fetchListener.onError(ErrorCodes.THROTTLED_ERROR_CODE, adId);
            return;
        }

        sectionFetchInProgress = true;
        try {
            // construct the request to be fired to the AdManager
            YahooNativeAdManager.YahooNativeAdBuilder builder = new YahooNativeAdManager.YahooNativeAdBuilder(context)
                    .setBucketIds(bucketIds)
                    .setAdUnitSections(sectionsList)
                    .setPartnerId(SMAdManager.getInstance().getPartnerCode())
                    .setFetchListener(new SectionFetchListener(fetchListener))
                    .setFlurryApiKey(SMAdManager.getInstance().getFlurryApiKey());

            if (cookies != null && cookies.size() > 0) {
                builder.setOathCookies(cookies);
            }

            if (keywords != null && keywords.size() > 0) {
                builder.setKeywords(keywords);
            }

            YahooNativeAd nativeAd = builder.build();
            boolean fetched = YahooNativeAdManager.getInstance().fetchAd(nativeAd);
            // On refusal the throttle flag is cleared for the next caller. With an empty
            // sectionsList, the get(0) in the log throws; the catch below logs it, and the flag
            // has already been cleared.
            if (!fetched) {
                sectionFetchInProgress = false;
                Log.e("SMAdFetcher", "SM ad requested at " + System.currentTimeMillis() + " for adUnitString - " + sectionsList.get(0) + " failed.");
            }

            Log.d("SMAdFetcher", "Ad list requested at " + System.currentTimeMillis());
        } catch (Exception ex) {
            Log.e("SMAdFetcher", "SM fetchAdsForSectionList Failed with error: " + ex);
        }
    }

    /**
     * Starts a fetch from the source that matches the unit type and its feature flag. The last
     * branch runs only for units that are neither GAM nor ads service type. A GAM or ads service
     * unit with its feature off therefore gets no fetch, while a Taboola unit with Taboola off
     * goes to fetchAds.
     */
    public void fetchAdsFromProvider(String adUnitString,
                                     int numOfAdsRequested,
                                     Map<String, String> cookies,
                                     Map<String, String> keywords) {

        if (SMAdManager.getInstance().isAdServiceUnitType(adUnitString) && SMAdManager.getInstance().isNativeAdProvidersEnabled()) {
            fetchAdsServiceAsyncForNativeAd(adUnitString, numOfAdsRequested, cookies, keywords);

        } else if (SMAdManager.getInstance().isGAMUnitType(adUnitString) && SMAdManager.getInstance().isGAMSupportEnabled()) {
            prepareLoadGamAd(adUnitString, null);
        } else if (SMAdManager.getInstance().isTaboolaUnitType(adUnitString) && SMAdManager.getInstance().isTaboolaSupportEnabled()) {
            prepareLoadTaboolaAd(adUnitString, numOfAdsRequested);
        } else if (!SMAdManager.getInstance().isGAMUnitType(adUnitString) && !SMAdManager.getInstance().isAdServiceUnitType(adUnitString)) {
            fetchAds(adUnitString, numOfAdsRequested, cookies, keywords);
        }

    }

    /**
     * Same dispatch as fetchAdsFromProvider, except that the options are passed on to the GAM and
     * Taboola loaders.
     */
    public void fetchAdsFromProviderWithFetcherOptions(String adUnitString,
                                                       int numOfAdsRequested,
                                                       Map<String, String> cookies,
                                                       Map<String, String> keywords,
                                                       SMAdFetcherOptions smAdFetcherOptions) {
        if (SMAdManager.getInstance().isAdServiceUnitType(adUnitString) && SMAdManager.getInstance().isNativeAdProvidersEnabled()) {
            fetchAdsServiceAsyncForNativeAd(adUnitString, numOfAdsRequested, cookies, keywords);

        } else if (SMAdManager.getInstance().isGAMUnitType(adUnitString) && SMAdManager.getInstance().isGAMSupportEnabled()) {
            prepareLoadGamAd(adUnitString, smAdFetcherOptions);
        } else if (SMAdManager.getInstance().isTaboolaUnitType(adUnitString) && SMAdManager.getInstance().isTaboolaSupportEnabled()) {
            prepareLoadTaboolaAd(adUnitString, numOfAdsRequested, smAdFetcherOptions);
        } else if (!SMAdManager.getInstance().isGAMUnitType(adUnitString) && !SMAdManager.getInstance().isAdServiceUnitType(adUnitString)) {
            fetchAds(adUnitString, numOfAdsRequested, cookies, keywords);
        }
    }

    /**
     * Builds telemetry data for a response that failed to parse. It reads only the first unit's
     * assets and looks for an asset named "adView" whose value is JSON. It copies both tap
     * formats, plus each inner asset whose usage type is one of five listed types, as raw JSON
     * text keyed by usage type. An empty list returns an empty map.
     */
    public HashMap parseAdViewTagMap(List<YahooNativeAdUnit> smAdUnits) {
        HashMap<String, String> viewTagsMap = new HashMap<>();
        if (!smAdUnits.isEmpty()) {
            for (YahooNativeAdAsset asset : smAdUnits.get(0).getAssetList()) {
                if (asset.getName() != null && asset.getName().equals("adView")) {
                    try {
                        JSONObject jsonObj = new JSONObject(asset.getValue());
                        String prefferedBidFormat = jsonObj.optString("preTapAdFormat", "");
                        String defaultBidFormat = jsonObj.optString("postTapAdFormat", "");
                        viewTagsMap.put("preTapAdFormat", prefferedBidFormat);
                        viewTagsMap.put("postTapAdFormat", defaultBidFormat);

                        // "tag" and "assets" are read as strings and parsed again, so they are
                        // expected to hold encoded JSON text. When "tag" is missing, optString
                        // gives "" and new JSONObject("") throws. The catch below then leaves the
                        // map holding only the two tap formats.
                        JSONObject innerTagObj = new JSONObject(jsonObj.optString("tag", ""));
                        JSONArray assetsArr = new JSONArray(innerTagObj.optString("assets", ""));

                        for (int i = 0; i < assetsArr.length(); i++) {
                            JSONObject assetObj = new JSONObject(String.valueOf(assetsArr.getJSONObject(i)));
                            String assetUsageType = assetObj.optString("usageType", "");

                            if (assetUsageType.equals(AdViewTag.UsageType.IMAGE_PORTRAIT.toString())
                                    || assetUsageType.equals(AdViewTag.UsageType.VIDEO_PRIMARY.toString())
                                    || assetUsageType.equals(AdViewTag.UsageType.VIDEO_PORTRAIT.toString())
                                    || assetUsageType.equals(AdViewTag.UsageType.IMAGE_PANORAMA.toString())
                                    || assetUsageType.equals(AdViewTag.UsageType.IMAGE_PORTRAIT_BG.toString())) {
                                viewTagsMap.put(assetUsageType, assetObj.toString());
                            }

                        }
                    } catch (JSONException ex) {
                        Log.e("SMAdFetcher", "Exception extracting Adview tag - " + ex.getMessage());
                    }
                }
            }
        }

        return viewTagsMap;
    }

    /**
     * Collects device, app, privacy and page-context fields from NativeAdRequestUtils and
     * SMPrivacyHelper, then sends one AdsServiceRequestForSMNativeAds for the unit. The listener
     * built below parses the reply into at most one SMAd and appends it to adServiceQueues. The
     * call returns at once while a previous request for the unit is still pending.
     */
    public void fetchAdsServiceAsyncForNativeAd(String adUnitString,
                                                int numOfAdsRequested,
                                                Map<String, String> cookies,
                                                Map<String, String> keywords) {

        // Check the fetching flag for this ad type. If we are already fetching, then get out.
        Boolean flag = serviceFetchingStates.get(adUnitString);
        if (flag != null && flag) {
            return;
        }

        try {
            // Marks the unit busy before the request is assembled, so overlapping refills start no
            // duplicate request.
            serviceFetchingStates.put(adUnitString, true);
            if (!TextUtils.isEmpty(adUnitString)) {
                fetchStartTimes.put(adUnitString, System.currentTimeMillis());
            }
            if (sdkKey != null) {
                List<String> sectionsList = new ArrayList<>();
                for (int i = 1; i <= numOfAdsRequested; i++) {
                    String id = adUnitString + i;
                    sectionsList.add(id);
                }
            }

            SiteAttributes siteAttributes = new SiteAttributes();
            String cookie = NativeAdRequestUtils.getCookies(context);
            String bundleId = NativeAdRequestUtils.getBundleId();
            String spaceId = SMAdManager.getInstance().getSpaceId();
            String ua = NativeAdRequestUtils.getUserAgent(context);
            String appVersion = NativeAdRequestUtils.getAppVersion();
            String apiVersion = NativeAdRequestUtils.getApiUrl();
            String sdkVersion = NativeAdRequestUtils.getSdkVersion();
            String partnerCode = NativeAdRequestUtils.getPartnerCode(context);
            String device = NativeAdRequestUtils.getDevice();
            String platform = NativeAdRequestUtils.getPlatform();
            DeviceInfo deviceInfo = NativeAdRequestUtils.getDeviceInfo();
            ViewContainer viewContainer = NativeAdRequestUtils.getAdViewContainer();
            String locale = NativeAdRequestUtils.getLocale();
            Location location = NativeAdRequestUtils.getLocation(context);
            boolean isLimitTracking = NativeAdRequestUtils.isAdTrackingEnable();
            boolean isGDPR = NativeAdRequestUtils.isGdprScope();
            int network = NativeAdRequestUtils.getNetworkStatus(context).ordinal();
            String devicePreferredLanguage = NativeAdRequestUtils.getPreferredLanguage();
            String idfa = NativeAdRequestUtils.getIdfa();
            HashMap<String, Object> pageContextMap = NativeAdRequestUtils.getPageContext();

            // The consent header is passed into the request together with the GDPR and
            // limit-tracking flags collected above.
            String consentHeader = SMPrivacyHelper.INSTANCE.getConsentHeader(context);
            AdsServiceRequestForSMNativeAds.IAdsClientResponseListener responseListener =
                    new AdsServiceRequestForSMNativeAds.IAdsClientResponseListener() {
                        @Override
                        public void onError(@Nonnull AdsServiceError error) {
                            // On a service error, listeners hear NO_ADS_ERROR_CODE, the response
                            // time is logged, and the pending flag is removed so a later refill
                            // can retry.
                            notifyAdError(ErrorCodes.NO_ADS_ERROR_CODE, adUnitString);
                            logFetchResponseTime(adUnitString);
                            serviceFetchingStates.remove(adUnitString);
                        }

                        @Override
                        public void onResponse(@NonNull AdResponse adResponse) throws UnsupportedEncodingException, MalformedURLException {

                            SMAd smAd = null;
                            if (adResponse != null) {
                                List<Placement> placements = adResponse.getPlacements();
                                Placement placement = placements.get(0);
                                String winnerType = placement.getWinnerType();
                                if (winnerType.equals("nativeAd")) {
                                    NativeAd nativeAd = new NativeAd(adUnitString, adResponse);

                                    if (nativeAd.getOffer() != null) {
                                        smAd = NativeAdParser.INSTANCE.getSMAdFromNativeAd(nativeAd);

                                        // When NativeAdParser cannot build an SMAd from an offer,
                                        // this branch sends parse-failure telemetry describing the
                                        // content's formats and image assets, and nothing is
                                        // queued.
                                        if (smAd == null) {
                                            // Unable to get SM Ad, log the ad unit details with logSponsorsMomentTelemetryEvent.
                                            HashMap<String, String> event = new HashMap<>();
                                            event.put("adUnitString", adUnitString);

                                            if (!TextUtils.isEmpty(adId)) {
                                                event.put("ad_id", adId);

                                                HashMap<String, String> imageAssets = new HashMap<>();
                                                Gson gson = new GsonBuilder().setPrettyPrinting().create();

                                                if (nativeAd.getAdContent() != null && !nativeAd.getAdContent().isEmpty()) {
                                                    Content content = nativeAd.getAdContent().get(0);
                                                    String preTapAdFormat = content.getPreTapAdFormat();
                                                    String postTapAdFormat = content.getPreTapAdFormat();

                                                    String portraitImage = "";
                                                    String image1200x627 = "";
                                                    String image627x627 = "";
                                                    String image82x82 = "";
                                                    if (content.getPortraitImageAssets() != null) {
                                                        portraitImage = gson.toJson(content.getPortraitImageAssets());
                                                    }

                                                    if (content.getHqImage() != null) {
                                                        image1200x627 = gson.toJson(content.getHqImage());
                                                    }

                                                    if (content.getSecOrigImage() != null) {
                                                        image627x627 = gson.toJson(content.getSecOrigImage());
                                                    }

                                                    if (content.getSecImage() != null) {
                                                        image82x82 = gson.toJson(content.getSecImage());
                                                    }

                                                    // The image summary is built by plain string joining
                                                    // with unquoted keys. Any asset that was missing
                                                    // shows up as an empty value, for example
                                                    // "image82x82: ".
                                                    String imageAssetMap = "{"
                                                            + "portraitImage: " + portraitImage
                                                            + ", image1200x627: " + image1200x627
                                                            + ", image627x627: " + image627x627
                                                            + ", image82x82: " + image82x82
                                                            + "}";

                                                    imageAssets.put("preTapAdFormat", preTapAdFormat);
                                                    imageAssets.put("postTapAdFormat", postTapAdFormat);
                                                    imageAssets.put("imageAssets", imageAssetMap);
                                                }

                                                event.putAll(imageAssets);

                                            }

                                            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_PARSE_FAILURE, event, true);
                                            Log.d("SMAdFetcher", "Fail to parse SM Ad from NativeAd, generate SMAdException with partial ad meta data");
                                        }
                                    } else {
                                        // An offer-less response counts as "no ads". The flag is
                                        // removed here, and the removal after the block runs again
                                        // without harm.
                                        serviceFetchingStates.remove(adUnitString);
                                        notifyAdError(ErrorCodes.NO_ADS_ERROR_CODE, adUnitString);
                                    }
                                }


                                // The queue is created if absent and put back, and listeners for
                                // the unit or its on-demand form are then told that an ad is
                                // ready.
                                if (smAd != null) {
                                    Queue<SMAd> sdAdQueue = adServiceQueues.get(adUnitString);
                                    if (sdAdQueue == null) {
                                        sdAdQueue = new LinkedList<>();
                                    }
                                    sdAdQueue.add(smAd);
                                    adServiceQueues.put(adUnitString, sdAdQueue);
                                    notifyAdQueueReady(adUnitString, SMAdFetcher.this.adServiceQueues);

                                }


                            }
                            // Runs for every non-throwing response, whether or not an ad was
                            // added, so the unit can be fetched again.
                            logFetchResponseTime(adUnitString);
                            serviceFetchingStates.remove(adUnitString);
                        }
                    };

            AdsServiceRequestForSMNativeAds adsServiceRequestForSMNativeAds = new AdsServiceRequestForSMNativeAds(
                    cookie, bundleId, spaceId, ua, adUnitString, appVersion, apiVersion, sdkVersion, partnerCode, device, platform,
                    deviceInfo, viewContainer, locale, location, isLimitTracking, isGDPR, keywords, network, devicePreferredLanguage,
                    idfa, siteAttributes, pageContextMap, consentHeader, responseListener
            );

            adsServiceRequestForSMNativeAds.makeServiceRequest();
        } catch (Exception ex) {
            // Any exception while the request is being assembled clears the pending flag so later
            // refills can retry. No listener is told of the failure.
            serviceFetchingStates.remove(adUnitString);
        }
    }

    public SMAd getAdIfAvailable(String adUnitString) {
        return getAdIfAvailable(adUnitString, null);
    }

    /**
     * Takes one ready ad without starting a refill, testing unit types in this order: ads service,
     * native, GAM, Taboola. For Taboola, registered article metadata selects the article ad for
     * the current dark-mode state. Otherwise it polls the shared Taboola queue and then calls
     * clearTaboolaCache, which for non-classic-stream units throws away the rest of that queue.
     * Returns null for an empty unit string or when nothing is queued.
     */
    public SMAd getAdIfAvailable(String adUnitString, SMAdFetcherOptions smAdFetcherOptions) {
        SMAd smAd = null;
        if (!TextUtils.isEmpty(adUnitString)) {
            if (SMAdManager.getInstance().isAdServiceUnitType(adUnitString)) {
                Queue<SMAd> sdAdQueue = adServiceQueues.get(adUnitString);
                pendingImageDownloads = maxImageDownloads;
                if (sdAdQueue != null && sdAdQueue.size() > 0) {
                    smAd = sdAdQueue.poll();
                }
            } else if (SMAdManager.getInstance().isNativeAdUnit(adUnitString)) {
                Queue<SMAd> adQueue = adQueues.get(adUnitString);
                pendingImageDownloads = maxImageDownloads;
                if (adQueue != null && adQueue.size() > 0) {
                    smAd = adQueue.poll();
                }
            } else if (SMAdManager.getInstance().isGAMUnitType(adUnitString)) {
                Queue<SMAd> sdGamAdQueue = AdsServiceFetcher.INSTANCE.getAdQueue(adUnitString);
                if (sdGamAdQueue != null && sdGamAdQueue.size() > 0) {
                    smAd = sdGamAdQueue.poll();
                }
            } else if (SMAdManager.getInstance().isTaboolaUnitType(adUnitString)) {
                ArticleAdMeta articleAdMeta;
                if (smAdFetcherOptions != null) {
                    articleAdMeta = smAdFetcherOptions.getArticleAdMeta();
                } else {
                    articleAdMeta = null;
                }
                if (articleAdMeta != null) {
                    boolean isDarkMode = MiscUtilsKt.INSTANCE.isDarkModeThemeEnabled(context);
                    smAd = AdsServiceFetcher.INSTANCE.getTaboolaArticleAd(isDarkMode, articleAdMeta, adUnitString);
                } else {
                    Queue<SMAd> sdTaboolaAdQueue = AdsServiceFetcher.INSTANCE.getAdQueue(adUnitString);
                    if (sdTaboolaAdQueue != null && sdTaboolaAdQueue.size() > 0) {
                        smAd = sdTaboolaAdQueue.poll();
                        clearTaboolaCache(adUnitString);
                    }
                }
            }
        }

        return smAd;
    }

    public SMAd getAdAndFetchIfNeeded(String adUnitString) {
        return getAdAndFetchIfNeeded(adUnitString, null, null);
    }

    /**
     * When the caller's keywords differ from those stored on this unit's YahooNativeAd, the
     * pending flag is cleared so the refill below can start a new fetch, and the new keywords are
     * written into the stored ad's targeting. Cookies are passed on as null.
     */
    public SMAd getAdAndFetchIfNeeded(String adUnitString, Map<String, String> keywords) {
        YahooNativeAd yahooNativeAd = nativeAds.get(adUnitString);
        if (keywords != null && yahooNativeAd != null && !yahooNativeAd.getOathAdTargeting().getKeywords().equals(keywords)) {
            fetchingStates.put(adUnitString, false);
            yahooNativeAd.getOathAdTargeting().setKeywords(keywords);
        }
        return getAdAndFetchIfNeeded(adUnitString, null, keywords);
    }

    /**
     * Polls one ad and then tops up the queue, testing unit types in this order: ads service, GAM,
     * Taboola (only when enabled), native. The GAM and Taboola branches refill with no options,
     * cookies or keywords. The other branches pass the caller's cookies and keywords on to
     * refillAdQueue.
     */
    public SMAd getAdAndFetchIfNeeded(String adUnitString, Map<String, String> cookies, Map<String, String> keywords) {
        SMAd smAd = null;
        if (!TextUtils.isEmpty(adUnitString)) {
            if (SMAdManager.getInstance().isAdServiceUnitType(adUnitString)) {
                Queue<SMAd> sdAdQueue = adServiceQueues.get(adUnitString);
                pendingImageDownloads = maxImageDownloads;
                if (sdAdQueue != null && sdAdQueue.size() > 0) {
                    smAd = sdAdQueue.poll();
                }
                refillAdQueue(adUnitString, cookies, keywords, null);

            } else if (SMAdManager.getInstance().isGAMUnitType(adUnitString)) {
                Queue<SMAd> sdGamAdQueue = AdsServiceFetcher.INSTANCE.getAdQueue(adUnitString);
                pendingImageDownloads = maxImageDownloads;
                if (sdGamAdQueue != null && sdGamAdQueue.size() > 0) {
                    smAd = sdGamAdQueue.poll();
                }
                refillAdIfBelowLimit(adUnitString, null);
            } else if (SMAdManager.getInstance().isTaboolaUnitType(adUnitString) && SMAdManager.getInstance().isTaboolaSupportEnabled()) {
                Queue<SMAd> smTaboolaAdQueue = AdsServiceFetcher.INSTANCE.getAdQueue(adUnitString);
                pendingImageDownloads = maxImageDownloads;
                if (smTaboolaAdQueue != null && smTaboolaAdQueue.size() > 0) {
                    smAd = smTaboolaAdQueue.poll();
                    clearTaboolaCache(adUnitString);
                }
                refillAdIfBelowLimit(adUnitString, null);
            } else if (SMAdManager.getInstance().isNativeAdUnit(adUnitString)) {
                Queue<SMAd> sdAdQueue = adQueues.get(adUnitString);
                pendingImageDownloads = maxImageDownloads;
                if (sdAdQueue != null && sdAdQueue.size() > 0) {
                    smAd = sdAdQueue.poll();
                }

                refillAdQueue(adUnitString, cookies, keywords, null);
            }
        }

        return smAd;
    }

    /**
     * When the options carry article metadata registered through setArticleAdMeta, the
     * page-context attribute map for PAGE_URL is used as the keywords. Otherwise the call goes on
     * with no cookies or keywords.
     */
    public SMAd getAdAndFetchIfNeededWithFetcherOptions(String adUnitString,
                                                         SMAdFetcherOptions smAdFetcherOptions) {
        ArticleAdMeta articleAdMeta;
        if (smAdFetcherOptions != null) {
            articleAdMeta = smAdFetcherOptions.getArticleAdMeta();
        } else {
            articleAdMeta = null;
        }
        if(articleAdMeta != null && articlePageContextMap.containsKey(articleAdMeta)) {
            return getAdAndFetchIfNeededWithFetcherOptions(adUnitString,
                    articlePageContextMap.get(articleAdMeta).getPageContextAttributeMap(CustomTargetingKeys.PAGE_URL),
                    smAdFetcherOptions);
        }else{
            return getAdAndFetchIfNeededWithFetcherOptions(adUnitString, null, null , smAdFetcherOptions);
        }
    }

    /**
     * Applies the same keyword-change handling as the two-argument getAdAndFetchIfNeeded before
     * delegating with null cookies.
     */
    public SMAd getAdAndFetchIfNeededWithFetcherOptions(String adUnitString,
                                                         Map<String, String> keywords,
                                                         SMAdFetcherOptions smAdFetcherOptions) {
        YahooNativeAd yahooNativeAd = nativeAds.get(adUnitString);
        if (keywords != null && yahooNativeAd != null && !yahooNativeAd.getOathAdTargeting().getKeywords().equals(keywords)) {
            fetchingStates.put(adUnitString, false);
            yahooNativeAd.getOathAdTargeting().setKeywords(keywords);
        }
        return getAdAndFetchIfNeededWithFetcherOptions(adUnitString, null, keywords, smAdFetcherOptions);
    }

    /**
     * Same polling and refilling as getAdAndFetchIfNeeded, but the options reach every refill.
     * Taboola units with article metadata take their ad from AdsServiceFetcher's article store
     * instead of the shared queue, and a refill is requested afterwards in both Taboola cases.
     */
    public SMAd getAdAndFetchIfNeededWithFetcherOptions(String adUnitString,
                                                         Map<String, String> cookies,
                                                         Map<String, String> keywords,
                                                         SMAdFetcherOptions smAdFetcherOptions) {
        SMAd smAd = null;
        if (!TextUtils.isEmpty(adUnitString)) {
            if (SMAdManager.getInstance().isAdServiceUnitType(adUnitString)) {
                Queue<SMAd> sdAdQueue = adServiceQueues.get(adUnitString);
                pendingImageDownloads = maxImageDownloads;
                if (sdAdQueue != null && sdAdQueue.size() > 0) {
                    smAd = sdAdQueue.poll();
                }
                refillAdQueue(adUnitString, cookies, keywords, smAdFetcherOptions);

            } else if (SMAdManager.getInstance().isGAMUnitType(adUnitString)) {
                Queue<SMAd> sdGamAdQueue = AdsServiceFetcher.INSTANCE.getAdQueue(adUnitString);
                pendingImageDownloads = maxImageDownloads;
                if (sdGamAdQueue != null && sdGamAdQueue.size() > 0) {
                    smAd = sdGamAdQueue.poll();
                }
                refillAdIfBelowLimit(adUnitString, smAdFetcherOptions);
            } else if (SMAdManager.getInstance().isTaboolaUnitType(adUnitString) && SMAdManager.getInstance().isTaboolaSupportEnabled()) {
                ArticleAdMeta articleAdMeta;
                if (smAdFetcherOptions != null) {
                    articleAdMeta = smAdFetcherOptions.getArticleAdMeta();
                } else {
                    articleAdMeta = null;
                }
                if (articleAdMeta != null) {
                    boolean isDarkMode = MiscUtilsKt.INSTANCE.isDarkModeThemeEnabled(context);
                    smAd = AdsServiceFetcher.INSTANCE.getTaboolaArticleAd(isDarkMode, articleAdMeta, adUnitString);
                } else {
                    Queue<SMAd> smTaboolaAdQueue = AdsServiceFetcher.INSTANCE.getAdQueue(adUnitString);
                    pendingImageDownloads = maxImageDownloads;
                    if (smTaboolaAdQueue != null && !smTaboolaAdQueue.isEmpty()) {
                        smAd = smTaboolaAdQueue.poll();
                        clearTaboolaCache(adUnitString);
                    }
                }
                refillAdIfBelowLimit(adUnitString, smAdFetcherOptions);
            } else if (SMAdManager.getInstance().isNativeAdUnit(adUnitString)) {
                Queue<SMAd> sdAdQueue = adQueues.get(adUnitString);
                pendingImageDownloads = maxImageDownloads;
                if (sdAdQueue != null && sdAdQueue.size() > 0) {
                    smAd = sdAdQueue.poll();
                }

                refillAdQueue(adUnitString, cookies, keywords, smAdFetcherOptions);
            }
        }

        return smAd;
    }

    /**
     * Decides whether a Taboola stream unit needs more ads near position. The interval triple
     * holds start position, interval and max count, with 0 meaning no cap. Slot index is (position
     * - start) / interval, and pending ads are the map size minus that index plus one. With start
     * 3, interval 5, position 13, there are 5 mapped ads, so pending is 5 - 3 = 2. With 1 load in
     * flight and count 4, 2 + 1 < 4 and a load starts. Returns true when a load was started.
     */
    public boolean fetchTaboolaStreamAdsIfBelowLimit(String adUnitString, int position, int count, SMAdFetcherOptions smAdFetcherOptions) {
        boolean fetchStarted = false;
        Triple<Integer, Integer, Integer> taboolaStreamUnit = AdsServiceFetcher.INSTANCE.getTaboolaStreamIntervalMapValues(adUnitString);
        kotlin.Pair<Boolean, LinkedHashMap<Integer, SMAd>> taboolaStreamAdPositionMap = AdsServiceFetcher.INSTANCE.getTaboolaStreamAdPositionMap().get(adUnitString);
        if (taboolaStreamUnit != null) {
            // No position map for the unit means nothing has loaded yet, so the first load starts
            // regardless of the counts.
            if (taboolaStreamAdPositionMap == null) {
                prepareLoadTaboolaAd(adUnitString, count, smAdFetcherOptions);
                fetchStarted = true;
            } else {
                int startPosition = taboolaStreamUnit.getFirst();
                int interval = taboolaStreamUnit.getSecond();
                int maxCount = taboolaStreamUnit.getThird();
                // Stops once the stream's current index has reached the configured cap.
                if (maxCount != 0 && AdsServiceFetcher.INSTANCE.getTaboolaStreamCurrentIndex(adUnitString) >= maxCount) {
                    return false;
                }
                LinkedHashMap<Integer, SMAd> taboolaAdUnitMap = taboolaStreamAdPositionMap.getSecond();
                // With no map or an interval of 0, no load is started and false is returned; the
                // interval check also keeps the division below from dividing by zero.
                if (taboolaAdUnitMap != null && interval != 0) {
                    int pendingTaboolaAds = 0;
                    if (!taboolaAdUnitMap.isEmpty()) {
                        int previousStreamIndex = (position - startPosition) / interval;
                        int nextKey = previousStreamIndex + 1;
                        pendingTaboolaAds = taboolaAdUnitMap.size() - nextKey;
                    }
                    // In-flight requests are tracked separately for native and classic stream
                    // units, and the matching queue is counted.
                    Queue<?> taboolaInProgressAds = SMAdManager.getInstance().isTaboolaNativeUnitType(adUnitString) ?
                            AdsServiceFetcher.INSTANCE.getTaboolaNativeStreamAdInProgress(adUnitString) :
                            AdsServiceFetcher.INSTANCE.getTaboolaClassicStreamAdInProgress(adUnitString);
                    if (pendingTaboolaAds + taboolaInProgressAds.size() < count) {
                        prepareLoadTaboolaAd(adUnitString, count, smAdFetcherOptions);
                        fetchStarted = true;
                    }
                }
            }
        }
        return fetchStarted;
    }


    /**
     * Top-up with no cookies or keywords; the GAM and Taboola getters and onFetched use it.
     */
    public void refillAdIfBelowLimit(String adUnitString, SMAdFetcherOptions smAdFetcherOptions) {
        refillAdQueue(adUnitString, null, null, smAdFetcherOptions);
    }


    /**
     * In ad-loader mode, set globally or per call, the loader is built and fetched on a fresh
     * single-thread executor, off the caller's thread. Otherwise, if the GAM request utilities are
     * not initialised yet, the unit and options go to a GamAttributesListener handed to
     * initGamAdRequestUtils. Once they are initialised, the loader is built and fetched on the
     * calling thread.
     */
    public void prepareLoadGamAd(String adUnitString, SMAdFetcherOptions smAdFetcherOptions) {
        if(SMAdManager.getInstance().getEnableGAMAdLoader() ||
                (smAdFetcherOptions != null && smAdFetcherOptions.getEnableGAMAdLoader())) {
            Executors.newSingleThreadExecutor().execute(() -> {
                GAMAdsLoader gamAdsLoader = createGamAdsLoader(adUnitString, smAdFetcherOptions);
                AdsServiceFetcher.INSTANCE.fetchAd(adUnitString, gamAdsLoader);
            });
        } else {
            if (!AdRequestUtils.getGamInitialized()) {

                GamAttributesListener gamAttributesListener = new GamAttributesListener(this, adUnitString, smAdFetcherOptions);
                AdRequestUtils.initGamAdRequestUtils(gamAttributesListener, smAdFetcherOptions);
            } else {
                GAMAdsLoader gamAdsLoader = createGamAdsLoader(adUnitString, smAdFetcherOptions);
                AdsServiceFetcher.INSTANCE.fetchAd(adUnitString, gamAdsLoader);
            }
        }
    }

    public void prepareLoadTaboolaAd(String adUnitString, int count) {
        prepareLoadTaboolaAd(adUnitString, count, null);
    }

    /**
     * Like prepareLoadGamAd without the executor path. Before the Taboola utilities are
     * initialised, the unit, count and options are held in an AdAttributesListener, while the init
     * call itself receives null options.
     */
    public void prepareLoadTaboolaAd(String adUnitString, int count, SMAdFetcherOptions smAdFetcherOptions) {
        if (!AdRequestUtils.getTaboolaInitialized()) {

            AdAttributesListener taboolaAttributesListener = new AdAttributesListener(this, adUnitString, count, smAdFetcherOptions);
            AdRequestUtils.initTaboolaAdRequestUtils(taboolaAttributesListener, null);
        } else {
            loadTaboolaAd(adUnitString, count, smAdFetcherOptions);
        }
    }

    /**
     * Builds and fetches inline only on the main thread, or when there is no main looper. A call
     * from any other thread posts a TaboolaFetchTask onto a new single-thread executor instead. A
     * null loader, meaning the unit has no config, starts nothing.
     */
    public final void loadTaboolaAd(String adUnitString, int count, SMAdFetcherOptions smAdFetcherOptions) {
        if (Looper.getMainLooper() == null || Looper.getMainLooper().getThread() == Thread.currentThread()) {
            TaboolaAdsLoader taboolaAdsLoader = createTaboolaAdsLoader(adUnitString, count, smAdFetcherOptions);
            if (taboolaAdsLoader != null) {
                AdsServiceFetcher.INSTANCE.fetchAd(adUnitString, taboolaAdsLoader);
            }
        } else {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new TaboolaFetchTask(this, adUnitString, count,smAdFetcherOptions));
        }
    }

    /**
     * Builds a GAMAdsLoader for the unit from SMAdManager flags, the unit's config and the
     * options, and attaches a listener that turns loaded ads into queued SMAd objects. Custom
     * targeting is added in layers: app or article instrumentation, then per-unit GAM targeting,
     * then the options' page-context params, and finally "prefetch".
     */
    public final GAMAdsLoader createGamAdsLoader(String adUnitString, SMAdFetcherOptions smAdFetcherOptions) {
        boolean isBannerAd = GAMUtils.INSTANCE.isBannerSupported(adUnitString);
        boolean isNativeAd = GAMUtils.INSTANCE.isNativeSupported(adUnitString);
        boolean enableEdgeToEdgeRendering = GAMUtils.INSTANCE.isEdgeToEdgeSupported(adUnitString);
        String humanScriptUrl = SMAdManager.getInstance().getHumanScriptUrl();
        boolean isPrebidEnabled = SMAdManager.getInstance().isPrebidEnabled();
        int prebidTimeout = SMAdManager.getInstance().getPrebidTimeout();
        int prebidAutoRefreshInterval = SMAdManager.getInstance().getAutorefreshInterval();
        boolean isEnabledPbdDirectLogging = SMAdManager.getInstance().getEnablePBDDirectLogging();
        boolean isEnableAdLoader = SMAdManager.getInstance().getEnableGAMAdLoader() ||
                (smAdFetcherOptions != null && smAdFetcherOptions.getEnableGAMAdLoader());

        GAMAdsLoader.Builder builder = new GAMAdsLoader.Builder()
                .context(context);

        // adUnitString
        String adPathFromConfig = SMAdManager.getInstance()
                .getAdUnitConfig(adUnitString)
                .getAdNetworkAdPath();

        // When the config gives a network ad path, that path is the id sent in the request, and
        // the original unit string stays the queue name so results land in the unit's queue.
        if (adPathFromConfig != null && !adPathFromConfig.isEmpty()) {
            builder.adUnitString(adPathFromConfig)
                    .adUnitQueueName(adUnitString);
        } else {
            builder.adUnitString(adUnitString);
        }

        if (humanScriptUrl != null && !humanScriptUrl.isEmpty()) {
            builder.humanScriptUrl(humanScriptUrl);
        }

        builder.isBannerEnabled(isBannerAd)
                .isNativeEnabled(isNativeAd)
                .isEdgeToEdgeEnabled(enableEdgeToEdgeRendering)
                .enableHeaderBidding(isPrebidEnabled);
        builder.setPrebidTimeout(prebidTimeout);
        builder.setPrebidAutoRefreshInterval(prebidAutoRefreshInterval);
        builder.setEnablePBDDirectLogging(isEnabledPbdDirectLogging);
        builder.getEnableGAMAdPlaceholder(smAdFetcherOptions != null ? smAdFetcherOptions.getEnableGAMAdPlaceholder() : false)
                .setEnableAdLoader(isEnableAdLoader);
        builder.setPlaceholderCallback(smAdFetcherOptions != null ? smAdFetcherOptions.getGamPlaceholderCallback() : null);
        builder.setAdImpressionCallback(smAdFetcherOptions != null ? smAdFetcherOptions.getAdInstrumentationCallback() : null);
        builder.setGAMAdLoadListener(smAdFetcherOptions != null ? smAdFetcherOptions.getGamAdLoadListener() : null);

        List<Pair<Integer, Integer>> gamAdSizeList = SMAdManager.getInstance()
                .getAdUnitConfig(adUnitString).getGamAdSizeList();

        // Each configured pair becomes an AdSize of width first and height second; for example,
        // (300, 250) enables a 300x250 slot.
        for (Pair<Integer, Integer> adSize : gamAdSizeList) {
            builder.enableAdSize(new AdSize(adSize.first, adSize.second));
        }
        ArticleAdMeta articleAdMeta;
        if (smAdFetcherOptions != null) {
            articleAdMeta = smAdFetcherOptions.getArticleAdMeta();
        } else {
            articleAdMeta = null;
        }

        // With no article metadata, app-level instrumentation targeting is used and the page URL
        // comes from the app setting. Any exception stops adding entries, is logged with
        // telemetry, and the loader is still built.
        if (articleAdMeta == null) {
            try {
                Map<String, String> adMetaCustomParams = (Map) GAMUtils.INSTANCE.getGamAdInstrumentationCustomTargeting(adUnitString, context);
                for (Map.Entry<String, String> entry : adMetaCustomParams.entrySet()) {
                    if (entry.getKey().equals(CustomTargetingKeys.BUCKET.getTargetingKey())) {
                        // Arrays.asList on a single string gives a one-element list, so the bucket
                        // goes out as list-valued targeting holding exactly that value.
                        ArrayList<String> keyTarget = new ArrayList<>(Arrays.asList(entry.getValue()));
                        builder.addCustomTargeting(entry.getKey(), keyTarget);
                    } else {
                        builder.addCustomTargeting(entry.getKey(), entry.getValue());
                    }
                }
            } catch (ConcurrentModificationException e) {
                Log.e("SMAdFetcher", "Error while passing App Ad Meta to Gam with ConcurrentModificationException: " + e);
                HashMap<String, String> event = new HashMap<>();
                event.put("adUnitString", adUnitString);
                event.put("message", e.toString());
                GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_AD_META_EXCEPTION, event);
            } catch (Exception e) {
                Log.e("SMAdFetcher", "Error while passing App Ad Meta to Gam with an exception: " + e);
                HashMap<String, String> event = new HashMap<>();
                event.put("adUnitString", adUnitString);
                event.put("message", e.toString());
                GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_AD_META_EXCEPTION, event);
            }

            if (SMAdManager.getInstance().getAppPageUrl() != null) {
                builder.pageUrl(SMAdManager.getInstance().getAppPageUrl());
            }
        } else{
            // With article metadata, targeting comes from the registered page context. Editorial
            // tags and bucket become one-element lists. A non-empty PAGE_URL entry sets the page
            // URL, and an empty one falls back to the app page URL.
            try {
                Map<String, String> smAdMetaParams = (Map) GAMUtils.INSTANCE.getGamAdInstrumentationWithPageContext(adUnitString, context, articlePageContextMap.get(articleAdMeta));
                for (Map.Entry<String, String> entry : smAdMetaParams.entrySet()) {
                    if (entry.getKey().equals(CustomTargetingKeys.EDITORIAL_TAGS.getTargetingKey()) || entry.getKey().equals(CustomTargetingKeys.BUCKET.getTargetingKey())) {
                        ArrayList<String> keyTarget = new ArrayList<>(Arrays.asList(entry.getValue()));
                        builder.addCustomTargeting(entry.getKey(), keyTarget);
                    } else if (entry.getKey().equals(CustomTargetingKeys.PAGE_URL.getTargetingKey())) {
                        if (entry.getValue() != null && !entry.getValue().toString().isEmpty()) {
                            builder.pageUrl(entry.getValue().toString());
                        } else {
                            if (SMAdManager.getInstance().getAppPageUrl() != null) {
                                builder.pageUrl(SMAdManager.getInstance().getAppPageUrl());
                            }
                        }
                    } else {
                        builder.addCustomTargeting(entry.getKey(), entry.getValue());
                    }

                }
            }catch (Exception e){
                Log.e("SMAdFetcher", "Error while passing Article Ad Meta to Gam server with an exception: " + e);
            }
        }
        Map<String, List<String>> gamCustomTargeting = GAMUtils.INSTANCE.getCustomTargeting(adUnitString);
        for(String customParam : gamCustomTargeting.keySet()){
            builder.addCustomTargeting(customParam, (ArrayList<String>) gamCustomTargeting.get(customParam));
        }
        // Page-context params from the options are applied after the instrumentation layers.
        // "keywords" and "appHashtag" get their own setters, and every other key becomes custom
        // targeting.
        if (smAdFetcherOptions != null) {
            Map<String, String> dimensions = smAdFetcherOptions.getPageContextParams();
            for (Map.Entry<String, String> entry : dimensions.entrySet()) {
                if(entry.getKey().equals("keywords")) {
                    // String.join with a single string returns it unchanged, so "a,b" is passed as
                    // "a,b".
                    builder.setAppKeywords(String.join(",", entry.getValue()));
                }else if(entry.getKey().equals("appHashtag")){
                    builder.setAppHashtag(String.join(",", entry.getValue()));
                } else {
                    builder.setCustomTargeting(entry.getKey(), entry.getValue());
                }
            }
        }
        // Records whether this load runs in ad-loader mode, using the same test as
        // prepareLoadGamAd, as "true" or "false".
        builder.addCustomTargeting("prefetch", String.valueOf((SMAdManager.getInstance().getEnableGAMAdLoader() ||
                (smAdFetcherOptions != null && smAdFetcherOptions.getEnableGAMAdLoader()))));
        GAMAdsLoader.GAMAdsEventListener listener = new GAMAdsLoader.GAMAdsEventListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                GAMAd gamAd = (GAMAd) ad;
                SMAd smAd = null;
                if (gamAd.getGamAdView() != null) {
                    smAd = new SMGAMDisplayAd(adUnitString, gamAd);
                } else if (gamAd.getNativeAd() != null) {
                    smAd = new SMGAMNativeAd(adUnitString, gamAd);
                }

                Queue<SMAd> sdGamAdQueue = AdsServiceFetcher.INSTANCE.getAdQueue(adUnitString);
                if (sdGamAdQueue == null) {
                    sdGamAdQueue = new LinkedList<>();
                }
                sdGamAdQueue.add(smAd);
                AdsServiceFetcher.INSTANCE.setAdQueue(adUnitString, sdGamAdQueue);
                notifyAdQueueReady(adUnitString, AdsServiceFetcher.INSTANCE.getAdQueueMap());
                AdsServiceFetcher.INSTANCE.decreaseInProgressCount(adUnitString);
            }

            @Override
            public void onAdError(@NonNull AdsServiceAdapter.AdsServiceErrorType errorType, @NonNull String message) {
                Log.d("SMAdFetcher", "Failed to load GAM ad with adUnitString: " + adUnitString + ", Error: " + message);
                AdsServiceFetcher.INSTANCE.decreaseInProgressCount(adUnitString);
                int errorOrdinal = ((GAMAdsServiceError.GAMErrorType) errorType).ordinal();
                if (errorOrdinal == GAMAdsServiceError.GAMErrorType.GAM_CONFIG_ERROR.ordinal() ||
                        errorOrdinal == GAMAdsServiceError.GAMErrorType.GAM_AD_RESIZE_ERROR.ordinal() ||
                        errorOrdinal == GAMAdsServiceError.GAMErrorType.GAM_AD_REQUEST_INVALID_ERROR.ordinal()) {
                    notifyAdError(AdErrorCode.AD_SETUP_ERROR.getErrorCode(), adUnitString);
                } else if (errorOrdinal == GAMAdsServiceError.GAMErrorType.GAM_AD_FAIL_TO_LOAD_ERROR.ordinal() ||
                        errorOrdinal == GAMAdsServiceError.GAMErrorType.GAM_NETWORK_ERROR.ordinal()) {
                    notifyAdError(AdErrorCode.AD_LOADING_ERROR.getErrorCode(), adUnitString);
                } else {
                    notifyAdError(AdErrorCode.AD_UNKNOWN_ERROR.getErrorCode(), adUnitString);
                }
            }
        };
        builder.adEventListener(listener);
        return builder.build();
    }

    /**
     * Returns null when the unit has no config, and loadTaboolaAd then skips the fetch. Without a
     * network ad path, the unit string is used as the path and the queue name is "". With a path,
     * the unit string becomes the queue name. The three flags passed in mark classic, native and
     * stream support through format/template pairs. Null strings are replaced by "".
     */
    public final TaboolaAdsLoader createTaboolaAdsLoader(String adUnitString, int count, SMAdFetcherOptions smAdFetcherOptions) {
        SMAdUnitConfig adUnitConfig = SMAdManager.getInstance().getAdUnitConfig(adUnitString);
        if (adUnitConfig == null) {
            return null;
        }
        TaboolaAdsLoader taboolaAdsLoader;
        String adPathFromConfig = SMAdManager.getInstance()
                .getAdUnitConfig(adUnitString).getAdNetworkAdPath();
        String adUnitQueueName = "";
        if (TextUtils.isEmpty(adPathFromConfig)) {
            adPathFromConfig = adUnitString;
        } else {
            adUnitQueueName = adUnitString;
        }


        taboolaAdsLoader = new TaboolaAdsLoader(context,
                adUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_CLASSIC) ||
                        adUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_CLASSIC_STREAM),//isSupported Classic
                adUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_NATIVE) ||
                        adUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_NATIVE_STREAM), //isSupported Native
                adUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_CLASSIC_STREAM) ||
                        adUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_NATIVE_STREAM),//isSupportedStream
                adUnitConfig.getTaboolaSourceType() != null ? adUnitConfig.getTaboolaSourceType() : "",
                SMAdManager.getInstance().getTaboolaPageUrl() != null ? SMAdManager.getInstance().getTaboolaPageUrl() : "",
                adUnitConfig.getTaboolaPageType() != null ? adUnitConfig.getTaboolaPageType() : "",
                adUnitConfig.getTaboolaMode() != null ? adUnitConfig.getTaboolaMode() : "",
                adUnitConfig.getTaboolaBorderStyle(),
                adPathFromConfig != null ? adPathFromConfig : "",
                adUnitQueueName != null ? adUnitQueueName : "",
                count,
                adUnitConfig.getTaboolaAdThumbnailSize(),
                adUnitConfig.getTaboolaAdIconSize(),
                AdsServiceFetcher.INSTANCE.getTaboolaSessionId(),
                adUnitConfig.getTaboolaExtraProperties(),
                smAdFetcherOptions,
                new TaboolaAdsLoader.TaboolaEventListener() {
                    @Override
                    public void onAdLoaded(@NonNull Ad ad) {

                        // Listeners hear about the shared queue map, and they are only told when
                        // the unit's queue there is non-empty.
                        ConcurrentHashMap<String, Queue<SMAd>> taboolaAdQueueMap = AdsServiceFetcher.INSTANCE.getAdQueueMap();
                        notifyAdQueueReady(adUnitString, taboolaAdQueueMap);

                    }

                    @Override
                    public void onAdLoaded(@NonNull Ad ad, @Nullable ArticleAdMeta articlePageContext) {
                        // For article loads, readiness is judged against the article's queue map
                        // for the current dark-mode state.
                        ConcurrentHashMap<String, Queue<SMAd>> taboolaAdQueueMap = AdsServiceFetcher.INSTANCE.getTaboolaArticleHashMap(MiscUtilsKt.INSTANCE.isDarkModeThemeEnabled(context), articlePageContext);
                        notifyAdQueueReady(adUnitString, taboolaAdQueueMap);
                    }

                    @Override
                    public void onAdClick(String adUnitString, @Nullable String clickReportedTimeStamp, @Nullable String adIndexTaboola, @Nullable String sessionId, boolean inViewProgress, @Nullable String impressionId) {
                        for (ISMAdFetchListener listener : adListeners) {
                            if (listener != null && listener.getAdUnitString() != null && listener.getAdUnitString().equals(adUnitString)) {
                                listener.onAdClick(adUnitString, clickReportedTimeStamp, adIndexTaboola, sessionId, inViewProgress, impressionId);
                                Log.d("SMAdFetcher", "onAdClick for listener - " + listener + " for adUnitString - " + adUnitString);
                            }
                        }
                        if (!SMAdManager.getInstance().isTaboolaStreamUnitType(adUnitString) || !SMAdManager.getInstance().isTaboolaSupportEnabled()) {
                            return;
                        }
                        // Only the first matching stream listener is notified.
                        for (ISStreamAdFetchListener listener : streamListeners) {
                            if (listener != null && listener.getAdUnitString() != null && listener.getAdUnitString().equals(adUnitString)) {
                                listener.onAdClick(adUnitString, clickReportedTimeStamp, adIndexTaboola, sessionId, inViewProgress, impressionId);
                                Log.d("SMAdFetcher", "onTaboola Stream Adready done for taboola listener - " + listener + " for adUnitString - " + clickReportedTimeStamp);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onInitialAdFetched(@NonNull String adUnitString, String sessionId) {
                        for (ISStreamAdFetchListener listener : streamListeners) {
                            if (listener != null && listener.getAdUnitString() != null) {
                                listener.onInitialAdFetched(adUnitString);
                                Log.d("SMAdFetcher", "Initial ad fetched for " + adUnitString);
                            }
                        }
                        if (!TextUtils.isEmpty(sessionId)) {
                            AdsServiceFetcher.INSTANCE.setTaboolaSessionId(sessionId);
                        }
                    }

                    @Override
                    public void onAdError(@NonNull AdsServiceAdapter.AdsServiceErrorType errorType, @NonNull String message) {
                        AdsServiceFetcher.INSTANCE.decreaseInProgressCount(adUnitString);
                        for (ISStreamAdFetchListener listener : streamListeners) {
                            if (listener != null && listener.getAdUnitString() != null) {
                                listener.onStreamAdError(errorType, message);
                                Log.d("SMAdFetcher", "onAdErrorType" + errorType + "message: " + message);
                            }
                        }
                        notifyAdError(ErrorCodes.NO_ADS_ERROR_CODE, adUnitString);
                    }

                    @Override
                    public void onAdLoadedForPosition(int position, @NonNull Ad ad) {
                        SMAd smAd = AdsServiceFetcher.INSTANCE.getTaboolaStreamAdFromPosition(adUnitString, position);
                        for (ISStreamAdFetchListener listener : streamListeners) {
                            if (listener != null && listener.getAdUnitString() != null && listener.getAdUnitString().equals(adUnitString)) {
                                if (smAd != null) {
                                    listener.onStreamAdEnqueued(position);
                                    Log.d("SMAdFetcher", "onTaboola Stream Adready done for taboola listener - " + listener + " for adUnitString - " + adUnitString);
                                }
                            }
                        }
                    }
                });
        return taboolaAdsLoader;
    }

    /**
     * Starts a fetch when the unit's queue, plus in-flight loads for GAM and Taboola, falls below
     * its configured size. With no configured size, it logs and returns. Units that match no
     * enabled branch, including GAM or Taboola units with the feature off, go to
     * fetchAdsFromProviderWithFetcherOptions, which starts nothing for GAM and calls fetchAds for
     * Taboola.
     */
    public final void refillAdQueue(String adUnitString,
                                    Map<String, String> cookies,
                                    Map<String, String> keywords,
                                    SMAdFetcherOptions smAdFetcherOptions) {
        Integer numOfAdsRequested = queueSizes.get(adUnitString);
        if (numOfAdsRequested == null) {
            Log.i("SMAdFetcher", "Queue size not defined - Check Queue Config for: " + adUnitString);
            return;
        }
        if (SMAdManager.getInstance().isAdServiceUnitType(adUnitString) && SMAdManager.getInstance().isNativeAdProvidersEnabled()) {
            Queue<SMAd> sdAdQueue = adServiceQueues.get(adUnitString);
            // A missing queue counts as empty. In-flight requests are not counted here, because
            // fetchAdsServiceAsyncForNativeAd's pending flag already stops duplicates.
            if (sdAdQueue == null || sdAdQueue.size() < numOfAdsRequested) {
                fetchAdsServiceAsyncForNativeAd(adUnitString,
                        numOfAdsRequested,
                        cookies,
                        keywords);
            }
        } else if (SMAdManager.getInstance().isGAMUnitType(adUnitString) && SMAdManager.getInstance().isGAMSupportEnabled()) {
            Queue<SMAd> sdGamAdQueue = AdsServiceFetcher.INSTANCE.getAdQueue(adUnitString);
            if (sdGamAdQueue == null
                    || sdGamAdQueue.size() + AdsServiceFetcher.INSTANCE.getInProgressCount(adUnitString) < numOfAdsRequested) {
                prepareLoadGamAd(adUnitString, smAdFetcherOptions);
            }
        } else if (SMAdManager.getInstance().isTaboolaUnitType(adUnitString) && SMAdManager.getInstance().isTaboolaSupportEnabled()) {
            ArticleAdMeta articleAdMeta;
            if (smAdFetcherOptions != null) {
                articleAdMeta = smAdFetcherOptions.getArticleAdMeta();
            } else {
                articleAdMeta = null;
            }
            if (articleAdMeta != null) {
                // Article ads are capped at three per article. With a target of 5 the limit is 3,
                // so a load starts while the article holds 0 to 2 ads. Otherwise a
                // TaboolaArticleListener is queued with AdsServiceFetcher through
                // addTaboolaAdRequestQueue.
                int articleAdLimit = Math.min(3, numOfAdsRequested);
                boolean isDarkMode = MiscUtilsKt.INSTANCE.isDarkModeThemeEnabled(context);
                if (AdsServiceFetcher.INSTANCE.getTaboolaArticleAdCount(isDarkMode, articleAdMeta, adUnitString) < articleAdLimit) {
                    prepareLoadTaboolaAd(adUnitString, numOfAdsRequested, smAdFetcherOptions);
                } else {
                    AdsServiceFetcher.INSTANCE.addTaboolaAdRequestQueue(articleAdMeta, MiscUtilsKt.INSTANCE.isDarkModeThemeEnabled(context), new TaboolaArticleListener(this, adUnitString, numOfAdsRequested, smAdFetcherOptions));
                }
            } else {
                Queue<SMAd> sdTaboolaAdQueue = AdsServiceFetcher.INSTANCE.getAdQueue(adUnitString);
                int sdTaboolaAdQueueSize = sdTaboolaAdQueue != null ? sdTaboolaAdQueue.size() : 0;
                if (sdTaboolaAdQueueSize + AdsServiceFetcher.INSTANCE.getInProgressCount(adUnitString) < numOfAdsRequested) {
                    prepareLoadTaboolaAd(adUnitString, numOfAdsRequested, smAdFetcherOptions);
                }
            }

        } else {
            Queue<SMAd> adQueue = adQueues.get(adUnitString);
            if (adQueue == null || adQueue.size() < numOfAdsRequested) {
                fetchAdsFromProviderWithFetcherOptions(adUnitString, numOfAdsRequested, cookies, keywords, smAdFetcherOptions);
            }
        }
    }

    /**
     * For each configured unit this creates an empty adQueues entry, a false fetching flag and a
     * zero start time. Native units also get an ads service queue and flag, and GAM units get an
     * empty AdsServiceFetcher queue if they have none. putIfAbsent leaves existing queues and
     * flags in place when init runs again.
     */
    public final void initQueues() {
        for (String adUnitString : queueSizes.keySet()) {
            adQueues.putIfAbsent(adUnitString, new LinkedList<SMAd>());
            fetchingStates.putIfAbsent(adUnitString, false);
            fetchStartTimes.putIfAbsent(adUnitString, Long.valueOf(0));

            if (SMAdManager.getInstance().isNativeAdUnit(adUnitString)) {
                adServiceQueues.putIfAbsent(adUnitString, new LinkedList<SMAd>());
                serviceFetchingStates.putIfAbsent(adUnitString, false);
            }

            if (SMAdManager.getInstance().isGAMUnitType(adUnitString)) {
                Queue<SMAd> adQueue = AdsServiceFetcher.INSTANCE.getAdQueue(adUnitString);
                if (adQueue == null) {
                    AdsServiceFetcher.INSTANCE.setAdQueue(adUnitString, new LinkedList<SMAd>());
                }
            }
        }
    }

    /**
     * Matches on the exact unit or its on-demand form and passes along the current shared adId.
     */
    public final void notifyAdError(int errorCode, String adUnitString) {
        for (ISMAdFetchListener listener : adListeners) {
            if (listener != null && listener.getAdUnitString() != null && (listener.getAdUnitString().equals(adUnitString) ||
                    adUnitString.equals(listener.getAdUnitString() + ON_DEMAND_SUFFIX))) {
                listener.onAdError(errorCode, adId);
                Log.d("SMAdFetcher", "onAdError done on listener - " + listener + " for adUnitString - " + adUnitString + " for adId:" + adId);
            }
        }
    }

    /**
     * Matches only the exact unit string, without the on-demand suffix. A listener hears about a
     * ready ad if adQueues holds one, or, failing that, if secondaryQueues does.
     */
    public void notifyAdReady(String adUnitString) {
        for (ISMAdFetchListener listener : adListeners) {
            if (listener != null && listener.getAdUnitString() != null && listener.getAdUnitString().equals(adUnitString)) {
                if (adQueues.get(adUnitString) != null && !adQueues.get(adUnitString).isEmpty()) {
                    listener.onAdEnqueued();
                    Log.d("SMAdFetcher", "onAdready done for listener - " + listener + " for adUnitString - " + adUnitString);
                } else if (secondaryQueues.get(adUnitString) != null && !secondaryQueues.get(adUnitString).isEmpty()) {
                    listener.onAdEnqueued();
                }
            }
        }
    }

    /**
     * Checks readiness against whichever queue map the caller passes, so the ads service, GAM and
     * Taboola paths can all share it. It matches the unit or its on-demand form, like
     * notifyAdError.
     */
    public void notifyAdQueueReady(String adUnitString, ConcurrentHashMap<String, Queue<SMAd>> queue) {
        for (ISMAdFetchListener listener : adListeners) {
            if (listener != null && listener.getAdUnitString() != null && (listener.getAdUnitString().equals(adUnitString) ||
                    adUnitString.equals(listener.getAdUnitString() + ON_DEMAND_SUFFIX))) {
                if (queue.get(adUnitString) != null && !queue.get(adUnitString).isEmpty()) {
                    listener.onAdEnqueued();
                    Log.d("SMAdFetcher", "onAdready done for listener - " + listener + " for adUnitString - " + adUnitString);
                }
            }
        }
    }

    /**
     * Looks only at adQueues, so ads held in the service or AdsServiceFetcher queues are not
     * counted.
     */
    public boolean isNextAdAvailable() {
        for (String adUnitString : adQueues.keySet()) {
            if (adQueues.get(adUnitString).size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the ads service, GAM and native queues for the unit. A unit that is only a Taboola
     * type returns false even when Taboola ads are queued.
     */
    public boolean isNextAdAvailable(String adUnitString) {
        if (adUnitString == null || adUnitString.isEmpty()) {
            return false;
        }
        if ((SMAdManager.getInstance().isAdServiceUnitType(adUnitString) && adServiceQueues.get(adUnitString) != null && adServiceQueues.get(adUnitString).size() > 0) ||
                (SMAdManager.getInstance().isGAMUnitType(adUnitString) && AdsServiceFetcher.INSTANCE.getAdQueue(adUnitString) != null && AdsServiceFetcher.INSTANCE.getAdQueue(adUnitString).size() > 0) ||
                (SMAdManager.getInstance().isNativeAdUnit(adUnitString) && adQueues.get(adUnitString) != null && adQueues.get(adUnitString).size() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Reports only AdsServiceFetcher's count, so it reflects the GAM and Taboola queues, not
     * adQueues.
     */
    public int getAdCurrentQueueSize(String adUnitString) {
        return AdsServiceFetcher.INSTANCE.getAdCurrentQueueSize(adUnitString);
    }

    /**
     * Returns the ad already tied to position unless forcefullyNextAd is set. Otherwise it polls
     * adQueues and records the polled ad at that position, replacing any earlier one. When the
     * queue is empty it returns null and leaves the mapping alone, which in the forced case means
     * null is returned although a mapped ad exists. It then refills using adUnitStream as the
     * count, so a stream of 4 fetches when fewer than 2 are queued.
     */
    public SMAd getNextAdForAdUnitForPosition(String adUnitString, int adUnitStream, int position, boolean forcefullyNextAd) {
        Queue<SMAd> adQueue = adQueues.get(adUnitString);
        SMAd smAd = null;
        HashMap<Integer, SMAd> adPositionSpecificMap = adPositionMap.get(adUnitString);

        if (adPositionSpecificMap != null && !forcefullyNextAd) {
            smAd = adPositionSpecificMap.get(position);
            if (smAd != null) {
                return smAd;
            }
        }

        if (adQueue != null && adQueue.size() > 0) {
            smAd = adQueue.poll();
            if (adPositionSpecificMap == null) {
                HashMap<Integer, SMAd> adMap = new HashMap<>();
                adMap.put(position, smAd);
                adPositionMap.put(adUnitString, adMap);
            } else {
                adPositionSpecificMap.put(position, smAd);
            }
        }
        fetchAdsIfBelowLimit(adUnitString, adUnitStream);
        return smAd;
    }

    /**
     * Empties the unit's position map but keeps the map object, so getNextAdForAdUnitForPosition
     * reuses it.
     */
    public void clearAdUnitPositionMap(String adUnitString) {
        HashMap<Integer, SMAd> adMap = adPositionMap.get(adUnitString);
        if (adMap != null) {
            adMap.clear();
        }
    }

    /**
     * Replaces the unit's AdsServiceFetcher queue with a new empty one, unless the unit supports
     * the classic stream template. That stream type keeps its queue when one ad is taken.
     */
    public void clearTaboolaCache(String adunitString) {
        SMAdUnitConfig adUnitConfig = SMAdManager.getInstance().getAdUnitConfig(adunitString);
        if (adUnitConfig != null && !adUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_CLASSIC_STREAM)) {
            LinkedList<SMAd> adQueueList = new LinkedList<>();
            AdsServiceFetcher.INSTANCE.setAdQueue(adunitString, adQueueList);
        }
    }

    /**
     * Clears queues, ad listeners and target sizes. Fetch flags, stored YahooNativeAd objects,
     * stream listeners, position maps and AdsServiceFetcher queues are left in place. With no
     * sizes left, refillAdQueue and fetchAdsIfBelowLimit() skip every unit until init runs again.
     */
    public void clearFetcherData() {
        adQueues.clear();
        secondaryQueues.clear();
        adServiceQueues.clear();
        adListeners.clear();
        queueSizes.clear();
    }

    public void logFetchResponseTime(String adUnitString) {
        if (!TextUtils.isEmpty(adUnitString) && fetchStartTimes.get(adUnitString) != null) {
            // After a reset the start time is 0, so the logged duration is the current epoch time
            // in milliseconds.
            long duration = System.currentTimeMillis() - fetchStartTimes.get(adUnitString);
            Log.d("SMAdFetcher", "Fetch response time for adunit - " + adUnitString + ": " + duration);
        }
    }

    /**
     * Turns one YahooNativeAdManager unit list into an SMAd using the first unit's view tag. A
     * single non-carousel unit goes to createSMAdFromUnit. Multiple units, or a carousel tag, are
     * tried as a collection first when there are at least 5 units. Next come the carousel or
     * dynamic handling in createAdFromViewTag, and then a large card from the first unit. An empty
     * list returns null.
     */
    public SMAd getSMAd(List<YahooNativeAdUnit> yahooNativeAdUnits) {
        SMAd smAd = null;
        if (!yahooNativeAdUnits.isEmpty()) {
            AdViewTag adViewTag = new AdViewTag();
            adViewTag.parse(yahooNativeAdUnits.get(0));
            this.preTapFormat = adViewTag.getPreTapFormat();

            // A single unit with a carousel tag skips this branch and is handled by the multi-unit
            // branch.
            if (yahooNativeAdUnits.size() == 1 && !isCarouselTag(adViewTag)) {
                smAd = createSMAdFromUnit(yahooNativeAdUnits.get(0));
            } else if (yahooNativeAdUnits.size() > 1 || isCarouselTag(adViewTag)) {
                adId = yahooNativeAdUnits.get(0).getCreativeId();

                if (yahooNativeAdUnits.size() >= COLLECTION_AD_ADUNITS_LIMIT) {
                    ArrayList<MultiImageAsset> multiImageAssetsList = adViewTag.getMultiImageAssetList();

                    // With 6 units, large cards enabled and collection large cards enabled for the
                    // section, the result is a large-card CollectionsMomentsAd. If neither
                    // collection flag is on, smAd stays null and the carousel handling below runs.
                    if (SMAdManager.getInstance().isLargeCardEnabled() &&
                            SMAdManager.getInstance().isCollectionLargeCardEnabled(yahooNativeAdUnits.get(0).getAdUnitSection())) {
                        smAd = new CollectionsMomentsAd(multiImageAssetsList, yahooNativeAdUnits, true, null);
                        smAd.setIsLargeCard(true);
                    } else if (SMAdManager.getInstance().isCollectionAdEnabled()) {
                        String portraitBgUrl = null;
                        if (adViewTag.getUsageType().equals(AdViewTag.UsageType.IMAGE_PORTRAIT_BG)) {
                            portraitBgUrl = adViewTag.getCarouselPortraitBG();
                        }

                        smAd = new CollectionsMomentsAd(multiImageAssetsList, yahooNativeAdUnits, false, portraitBgUrl);
                    }
                    if (smAd != null) {
                        return smAd;
                    }
                }
                if (isCarouselTag(adViewTag)) {
                    smAd = createAdFromViewTag(yahooNativeAdUnits, adViewTag);
                } else {
                    YahooNativeAdUnit currentAdUnit = yahooNativeAdUnits.get(0);
                    // A non-carousel list whose first unit has display type 2 goes through
                    // createAdFromViewTag. Any other display type gives a large card built from
                    // the first unit only, and only when large cards are enabled; otherwise the
                    // result is null.
                    if (currentAdUnit.getDisplayType() == 2) {
                        smAd = createAdFromViewTag(yahooNativeAdUnits, adViewTag);
                    } else {
                        if (SMAdManager.getInstance().isLargeCardEnabled()) {
                            smAd = createSMAdFromUnit(currentAdUnit);
                        }
                    }
                }
            }
        }
        return smAd;
    }

    /**
     * True only when the pre-tap format is one of the five carousel variants and the usage type is
     * portrait background or multi-image. "CAROUSEL" with IMAGE_PORTRAIT, for example, gives
     * false.
     */
    public static boolean isCarouselTag(AdViewTag adViewTag) {
        String preTapAdFormat = adViewTag.getPreTapFormat();
        AdViewTag.UsageType preTapUsageType = adViewTag.getUsageType();
        return (preTapAdFormat.equals("CAROUSEL") || preTapAdFormat.equals("CAROUSEL_W_BG") || preTapAdFormat.equals("TEXT_OR_CAROUSEL") || preTapAdFormat.equals("TEXT_OR_CAROUSEL_W_BG") || preTapAdFormat.equals("DPA_PORTRAIT_CAROUSEL")) &&
                (preTapUsageType.equals(AdViewTag.UsageType.IMAGE_PORTRAIT_BG) || preTapUsageType.equals(AdViewTag.UsageType.MULTI_IMAGE));
    }

    /**
     * Builds a single-unit SMAd. For units with an id and layout type 17 and display type 1, a
     * portrait image selects one of: video, panorama by summary prefix, panorama by usage type,
     * playable by prefix, playable by usage type, or a plain SMAd. Without a portrait image the
     * choice is among 3D, native upgrade and large card. Other display types give null. Units
     * outside layout type 17 take the shorter path at the bottom.
     */
    public final SMAd createSMAdFromUnit(YahooNativeAdUnit yahooNativeAdUnit) {
        SMAd smAd = null;
        if (yahooNativeAdUnit.getId() != null && yahooNativeAdUnit.getLayoutType() == 17) {
            // This is SM Yahoo native ad type with image/video content
            adId = yahooNativeAdUnit.getCreativeId();

            AdViewTag adViewTag = new AdViewTag();
            adViewTag.parse(yahooNativeAdUnit);

            AdViewTag.UsageType usageType = adViewTag.getUsageType();
            this.preTapFormat = adViewTag.getPreTapFormat();
            adViewTag.getObjectiveType();
            HashMap<Integer, Hotspot> hotspotMap = adViewTag.getHotSpotMap();
            if (yahooNativeAdUnit.getDisplayType() == 1) {
                AdImage portraitImage = yahooNativeAdUnit.getPortraitImage();
                if (portraitImage != null && portraitImage.getURL() != null) {
                    // Video wins over every other portrait format. Panorama ads download their own
                    // image directly, bypassing the pendingImageDownloads budget, and playable ads
                    // start no download here.
                    if (MiscUtils.isVideoAd(yahooNativeAdUnit, true)) {
                        Log.d("SMAdFetcher", "Yahoo Video Native Ad Unit: " + yahooNativeAdUnit.toString());
                        Log.d("SMAdFetcher", "Yahoo Video Ad Unit: " + yahooNativeAdUnit.getCreativeId());
                        Log.d("SMAdFetcher", "Yahoo Video Unit section: " + yahooNativeAdUnit.getVideoSection());
                        Log.d("SMAdFetcher", "Yahoo Video has audio: " + adViewTag.getHasAudio());
                        smAd = new SMVideoAd(yahooNativeAdUnit, adViewTag.getScrolling(), new QuartileVideoBeacon(adViewTag.getActionsUrls()),adViewTag.getHasAudio());
                        downloadAdImage(smAd);
                    } else if (SMAdManager.getInstance().is360AdsEnabled(yahooNativeAdUnit.getAdUnitSection()) && yahooNativeAdUnit.getSummary().startsWith("360:")) {
                        smAd = new SMPanoramaAd(yahooNativeAdUnit);
                        ((SMPanoramaAd) smAd).downloadPanoImage(context);

                    } else if (SMAdManager.getInstance().is360AdsEnabled(yahooNativeAdUnit.getAdUnitSection()) &&
                            usageType != null && usageType.equals(AdViewTag.UsageType.IMAGE_PANORAMA)) {
                        String panoUrl = adViewTag.getPanoramaUrl();
                        if (panoUrl != null) {
                            smAd = new SMPanoramaAd(yahooNativeAdUnit, hotspotMap, adViewTag.getClickUrl(), panoUrl);
                            smAd.set360Ad(true);
                            ((SMPanoramaAd) smAd).downloadPanoImage(context);
                        }
                    } else if (SMAdManager.getInstance().isPlayableMomentsEnabled(yahooNativeAdUnit.getAdUnitSection()) && yahooNativeAdUnit.getSummary().startsWith("PLAYABLE:")) {
                        smAd = new PlayableMomentsAd(yahooNativeAdUnit);
                        smAd.setPlayableMomentsAd(true);
                    } else if (SMAdManager.getInstance().isPlayableMomentsEnabled(yahooNativeAdUnit.getAdUnitSection()) &&
                            usageType != null && usageType.equals(AdViewTag.UsageType.HTML_PLAYABLE)) {
                        String playableMomentUrl = adViewTag.getPlayableMomentsUrl();
                        if(playableMomentUrl != null) {
                            smAd = new PlayableMomentsAd(yahooNativeAdUnit, playableMomentUrl);
                            smAd.setPlayableMomentsAd(true);
                        }
                    } else {
                        smAd = new SMAd(yahooNativeAdUnit);
                        // Hotspots are attached only to portrait-image ads with a non-empty
                        // hotspot map, and such ads are marked pass-through.
                        if (usageType.equals(AdViewTag.UsageType.IMAGE_PORTRAIT) && hotspotMap != null && hotspotMap.size() > 0) {
                            smAd.setHotspotMap(hotspotMap);
                            smAd.setPassThrough(true);
                        }
                        downloadAdImage(smAd);
                    }
                } else if (usageType.equals(AdViewTag.UsageType.HTML_3D) && SMAdManager.getInstance().is3DFormatEnabled(yahooNativeAdUnit.getAdUnitSection())) {
                    // This is 3D type of Yahoo native ad
                    Html3DAsset html3DObj = adViewTag.get3DHtmlObj();
                    // A first background gradient marks a portrait 3D ad. Without one, a 3D large
                    // card is built only when large cards are enabled for the section. If neither
                    // applies, smAd stays null, and downloadAdImage ignores a null ad.
                    if (html3DObj.htmlBgGradient1 != null) {
                        // HTML 3D portrait ad
                        smAd = new SM3DHtmlAd(yahooNativeAdUnit, adViewTag.get3DHtmlObj());
                        smAd.setPortrait3DHtml(true);
                    } else if (SMAdManager.getInstance().isLargeCardEnabled(yahooNativeAdUnit.getAdUnitSection())) {
                        // Large card 3D Html ad
                        smAd = new GraphicalLargeCardAd(yahooNativeAdUnit);
                        smAd.setIsLargeCard(true);
                        ((GraphicalLargeCardAd) smAd).setHasLargeCard3DHtml(true);
                        ((GraphicalLargeCardAd) smAd).set3DHtmlUrl(html3DObj.html3DUrl);

                    }
                    downloadAdImage(smAd);
                } else if (yahooNativeAdUnit.get1200By627Image() != null ? SMAdManager.getInstance().isNativeUpgradeEnabled(
                        yahooNativeAdUnit.getAdUnitSection()) : false) {
                    smAd = new SMNativeUpgradeAd(yahooNativeAdUnit, adViewTag.getContainerObj());
                    smAd.setIsNativeUpgrade(true);
                    downloadAdImage(smAd);
                } else if (shouldUseLargeCard(yahooNativeAdUnit)) {
                    //check if large card image assets are present
                    if (adViewTag.getScrolling() && SMAdManager.getInstance().isScrollableVideoEnabled(yahooNativeAdUnit.getAdUnitSection())) {
                        smAd = new GraphicalLargeCardAd(yahooNativeAdUnit, adViewTag.getScrolling(), new QuartileVideoBeacon(adViewTag.getActionsUrls()));
                    } else {
                        smAd = new GraphicalLargeCardAd(yahooNativeAdUnit, adViewTag.getScrolling(), new QuartileVideoBeacon(adViewTag.getActionsUrls()));
                    }
                    // Large-card ads carry the view tag's sponsored flag, and their image download
                    // counts against the budget.
                    smAd.setIsLargeCard(true);
                    smAd.setSponsoredAd(adViewTag.getSponsoredAd());
                    downloadAdImage(smAd);
                }
            }
        } else {
            // Ad unit without id or not of layout type 17
            AdViewTag adViewTag = new AdViewTag();
            adViewTag.parse(yahooNativeAdUnit);
            if (adViewTag.getUsageType().equals(AdViewTag.UsageType.HTML_3D) && SMAdManager.getInstance().is3DFormatEnabled(yahooNativeAdUnit.getAdUnitSection())) {
                Html3DAsset html3DObj = adViewTag.get3DHtmlObj();
                if (SMAdManager.getInstance().isLargeCardEnabled((yahooNativeAdUnit.getAdUnitSection()))) {
                    smAd = new GraphicalLargeCardAd(yahooNativeAdUnit);
                    smAd.setIsLargeCard(true);
                    ((GraphicalLargeCardAd) smAd).setHasLargeCard3DHtml(true);
                    ((GraphicalLargeCardAd) smAd).set3DHtmlUrl(html3DObj.html3DUrl);
                }
                downloadAdImage(smAd);
            } else if (yahooNativeAdUnit.get1200By627Image() != null ? SMAdManager.getInstance().isNativeUpgradeEnabled(yahooNativeAdUnit.getAdUnitSection()) : false) {
                smAd = new SMNativeUpgradeAd(yahooNativeAdUnit);
                smAd.setIsNativeUpgrade(true);
                downloadAdImage(smAd);
            } else if (shouldUseLargeCard(yahooNativeAdUnit)) {
                //check if large card image assets are present
                if (adViewTag.getScrolling() && SMAdManager.getInstance().isScrollableVideoEnabled(yahooNativeAdUnit.getAdUnitSection())) {
                    smAd = new GraphicalLargeCardAd(yahooNativeAdUnit, adViewTag.getScrolling(), new QuartileVideoBeacon(adViewTag.getActionsUrls()));
                } else {
                    smAd = new GraphicalLargeCardAd(yahooNativeAdUnit, adViewTag.getScrolling(), new QuartileVideoBeacon(adViewTag.getActionsUrlsMap()));
                }
                smAd.setIsLargeCard(true);
                smAd.setSponsoredAd(adViewTag.getSponsoredAd());
                smAd.setSecAccountIcon(adViewTag.getSecAccountIconUrl());
                downloadAdImage(smAd);
            }
        }
        return smAd;
    }

    public static boolean shouldUseLargeCard(YahooNativeAdUnit yahooNativeAdUnit) {
        // With a 1200x627 image the large card setting decides; otherwise the pencil ad settings decide.
        String adUnitString = yahooNativeAdUnit.getAdUnitSection();
        boolean hasLargeCardImage = yahooNativeAdUnit.get1200By627Image() != null;
        if (hasLargeCardImage) {
            return SMAdManager.getInstance().isLargeCardEnabled(yahooNativeAdUnit.getAdUnitSection());
        } else {
            boolean hasOtherImageToUse = yahooNativeAdUnit.get180By180Image() != null
                    || yahooNativeAdUnit.get627By627Image() != null
                    || yahooNativeAdUnit.get82By82Image() != null;
            if (hasOtherImageToUse) {
                return SMAdManager.getInstance().isPencilAdEnabled(yahooNativeAdUnit.getAdUnitSection());
            } else {
                // With no usable image, a missing-images event is logged. A large card is still
                // allowed when pencil ads are enabled for the section and the config for the
                // unit's ad space supports the pencil-with-image template.
                String creativeId = yahooNativeAdUnit.getCreativeId();
                HashMap<String, String> extras = new HashMap<>();
                extras.put("adUnitString", adUnitString);
                extras.put("ad_id", creativeId);
                TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FETCH_MISSING_IMAGES, extras, true);
                boolean fetchedImagesAvailable = SMAdManager.getInstance().isPencilAdEnabled(yahooNativeAdUnit.getAdUnitSection()) &&
                        SMAdManager.getInstance().getAdUnitConfig(yahooNativeAdUnit.getAdUnit().adSpace).isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_PENCIL_AD_WITH_IMAGE);
                return fetchedImagesAvailable;
            }
        }
    }

    /**
     * Handles carousel and multi-unit lists. Carousel formats come first: the "_W_BG" variants
     * qualify only when dynamic moments are off, and they become a large-card carousel or a plain
     * carousel large card. Failing that, a dynamic moments ad is built if a portrait background
     * URL can be found. When none is found, CAROUSEL and TEXT_OR_CAROUSEL fall back to a native
     * upgrade ad built from the first unit.
     */
    public static SMAd createAdFromViewTag(List<YahooNativeAdUnit> smAdUnits, AdViewTag adViewTag) {
        SMAd smAd = null;
        AdViewTag.UsageType parentUsageType = adViewTag.getUsageType();
        String adUnitString = smAdUnits.get(0).getAdUnitSection();
        String preTapFormat = adViewTag.getPreTapFormat(); // Carousel or text or single adUnit
        boolean isDynamicMomentsEnabled = SMAdManager.getInstance().isDynamicMomentsAdsEnabled(adUnitString);
        //first preference should be given to carousel ad
        if (preTapFormat.equals("CAROUSEL")
                || preTapFormat.equals("TEXT_OR_CAROUSEL")
                || preTapFormat.equals("DPA_PORTRAIT_CAROUSEL")
                || ((preTapFormat.equals("CAROUSEL_W_BG") || preTapFormat.equals("TEXT_OR_CAROUSEL_W_BG")) && !isDynamicMomentsEnabled)) {
            if (SMAdManager.getInstance().isLargeCardCarouselEnabled(smAdUnits.get(0).getAdUnitSection())) { //local check for large card carousel ad enabled
                ArrayList<MultiImageAsset> multiImageAssetsList = adViewTag.getMultiImageAssetList();
                smAd = new GraphicalLargeCardAd(multiImageAssetsList, smAdUnits);
                smAd.setIsLargeCard(true);
                ((GraphicalLargeCardAd) smAd).setIsLargeCardCarousel(true);
            } else if (SMAdManager.getInstance().isLargeCardEnabled(smAdUnits.get(0).getAdUnitSection())) {
                ArrayList<MultiImageAsset> multiImageAssetsList = adViewTag.getMultiImageAssetList();
                smAd = new GraphicalLargeCardAd(multiImageAssetsList, smAdUnits);
                smAd.setIsLargeCard(true);
                ((GraphicalLargeCardAd) smAd).setIsCarousel(true);
            }
            if (smAd != null) {
                Log.d("SMAdFetcher", "preTapFormat: " + adViewTag.getPreTapFormat());
                Log.d("SMAdFetcher", "preTapFormat handled as large card: " + smAd.getIsLargeCard());
            }
            if (smAd != null) {
                return smAd;
            }
        }


        boolean isDynamicAd = false;
        boolean isTagSupported = false;
        // A single unit or a carousel tag makes the list eligible on every pass of the loop below.
        // Without one of these, the list qualifies only when every unit has display type 2 and
        // dynamic moments are enabled.
        if (smAdUnits.size() == 1) {
            isTagSupported = true;
        } else if (isCarouselTag(adViewTag)) {
            isTagSupported = true;
        }
        int dynamicAdCount = 0;
        for (YahooNativeAdUnit adUnit : smAdUnits) {
            if (adUnit.getDisplayType() == 2) {
                dynamicAdCount++;
            }
            // The condition is tested on every pass. With 3 units all of display type 2 and no tag
            // support, it first holds on the third pass, when the count reaches 3. With tag
            // support it holds on every pass, and the same ad is rebuilt each time from the same
            // inputs.
            if (dynamicAdCount == smAdUnits.size() && SMAdManager.getInstance().isDynamicMomentsAdsEnabled(smAdUnits.get(0).getAdUnitSection())
                    || isTagSupported) {
                String portraitPostImageUrl = null;
                // The background URL comes from the carousel portrait background when the usage
                // type is portrait background. Otherwise it is the text after "DYNAMIC:" in the
                // first unit's summary.
                if (parentUsageType.equals(AdViewTag.UsageType.IMAGE_PORTRAIT_BG)) {
                    portraitPostImageUrl = adViewTag.getCarouselPortraitBG();
                }

                try {
                    if (portraitPostImageUrl == null &&
                            smAdUnits.size() > 0 && smAdUnits.get(0) != null &&
                            !TextUtils.isEmpty(smAdUnits.get(0).getSummary())) {
                        String[] splits = smAdUnits.get(0).getSummary().split(DYNAMIC_PORTRAIT_BACKGROUND_REGEX);
                        if(splits != null && splits.length > 1) {
                            portraitPostImageUrl = splits[1];
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // An empty-string URL counts as found, so isDynamicAd stays false, but no ad is
                // built because the check below rejects empty text.
                isDynamicAd = portraitPostImageUrl == null;

                if(!TextUtils.isEmpty(portraitPostImageUrl)) {
                    String portraitBackgroundColor = adViewTag.getBgColor();
                    smAd = new SMDynamicMomentsAd(smAdUnits, portraitPostImageUrl, portraitBackgroundColor);
                }
            }

        }

        if (isDynamicAd) {
            YahooNativeAdUnit adUnit = smAdUnits.get(0);
            if (adUnit.get1200By627Image() != null ? SMAdManager.getInstance().isNativeUpgradeEnabled(
                    adUnit.getAdUnitSection()) : false) {
                if (adViewTag.getPreTapFormat().equals("CAROUSEL") ||
                        adViewTag.getPreTapFormat().equals("TEXT_OR_CAROUSEL")) {
                    smAd = new SMNativeUpgradeAd(smAdUnits.get(0), adViewTag.getContainerObj());
                    smAd.setIsNativeUpgrade(true);
                }
            }
        }

        return smAd;
    }


    /**
     * Downloads only while the budget set by the get methods is positive, and each download uses
     * up one unit of it. A null ad is ignored.
     */
    public final void downloadAdImage(SMAd smAd) {
        if (smAd != null && pendingImageDownloads > 0) {
            smAd.downloadImage(context);
            pendingImageDownloads--;
        }
    }

    public void addAdQueueListener(ISMAdFetchListener listener,
                                   String adUnitString) {
        addAdQueueListener(listener,
                adUnitString,
                null,
                null);
    }

    public void addAdQueueListenerWithFetcherOptions(ISMAdFetchListener listener,
                                                     String adUnitString,
                                                     SMAdFetcherOptions smAdFetcherOptions) {
        addAdQueueListenerWithFetcherOptions(listener,
                adUnitString,
                null,
                null,
                smAdFetcherOptions);
    }

    /**
     * Registers the listener, then calls getAdAndFetchIfNeeded, which polls one ad from the queue
     * and starts a refill. onAdEnqueued fires at once if that call produced an ad.
     */
    public void addAdQueueListener(ISMAdFetchListener listener,
                                   String adUnitString,
                                   Map<String, String> cookies,
                                   Map<String, String> keywords) {
        adListeners.add(listener);
        SMAd smAd = getAdAndFetchIfNeeded(adUnitString,
                cookies,
                keywords);

        if (smAd != null) {
            listener.onAdEnqueued();
        }
    }

    /**
     * For on-demand fetches, the listener is told at once when an ad is queued, without polling or
     * refilling. Otherwise it behaves like addAdQueueListener but passes the options on.
     */
    public void addAdQueueListenerWithFetcherOptions(ISMAdFetchListener listener,
                                                     String adUnitString,
                                                     Map<String, String> cookies,
                                                     Map<String, String> keywords,
                                                     SMAdFetcherOptions smAdFetcherOptions) {
        adListeners.add(listener);
        if (smAdFetcherOptions != null && smAdFetcherOptions.getOnDemandFetch()) {
            if (isNextAdAvailable(adUnitString)) {
                listener.onAdEnqueued();
            }
        } else {
            SMAd smAd = getAdAndFetchIfNeededWithFetcherOptions(adUnitString,
                    cookies,
                    keywords,
                    smAdFetcherOptions);

            if (smAd != null) {
                listener.onAdEnqueued();
            }
        }
    }

    /**
     * Registers for stream callbacks and signals the position immediately if AdsServiceFetcher
     * already holds an ad there.
     */
    public void addTaboolaAdQueueListener(ISStreamAdFetchListener listener, String adUnitString,
                                          int adPosition) {
        streamListeners.add(listener);
        SMAd smAd = AdsServiceFetcher.INSTANCE.getTaboolaStreamAdFromPosition(adUnitString, adPosition);

        if (smAd != null) {
            listener.onStreamAdEnqueued(adPosition);
        }
    }

    public void removeAdQueueListener(ISMAdFetchListener listener) {
        adListeners.remove(listener);
    }

    /**
     * putIfAbsent keeps the existing params object, but initPageContextUtils runs on every call,
     * so registering the same metadata again re-initialises it.
     */
    public void setArticleAdMeta(ArticleAdMeta articleAdMeta){
        if(articleAdMeta != null) {
            articlePageContextMap.putIfAbsent(articleAdMeta, new PageContextCustomsParams());
            articlePageContextMap.get(articleAdMeta).initPageContextUtils(articleAdMeta);
        }
    }
    /**
     * Returns the live map, so changes made by callers are seen by createGamAdsLoader and the
     * getters.
     */
    public ConcurrentHashMap<ArticleAdMeta, PageContextCustomsParams> getArticleAdMetaMap(){
        return articlePageContextMap;
    }
    /**
     * Notify methods match on getAdUnitString, so a listener returning null receives nothing.
     * onAdClick defaults to doing nothing, so only listeners that override it react to Taboola
     * clicks.
     */
    public interface ISMAdFetchListener {
        void onAdEnqueued();

        void onAdError(int errorCode, String adId);
        default void onAdClick(String adUnitString, @Nullable String clickReportedTimeStamp, @Nullable String adIndexTaboola, @Nullable String sessionId, Boolean inViewProgress, @Nullable String impressionId) {

        }
        String getAdUnitString();
    }

    /**
     * The unit string filters stream callbacks only for clicks and position updates.
     * onInitialAdFetched and onStreamAdError go to every listener with a non-null unit string.
     */
    public interface ISStreamAdFetchListener {
        void onStreamAdEnqueued(int position);

        void onInitialAdFetched(String adUnitString);

        default void onAdClick(String adUnitString, @Nullable String clickReportedTimeStamp, @Nullable String adIndexTaboola, @Nullable String sessionId, Boolean inViewProgress, @Nullable String impressionId) {

        }

        void onStreamAdError(AdsServiceAdapter.AdsServiceErrorType errorType, @NonNull String message);

        String getAdUnitString();
    }

    /**
     * Inner class bound to a single unit, created once per fetchAds call. It reads and writes the
     * enclosing fetcher's flags, queues and adId directly.
     */
    public final class AdFetchListener implements YahooNativeAd.FetchListener,
            YahooNativeAd.AuxiliaryFetchListener {

        public final String adUnitString;

        public AdFetchListener(String adUnitString) {
            this.adUnitString = adUnitString;
        }

        /**
         * Clears the pending flag so a refill can retry, logs failure telemetry with the SDK's
         * error code, and passes that raw code to the unit's listeners.
         */
        public void onError(YahooNativeAd ad, int errorCode) {
            fetchingStates.put(adUnitString, false);

            HashMap<String, String> event = new HashMap<>();
            if (!TextUtils.isEmpty(adUnitString)) {
                event.put("adUnitString", adUnitString);
            }

            event.put("adUnitErrorCode", String.format("%d", errorCode));

            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FETCH_FAILED, event, true);

            if (adQueues.containsKey(adUnitString) && adQueues.get(adUnitString) != null) {
                Log.e("SMAdFetcher", "Failed to fetch SponsorMoment Ad with errorCode: " + errorCode + " for " + adUnitString +
                        ". Ad count in the queue: " + adQueues.get(adUnitString).size());
            }

            notifyAdError(errorCode, adUnitString);

        }

        /**
         * Resets adId and preTapFormat, then clears the pending flag before parsing so the refill
         * at the end can start a new fetch. Each unit list becomes at most one SMAd, through
         * getSMAd or through NativeAdParser when native ad providers are enabled, and parsed ads
         * are appended to the unit's queue. Any exception is logged, and no listener is told.
         */
        public void onFetched(final YahooNativeAd ad) {
            try {
                adId = "NA";
                preTapFormat = "NA";

                LinkedList<SMAd> catalystAds = new LinkedList<SMAd>();

                logFetchResponseTime(adUnitString);


                fetchingStates.put(adUnitString, false);

                Map<String, List<YahooNativeAdUnit>> unitsMap = ad.getAdUnitsMap();
                if (unitsMap == null || unitsMap.isEmpty()) {
                    TrackingUtil.SMAdEvents event = TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_EMPTY_AD_RESPONSE;
                    // An empty or null unit map is reported with MAX_AD_FETCH_RETRY_DONE, not
                    // NO_ADS_ERROR_CODE.
                    notifyAdError(ErrorCodes.MAX_AD_FETCH_RETRY_DONE, adUnitString);
                    logTelemetryEvent(event);
                    Log.d("SMAdFetcher", "Got empty response for adUnitString - " + adUnitString);
                    return;
                }

                for (List<YahooNativeAdUnit> smAdUnits : unitsMap.values()) {

                    if (smAdUnits.isEmpty()) {
                        Log.d("SMAdFetcher", "Fail to parse SM Ad. Found empty YahooNativeAdUnit list.");
                        continue;
                    }

                    SMAd smAd;
                    if(!SMAdManager.getInstance().isNativeAdProvidersEnabled()) {
                        smAd = getSMAd(smAdUnits);
                        if (smAd != null) {
                            // Only the getSMAd path copies the parsed pre-tap format onto the ad;
                            // NativeAdParser ads keep whatever the parser set.
                            smAd.setPreTapFormat(preTapFormat);
                        }
                    }else{
                        smAd = NativeAdParser.INSTANCE.getSMAd(smAdUnits);
                    }

                    HashMap<String, String> event = new HashMap<>();
                    event.put("adUnitString", adUnitString);

                    // adId is whatever the parser last set, which may still come from an earlier
                    // list in the same response.
                    if (!TextUtils.isEmpty(adId)) {
                        event.put("ad_id", adId);
                    }

                    if (!TextUtils.isEmpty(preTapFormat)) {
                        event.put("preTapAdFormat", preTapFormat);
                    }
                    TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FETCHED, event);

                    if (smAd != null) {
                        catalystAds.add(smAd);
                        smAd.setYahooNativeSMAdUnit(ad);
                        Log.d("SMAdFetcher", "Extracted SM ad for " + adUnitString + " with id - " + smAd);
                    } else {
                        HashMap<String, String> adViewMap = parseAdViewTagMap(smAdUnits);
                        TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_PARSE_FAILURE, adViewMap, true);
                        Log.d("SMAdFetcher", "SM ad extraction failed for" + adUnitString + " for creative:" + adId);
                        Log.d("SMAdFetcher", "Fail to parse SM Ad, generate SMAdException with partial ad meta data");
                        continue;
                    }
                }

                if (catalystAds.size() > 0) {
                    Queue<SMAd> adQueue = adQueues.get(adUnitString);
                    if (adQueue == null) {
                        adQueue = new LinkedList<SMAd>();
                    }
                    adQueue.addAll(catalystAds);
                    adQueues.put(adUnitString, adQueue);
                    Log.d("SMAdFetcher", "SM ad queue size for " + adUnitString + " is " + adQueue.size());
                    // If the response fell short of the target, another fetch starts; for example,
                    // a target of 3 with 2 parsed ads triggers a fetch for the missing one.
                    refillAdIfBelowLimit(adUnitString, null);
                } else {
                    TrackingUtil.SMAdEvents event = TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_EMPTY_AD_RESPONSE;
                    logTelemetryEvent(event);
                    Log.d("SMAdFetcher", "SM ad extraction failed for" + adUnitString + " for creative:" + adId);
                }

                // Readiness is judged by the whole queue, so a response with no usable ads still
                // reports ready when older ads remain queued. NO_ADS_ERROR_CODE is sent only when
                // the queue is empty.
                if (adQueues.get(adUnitString) != null && !adQueues.get(adUnitString).isEmpty()) {
                    notifyAdReady(adUnitString);
                } else {
                    notifyAdError(ErrorCodes.NO_ADS_ERROR_CODE, adUnitString);
                }

            } catch (Exception ex) {
                Log.e("SMAdFetcher", "Exception in parsing adId: " + adId + Log.getStackTraceString(ex));
            }
        }

        /**
         * Telemetry for empty or unusable responses, tagged with the unit and the current adId
         * when there is one.
         */
        public final void logTelemetryEvent(TrackingUtil.SMAdEvents event) {
            HashMap<String, String> eventData = new HashMap<>();
            eventData.put("adUnitString", adUnitString);
            if (!TextUtils.isEmpty(adId)) {
                eventData.put("ad_id", adId);
            }
            TrackingUtil.logSponsorsMomentTelemetryEvent(event, eventData, true);
        }

        @Override
        public void processingLimitedAdRequest() {
        }

        @Override
        public void processingStandardAdRequest() {
        }

        /**
         * Only logs telemetry; the pending flag and listeners are left untouched.
         */
        @Override
        public void delayedFetch(int errorCode, String message) {
            HashMap<String, String> event = new HashMap<>();
            if (!TextUtils.isEmpty(adUnitString)) {
                event.put("adUnitString", adUnitString);
            }

            event.put("adUnitAuxErrorCode", String.format("%d", errorCode));

            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FETCH_DELAYED, event, true);
        }

        /**
         * Only logs telemetry; the pending flag and listeners are left untouched.
         */
        @Override
        public void invalidFetch(int errorCode, String message) {
            HashMap<String, String> event = new HashMap<>();
            if (!TextUtils.isEmpty(adUnitString)) {
                event.put("adUnitString", adUnitString);
            }

            event.put("adUnitAuxErrorCode", String.format("%d", errorCode));

            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FETCH_INVALID, event, true);
        }

        @Override
        public void clearingCacheDueToConsentChange() {
        }


    }

    /**
     * Forwards a fetchAdsForSectionList result to the caller's listener and clears the throttle
     * flag. It never touches the queues or fetchingStates.
     */
    public final class SectionFetchListener implements YahooNativeAd.FetchListener {
        public final SMAdManager.IFetchListener listener;

        public SectionFetchListener(SMAdManager.IFetchListener listener) {
            this.listener = listener;
        }

        public void onFetched(YahooNativeAd ad) {

            // Cleared before parsing, so the throttle lifts even when the listener is null or
            // parsing fails.
            sectionFetchInProgress = false;

            List<SMAd> smAdList;
            if(SMAdManager.getInstance().isNativeAdProvidersEnabled()) {
                smAdList = NativeAdParser.INSTANCE.getSMAdList(ad);
            }else{
                smAdList = getSMAdList(ad);
            }

            if (listener != null) {
                if (smAdList.isEmpty()) {
                    listener.onError(ErrorCodes.NO_ADS_ERROR_CODE, adId);
                } else {
                    listener.onAdFetched(smAdList);
                }
            }
        }

        public void onError(YahooNativeAd ad, int errorCode) {
            sectionFetchInProgress = false;

            if (listener != null) {
                listener.onError(errorCode, adId);
            }
        }
    }

    /**
     * Builds one ad per unit list without getSMAd's collection handling. A single unit goes
     * through createSMAdFromUnit, and longer lists go through createAdFromViewTag. Empty lists are
     * skipped and null results dropped, so the list can be shorter than the response.
     */
    public List<SMAd> getSMAdList(YahooNativeAd yahooNativeAd) {
        ArrayList<SMAd> smAds = new ArrayList<>();
        for (List<YahooNativeAdUnit> smAdUnits : yahooNativeAd.getAdUnitsMap().values()) {
            if (smAdUnits.size() == 1) {
                SMAd smAd = createSMAdFromUnit(smAdUnits.get(0));
                if (smAd != null) {
                    smAds.add(smAd);
                }
            } else if (smAdUnits.size() > 1) {
                AdViewTag adViewTag = new AdViewTag();
                adViewTag.parse(smAdUnits.get(0));
                SMAd smAd = createAdFromViewTag(smAdUnits, adViewTag);
                if (smAd != null) {
                    smAds.add(smAd);
                }
            }
        }
        return smAds;
    }

}
