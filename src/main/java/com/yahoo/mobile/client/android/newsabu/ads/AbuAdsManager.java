/*
 * Keeps pools of ad batches ready for the news stream, articles and an optional home tab, filled
 * in the background through a Yahoo ad UI manager. getInstance makes the singleton, then init
 * builds one fetcher per placement from a fixed list of ad unit names and starts the first
 * fetches. The get methods take batches off the front of a fetcher's list and ask for a refill
 * when it runs low. Each fetcher posts requests on a shared Handler and turns every response into
 * BatchedAD objects through a shared sorted map. It keeps refetching every ten seconds until its
 * list is full.
 */
package com.yahoo.mobile.client.android.newsabu.ads;

import android.content.Context;
import android.os.Handler;

import com.flurry.android.impl.ads.FlurryAdModuleInternal;
import com.yahoo.mobile.client.share.android.ads.Ad;
import com.yahoo.mobile.client.share.android.ads.AdSpace;
import com.yahoo.mobile.client.share.android.ads.AdUIManager;
import com.yahoo.mobile.client.share.android.ads.AdUnitPlacementPolicy;
import com.yahoo.mobile.client.share.android.ads.YahooAdOptions;
import com.yahoo.mobile.client.share.android.ads.YahooAdUIManagerFactory;
import com.yahoo.mobile.client.share.android.ads.YahooAdUnit;
import com.yahoo.mobile.client.share.android.ads.core.impl.YahooAdUIManager;
import com.yahoo.mobile.common.util.ConfigManager;
import com.yahoo.mobile.common.util.NewsLog;
import com.yahoo.mobile.common.util.StreamStyleManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class AbuAdsManager {

    private static final long STREAM_AD_SIZE_MIN = 5L;
    /**
     * Only the maximum is read: half of it, 5 by integer division, is the refill threshold in
     * shouldFetchStreamAds, and 10 is the fill target for both stream lists.
     */
    private static final long STREAM_AD_SIZE_MAX = 10L;

    /**
     * The article getters refetch when 3 or fewer batches remain, and ArticleAdsFetcher stops
     * refilling at 5.
     */
    private static final long ARTICLE_AD_SIZE_MIN = 3L;
    private static final long ARTICLE_AD_SIZE_MAX = 5L;
    /**
     * getHomeAds refetches at 2 or fewer batches, and HomeAdsFetcher fills up to 3.
     */
    private static final long HOME_AD_SIZE_MIN = 2L;
    private static final long HOME_AD_SIZE_MAX = 3L;
    /**
     * Used both as the gap before the next fetch after a success and as the wait before each retry
     * after a failure.
     */
    private static final long AD_FETCH_INTERVAL_DEFAULT = 10 * 1000L;
    /**
     * Flurry readiness is rechecked every 800 ms, at most 10 times, so a fetcher waits about 8
     * seconds in all before giving up.
     */
    private static final long DELAY_FETCHING_FOR_INIT_MS = 800L;
    private static final int MAX_COUNT_OF_DELAY_FETCH_FOR_INIT_NOT_READY = 10;

    /**
     * The fetchers are static and assigned only in init, so every getter throws
     * NullPointerException if init has not run.
     */
    private static StreamAdsFetcher cardStreamAdsFetcher;
    private static StreamAdsFetcher thumbnailStreamAdsFetcher;
    private static ArticleAdsFetcher articleAdsFetcher;
    private static HomeAdsFetcher homeAdsFetcher;
    private static Context mContext;
    private final YahooAdUIManager adUiManager;
    private static final String TAG = AbuAdsManager.class.getSimpleName();

    /**
     * Read from ConfigManager in init; when false, home ads are neither fetched at startup nor
     * refilled.
     */
    private boolean hasHomeTab;

    private static AbuAdsManager sManager;

    private AbuAdsManager(Context context){
        String developerId = "YOUR_DEVELOPER_ID";
        // The factory returns the interface type, and the cast is needed because every fetcher
        // takes a YahooAdUIManager.
        adUiManager = (YahooAdUIManager) YahooAdUIManagerFactory.createUIManager(developerId, context);
    }

    /**
     * Lazily builds the single instance on the application context. Later calls ignore their
     * context argument, and mContext is set only on that first call.
     */
    public static AbuAdsManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new AbuAdsManager(context.getApplicationContext());
            // This stores the application context. init() reads
            // it to reach ConfigManager.
            mContext = context.getApplicationContext();
        }
        return sManager;
    }

    /**
     * Replaces the singleton without touching mContext, so init on the new instance still reads
     * the context saved by the first getInstance.
     */
    public static void setInstance(AbuAdsManager manager) {
        sManager = manager;
    }

    /**
     * Asks for a refill when either the upper or the lower list is down to 5 batches (10 / 2). For
     * example, 5 upper and 8 lower batches triggers a fetch, and fetchAds itself ignores the call
     * while a loop is already running.
     */
    private boolean shouldFetchStreamAds(StreamAdsFetcher streamAdsFetcher) {
        return streamAdsFetcher.getAdsList().size() <= STREAM_AD_SIZE_MAX / 2 || streamAdsFetcher.getExtraAdsList().size() <= STREAM_AD_SIZE_MAX / 2;
    }

    /**
     * Refetches when 3 or fewer batches remain, then hands over the head batch. The fetch is
     * asynchronous, so an empty list still returns null now and is filled only by a later
     * callback.
     */
    public BatchedAD getArticleAdsBatch() {
        if (articleAdsFetcher.getAdsList().size() <= ARTICLE_AD_SIZE_MIN) {
            articleAdsFetcher.fetchAds();
        }
        if (!articleAdsFetcher.getAdsList().isEmpty()) {
            return articleAdsFetcher.getAdsList().remove(0);
        }
        return null;
    }

    /**
     * Unlike getArticleAdsBatch, takes one ad out of the head batch and leaves that batch in place
     * until it is drained. Empty batches met on the way are dropped, so the loop ends either with
     * an ad or with an empty list.
     */
    public Ad getArticleAdsSingle() {

        if (articleAdsFetcher.getAdsList().size() <= ARTICLE_AD_SIZE_MIN) {
            articleAdsFetcher.fetchAds();
        }

        while (!articleAdsFetcher.getAdsList().isEmpty()) {
            BatchedAD batchedAd =  articleAdsFetcher.getAdsList().get(0);
            if (batchedAd.size() > 0){
                return batchedAd.getAd();
            } else {
                // pop off the empty batch
                articleAdsFetcher.getAdsList().remove(0);
            }
        }

        return null;
    }

    /**
     * Without a home tab no refill is requested, but batches already fetched are still handed out.
     */
    public BatchedAD getHomeAds() {
        if (hasHomeTab && homeAdsFetcher.getAdsList().size() <= HOME_AD_SIZE_MIN) {
            homeAdsFetcher.fetchAds();
        }
        if (!homeAdsFetcher.getAdsList().isEmpty()){
            return homeAdsFetcher.getAdsList().remove(0);
        }
        return null;
    }

    public AdUnitPlacementPolicy getPlacementPolicy() {
        return adUiManager.getPlacementPolicy(null);
    }

    /**
     * getUpperHalf picks the list filled from the first half of the configured units (adsList) or
     * from the second half (extraAdsList), and the view style picks the card or the thumbnail
     * fetcher. Both fetchers are topped up on every call, whichever style is shown.
     */
    public BatchedAD getStreamAds(boolean getUpperHalf){

        NewsLog.d(TAG, "getStreamAds(): is upper half? " + getUpperHalf);

        if (shouldFetchStreamAds(cardStreamAdsFetcher)) {
            cardStreamAdsFetcher.fetchAds();
        }

        if (shouldFetchStreamAds(thumbnailStreamAdsFetcher)) {
            thumbnailStreamAdsFetcher.fetchAds();
        }

        if (StreamStyleManager.isOpenCardView()) {
            if (getUpperHalf) {
                if (!cardStreamAdsFetcher.getAdsList().isEmpty()) {
                    return cardStreamAdsFetcher.getAdsList().remove(0);
                }
            } else {
                if (!cardStreamAdsFetcher.getExtraAdsList().isEmpty()) {
                    return cardStreamAdsFetcher.getExtraAdsList().remove(0);
                }
            }
        } else {
            if (getUpperHalf) {
                if (!thumbnailStreamAdsFetcher.getAdsList().isEmpty()) {
                    return thumbnailStreamAdsFetcher.getAdsList().remove(0);
                }
            } else {
                if (!thumbnailStreamAdsFetcher.getExtraAdsList().isEmpty()) {
                    return thumbnailStreamAdsFetcher.getExtraAdsList().remove(0);
                }
            }
        }
        return null;
    }

    /**
     * Must run after getInstance, since it reads mContext, and before any getter. Each call
     * replaces all four fetchers with new ones.
     */
    public void init() {
        ConfigManager configManager = ConfigManager.getInstance(mContext);

        // The order of configured ad units decides which AdsList they'll be put in
        // The first half of the stream ad units fills the adsList
        // The second half fills the extra adsList

        hasHomeTab = configManager.isWithHomeTab();

        // Ten units each. The stream fetcher splits them 5 and 5, so cardAdUnit1 to 5 feed the
        // upper list and 6 to 10 feed the lower list. The thumbnail, article and home fetchers
        // deny video ads; the card fetcher does not.
        cardStreamAdsFetcher = new StreamAdsFetcher(adUiManager,"cardAdUnit1,cardAdUnit2,cardAdUnit3,cardAdUnit4,cardAdUnit5,cardAdUnit6,cardAdUnit7,cardAdUnit8,cardAdUnit9,cardAdUnit10", false);
        thumbnailStreamAdsFetcher = new StreamAdsFetcher(adUiManager,"stream1AdUnit1,stream1AdUnit2,stream1AdUnit3,stream1AdUnit4,stream1AdUnit5,stream1AdUnit6,stream1AdUnit7,stream1AdUnit8,stream1AdUnit9,stream1AdUnit10", true);
        articleAdsFetcher = new ArticleAdsFetcher(adUiManager,"articleAdUnitTwo", true);
        homeAdsFetcher = new HomeAdsFetcher(adUiManager,"StreamHomeTabAdUnit1,StreamHomeTabAdUnit2,StreamHomeTabAdUnit3,StreamHomeTabAdUnit4,StreamHomeTabAdUnit5,StreamHomeTabAdUnit6,StreamHomeTabAdUnit7,StreamHomeTabAdUnit8,StreamHomeTabAdUnit9,StreamHomeTabAdUnit10", true);

        cardStreamAdsFetcher.fetchAds();
        thumbnailStreamAdsFetcher.fetchAds();
        articleAdsFetcher.fetchAds();
        if (hasHomeTab) {
            homeAdsFetcher.fetchAds();
        }
    }

    /**
     * Base for one placement's fetch loop: it is both the Runnable posted to the handler and the
     * listener the ad manager calls back. Subclasses decide how the unit string becomes ad spaces
     * and how a response becomes batches, and each one overrides shouldFetchMore to set its own
     * fill target.
     */
    public static abstract class AdsFetcher implements Runnable, AdUIManager.AdFetchListener {

        /**
         * Shared by all fetchers and refilled on every successful callback. Names are ordered by
         * length first, then alphabetically, so "cardAdUnit2" (11 chars) sorts before
         * "cardAdUnit10" (12 chars) and units come out in numeric order.
         */
        public static TreeMap<String, List<YahooAdUnit>> mSortedMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                int len1 = o1.length(), len2 = o2.length();
                if (len1 == len2)
                    return o1.compareTo(o2);
                return len1 - len2;
            }
        });

        public boolean denyVideoAds;
        public YahooAdUIManager adUiManager;
        /**
         * True from the first posted request until the loop stops, either on a full list or after
         * too many failures. While it is true, fetchAds cannot start a second loop.
         */
        public boolean isFetchingAds;
        public YahooAdOptions yahooAdOptions = new YahooAdOptions(null);
        public List<AdSpace> spaceList = new ArrayList<>();
        public List<BatchedAD> adsList = new ArrayList<>();

        /**
         * Static, so all fetchers share one handler. A no-argument Handler binds to the looper of
         * the thread where this class is first initialised, and every request and retry runs
         * there.
         */
        private static Handler mFetchAdHandler = new Handler();
        private int mFailRetryCount;
        /**
         * Only ever incremented, so the 10 delayed attempts cover this fetcher's whole life.
         */
        private int delayFetchingForInitCount = 0;
        private Runnable fetchAdsRunnable = () -> {
            fetchAds();
        };

        public abstract void makeSpaceList(String unitIds);
        public abstract void makeAdsList();

        /**
         * Calls the overridable init from the constructor, so subclass code runs before the
         * subclass's own field initialisers (see StreamAdsFetcher.init).
         */
        public AdsFetcher(YahooAdUIManager adUiManager, String unitIds, boolean denyVideo) {
            init(adUiManager, unitIds, denyVideo);
        }

        public void init(YahooAdUIManager adUiManager, String unitIds, boolean denyVideo) {
            this.adUiManager = adUiManager;
            this.denyVideoAds = denyVideo;
            this.isFetchingAds = false;
            makeSpaceList(unitIds);
        }

        /**
         * Removing the pending runnable before posting keeps repeated calls from stacking timers,
         * so at most one delayed retry is queued.
         */
        private void delayFetchingForInit() {
            if (delayFetchingForInitCount < MAX_COUNT_OF_DELAY_FETCH_FOR_INIT_NOT_READY) {
                NewsLog.d(TAG, "fetchAds() delay for " + spaceList.get(0).getAdSpaceName());
                mFetchAdHandler.removeCallbacks(fetchAdsRunnable);
                mFetchAdHandler.postDelayed(fetchAdsRunnable, DELAY_FETCHING_FOR_INIT_MS);
                delayFetchingForInitCount++;
            } else {
                NewsLog.d(TAG, "fetchAds() give up for " + spaceList.get(0).getAdSpaceName());
            }
        }

        private static boolean isFlurryAdsInit() {
            return FlurryAdModuleInternal.getInstance() != null;
        }

        /**
         * There are two gates. Flurry must be up, or the call is retried later; and no loop may
         * already be running while the list still needs more. Passing both posts run() at once and
         * resets the failure count. After that, the callbacks drive further fetches, not this
         * method.
         */
        public void fetchAds() {
            if (!isFlurryAdsInit()) {
                delayFetchingForInit();
                return;
            }
            if (!isFetchingAds && shouldFetchMore()) {
                NewsLog.d(TAG,"fetchAds() begins for " + spaceList.get(0).getAdSpaceName() + "...");
                // Drops any queued run so an earlier scheduled fetch does not duplicate this one.
                mFetchAdHandler.removeCallbacks(this);
                mFetchAdHandler.post(this);
                isFetchingAds = true;
                mFailRetryCount = 0;
            }
        }

        public void run() {
            adUiManager.fetchAds(spaceList, yahooAdOptions, this);
        }

        @Override
        public void onAdFetched(Map<String, List<YahooAdUnit>> adMap) {
            mFailRetryCount = 0;
            mSortedMap.clear();
            mSortedMap.putAll(adMap);

            makeAdsList();

            mFetchAdHandler.removeCallbacks(this);
            String fetcherDesc = getClass().getSimpleName();

            if (shouldFetchMore()) {
                NewsLog.d(TAG, fetcherDesc + ".shouldFetchMore() == true, schedule next fetch in " + AD_FETCH_INTERVAL_DEFAULT + " milliseconds");
                mFetchAdHandler.postDelayed(this, AD_FETCH_INTERVAL_DEFAULT);
            } else {
                NewsLog.d(TAG, fetcherDesc + ".shouldFetchMore() == false, fetch stop");
                isFetchingAds = false;
            }
        }

        @Override
        public void onAdFetchFailure(String errorMessage) {
            // The minimum-interval message is not logged but still counts as a failure. With
            // MAX_FAIL_RETRY at 5, failures 1 to 5 each retry after 10 s, and the sixth stops the
            // loop and resets the count.
            if (errorMessage != null && !errorMessage.contains("Minimum time between requests")) {
                NewsLog.e(TAG, getClass().getSimpleName() + ".onAdFetchFailure(), error: " + errorMessage);
            }
            mFailRetryCount++;
            mFetchAdHandler.removeCallbacks(this);
            int MAX_FAIL_RETRY = 5;
            if (mFailRetryCount <=  MAX_FAIL_RETRY) {
                mFetchAdHandler.postDelayed(this, AD_FETCH_INTERVAL_DEFAULT);
            } else {
                NewsLog.e(TAG, getClass().getSimpleName() + ".onAdFetchFailure() failed " + mFailRetryCount + " times, stop fetch");
                isFetchingAds = false;
                mFailRetryCount = 0;
            }
        }

        public boolean shouldFetchMore() {
            return adsList.size() < STREAM_AD_SIZE_MAX;
        }

        public List<BatchedAD> getAdsList() {
            return this.adsList;
        }
    }

    /**
     * Serves the stream from two lists, each requested separately: the first half of the unit
     * names fills adsList and the second half fills extraAdsList.
     */
    public static final class StreamAdsFetcher extends AdsFetcher {
        private static final int MAX_SERVE_UNITS = 10;
        private List<BatchedAD> extraAdsList;
        private List<BatchedAD> makeAdsListBuffer;
        private List<AdSpace> extraSpaceList;

        public StreamAdsFetcher(YahooAdUIManager adUiManager, String unitIds, boolean denyVideo) {
            super(adUiManager, unitIds, denyVideo);
        }

        /**
         * The lists are created before super.init because makeSpaceList writes into
         * extraSpaceList. These fields have no initialisers, so the values assigned here, during
         * the super constructor, are not overwritten afterwards.
         */
        @Override
        public void init(YahooAdUIManager adUiManager, String unitIds, boolean denyVideo) {
            makeAdsListBuffer = new ArrayList<>();
            extraSpaceList = new ArrayList<>();
            extraAdsList = new ArrayList<>();
            super.init(adUiManager, unitIds, denyVideo);
        }

        @Override
        public void makeSpaceList(String unitIds) {
            String[] units = unitIds.split(",");
            int length = units.length;
            // Accepts 2 to 10 units, and an odd extra unit goes to the lower half: 3 units give 1
            // in spaceList and 2 in extraSpaceList.
            if (length < 2 || length > MAX_SERVE_UNITS) {
                RuntimeException e = new UnsupportedOperationException("Too many unit id were assigned. Maximum allowed units is " + MAX_SERVE_UNITS);
                NewsLog.e(TAG, e.getMessage());
                throw e;
            } else {
                String adUnitName;
                int i;
                int halfLength = length / 2;
                for (i = 0; i < halfLength; i++) {
                    adUnitName = units[i];
                    spaceList.add(new AdSpace(adUnitName, 4));
                }
                for (int j = halfLength; j < length; j++) {
                    adUnitName = units[j];
                    extraSpaceList.add(new AdSpace(adUnitName, 4));
                }
            }
        }

        @Override
        public void makeAdsList() {
            if (mSortedMap.isEmpty()) {
                NewsLog.e(TAG, "StreamAdsFetcher.mSortedMap is empty!");
                return;
            }
            // run() requests the halves separately, so each response covers one half only. The
            // batches go to adsList if the first sorted name matches the first upper space,
            // otherwise to extraAdsList.
            boolean isAdSpace = spaceList.get(0).getAdSpaceName().equals(mSortedMap.firstKey());
            Iterator<Entry<String, List<YahooAdUnit>>> iterator = mSortedMap.entrySet().iterator();
            makeAdsListBuffer.clear();

            // Builds batches column by column: batch i takes the i-th ad of every unit. With units
            // A and B returning 3 ads each, batch 0 holds A[0] and B[0], and batch 1 holds A[1]
            // and B[1]. Batches are created before the video check, so a column of only video ads
            // still yields an empty batch.
            while (iterator.hasNext()) {

                List<YahooAdUnit> list = iterator.next().getValue();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    Ad ad = list.get(i).getAd();
                    if (makeAdsListBuffer.size() < size) {
                        BatchedAD batchedAD = new BatchedAD();
                        makeAdsListBuffer.add(batchedAD);
                    }
                    if ((denyVideoAds && ad.getMediaType() == 1)) continue;
                    makeAdsListBuffer.get(i).addAd(ad);
                }
            }
            for (int i = 0; i < makeAdsListBuffer.size(); i++) {
                if (isAdSpace) {
                    adsList.add(makeAdsListBuffer.get(i));
                } else {
                    extraAdsList.add(makeAdsListBuffer.get(i));
                }
            }
        }

        @Override
        public void run() {
            if (adsList.size() < STREAM_AD_SIZE_MAX) {
                adUiManager.fetchAds(spaceList, yahooAdOptions, this);
            }
            if (extraAdsList.size() < STREAM_AD_SIZE_MAX) {
                adUiManager.fetchAds(extraSpaceList, yahooAdOptions, this);
            }
        }

        /**
         * The loop keeps going until both lists reach 10 batches.
         */
        public boolean shouldFetchMore() {
            return adsList.size() < STREAM_AD_SIZE_MAX || extraAdsList.size() < STREAM_AD_SIZE_MAX;
        }

        public List<BatchedAD> getExtraAdsList() {
            return this.extraAdsList;
        }
    }

    /**
     * Each returned ad unit becomes one batch holding all of that unit's ads, and units that
     * return no ads add nothing.
     */
    public static final class ArticleAdsFetcher extends AdsFetcher {
        public ArticleAdsFetcher(YahooAdUIManager adUiManager, String unitIds, boolean denyVideo) {
            super(adUiManager, unitIds, denyVideo);
        }

        @Override
        public void makeSpaceList(String unitIds) {
            String[] units = unitIds.split(",");
            int length = units.length;
            for (int i = 0; i < length; i++) {
                spaceList.add(new AdSpace(units[i], 10));
            }
        }

        @Override
        public void makeAdsList() {
            if (mSortedMap.isEmpty()) {
                NewsLog.e(TAG, "ArticleAdsFetcher.mSortedMap is empty!");
                return;
            }

            Iterator<Entry<String, List<YahooAdUnit>>> iterator = mSortedMap.entrySet().iterator();
            while (iterator.hasNext()) {
                List<YahooAdUnit> list = iterator.next().getValue();
                if (!list.isEmpty()) {
                    Iterator<YahooAdUnit> listIterator = list.iterator();
                    while (listIterator.hasNext()) {
                        BatchedAD batchedAD = new BatchedAD();
                        List<Ad> adList = listIterator.next().getAds();
                        if (!adList.isEmpty()) {
                            for (Ad ad : adList) {
                                batchedAD.addAd(ad);
                            }
                        }
                        if (batchedAD.size() > 0) {
                            adsList.add(batchedAD);
                        }
                    }
                }
            }
        }

        @Override
        public boolean shouldFetchMore() {
            return adsList.size() < ARTICLE_AD_SIZE_MAX;
        }
    }

    /**
     * Each response becomes a single batch holding the first ad of every returned unit, skipping
     * video ads when they are denied. A response with no usable ad adds nothing.
     */
    public static final class HomeAdsFetcher extends AdsFetcher {

        public HomeAdsFetcher(YahooAdUIManager adUiManager, String unitIds, boolean denyVideo) {
            super(adUiManager, unitIds, denyVideo);
        }

        @Override
        public void makeAdsList() {
            if (mSortedMap.isEmpty()) {
                NewsLog.e(TAG, "HomeAdsFetcher.mSortedMap is empty!");
                return;
            }
            BatchedAD batchedAD = new BatchedAD();
            Iterator<Entry<String, List<YahooAdUnit>>> iterator = mSortedMap.entrySet().iterator();

            while (iterator.hasNext()) {
                List<YahooAdUnit> list = iterator.next().getValue();
                if (!list.isEmpty()) {
                    Ad ad = list.get(0).getAd();
                    if (denyVideoAds && ad.getMediaType() == 1) continue;
                    batchedAD.addAd(ad);
                }

            }
            if (batchedAD.size() > 0) {
                adsList.add(batchedAD);
            }
        }

        @Override
        public void makeSpaceList(String unitIds) {
            String[] units = unitIds.split(",");
            int length = units.length;
            for (int i = 0; i < length; i++) {
                spaceList.add(new AdSpace(units[i], 1));
            }
        }

        @Override
        public boolean shouldFetchMore() {
            return adsList.size() < HOME_AD_SIZE_MAX;
        }
    }
}
