/*
 * Keeps one shared registry that maps a registration id to an ad collection, serves ad units out
 * of it and keeps its lists topped up. registerAds validates its inputs, stores a new collection
 * and at once asks the collection's AdUIManager to fetch for all its ad spaces, passing the
 * collection's options and fetch listener. getNextAd first runs isNextAdReady, which prunes
 * expired units and triggers a fetch when a space runs dry. It then pops the head unit and
 * refetches once the remainder falls to the collection's fetch threshold. The fetch, readiness and
 * next-ad methods lock on the singleton, and Java monitors are reentrant, so their calls into each
 * other do not deadlock.
 */
package com.yahoo.mobile.client.share.android.ads.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.share.android.ads.Ad;
import com.yahoo.mobile.client.share.android.ads.AdSpace;
import com.yahoo.mobile.client.share.android.ads.AdUIManager;
import com.yahoo.mobile.client.share.android.ads.YahooAdOptions;
import com.yahoo.mobile.client.share.android.ads.YahooAdUnit;
import com.yahoo.mobile.client.share.android.ads.core.impl.YahooAdCollection;
import com.yahoo.mobile.client.share.android.ads.core.impl.YahooAdUnitImpl;
import com.yahoo.mobile.client.share.android.ads.core.impl.Ylog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton class for fetching ads and returning next ad.
 * Ads should be registered via registerAds
 * for client to fetch next ads.
 *
 * At least registered
 *  - regID, adSpace and adSpaceName
 *  - adUIManager
 * is necessary
 *
 * Optionally providing
 *  - YahooAdOptions
 *  - AdFetcherCompleteListener
 * for advanced customization
 */
public class AdFetcher {

    /**
     * Created lazily on the first getInstance call.
     */
    public static AdFetcher instance;

    // Keyed by registration id
    public Map<String, YahooAdCollection> adCollections = new ConcurrentHashMap<>();

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized AdFetcher getInstance() {
        if (instance == null) {
            instance = new AdFetcher();
        }

        return instance;
    }

    /**
     * Rejects a collection that lacks its ad space list, unit map, options or UI manager, or that
     * has no ad spaces, logging which part is missing. Otherwise the collection is valid only if
     * it was registered under the same regID that was looked up.
     */
    public final boolean isCollectionValid(YahooAdCollection collection, @NonNull String regID) {
        if (collection.adSpaceList == null || collection.yahooAdUnitsMap == null) {
            Ylog.w("AdFetcher", "Ad collection setup incorrect. Make sure you registered your id.");
            return false;
        }
        if (collection.adOptions == null || collection.adUIManager == null) {
            Ylog.w("AdFetcher", "Ad collection setup incorrect. Make sure you registered your adUIManager and YahooAdOptions.");
            return false;
        }
        if (collection.adSpaceList.size() <= 0) {
            Ylog.w("AdFetcher", "No ad spaces for ad collection. Make sure you registered your id.");
            return false;
        }
        return collection.regID.equals(regID);
    }

    /**
     * Builds a new list holding only units that still have at least one usable ad. Each kept unit
     * has its ad list replaced by the surviving ads, so the units themselves are changed. The cast
     * means every unit passed in must be a YahooAdUnitImpl.
     */
    public final List<YahooAdUnit> filterExpiredUnits(List<YahooAdUnit> adUnitList) {
        List<YahooAdUnit> nonExipiredList = new ArrayList<>();

        Long now = System.currentTimeMillis();
        for (YahooAdUnit adUnit : adUnitList) {
            // have valid Ads
            boolean containsValidAd = false;

            List<Ad> nonExpiredAds = new ArrayList<>();
            for (Ad ad : adUnit.getAds()) {
                Long adCountdownTime = ad.getCountdownTime();
                // An ad is dropped when its countdown time is -1 or falls within five minutes
                // (300,000 ms) of now; an ad with a null countdown time is kept. For example, with
                // now at 1,000,000, a countdown of 1,200,000 gives 900,000, which is not after
                // now, so the ad is dropped; 1,400,000 gives 1,100,000 and is kept.
                if (adCountdownTime != null && adCountdownTime == -1 || adCountdownTime != null && adCountdownTime - 5 * 60 * 1000 <= now) {
                    continue;
                }
                containsValidAd = true;
                nonExpiredAds.add(ad);
            }

            if (containsValidAd) {
                ((YahooAdUnitImpl)adUnit).setAds(nonExpiredAds);
                nonExipiredList.add(adUnit);
            }
        }

        return nonExipiredList;
    }

    /**
     * Drops every registration, so later lookups log a warning and return nothing until
     * registerAds is called again.
     */
    public void clear() {
        adCollections.clear();
    }

    /**
     * Fetches only the ad spaces whose name matches adSpaceName; if none match, no request is made
     * and nothing is logged.
     */
    public synchronized void fetchAds(@NonNull String regID, @NonNull String adSpaceName) {

        YahooAdCollection collection = adCollections.get(regID);
        if (collection == null) {
            Ylog.w("AdFetcher", "No ad available. Make sure you registered your id.");
            return;
        }

        if (!isCollectionValid(collection, regID)) {
            return;
        }

        // request ads
        List<AdSpace> adSpaces = collection.adSpaceList;
        List<AdSpace> nonCacheAdSpaceList = new ArrayList<>();
        for (AdSpace adSpace : adSpaces) {
            if (adSpace.getAdSpaceName().equals(adSpaceName)) {
                nonCacheAdSpaceList.add(adSpace);
            }
        }

        if (!nonCacheAdSpaceList.isEmpty()) {
            Ylog.i("AdFetcher", "Fetch new ads");
            collection.adUIManager.fetchAds(nonCacheAdSpaceList, collection.adOptions, collection.fetchListener);
        }
    }

    /**
     * Requests ads for every ad space of the registration in one call.
     */
    public synchronized void fetchAds(@NonNull String regID) {

        YahooAdCollection collection = adCollections.get(regID);
        if (collection == null) {
            Ylog.w("AdFetcher", "No ad available. Make sure you registered your id.");
            return;
        }

        if (!isCollectionValid(collection, regID)) {
            return;
        }

        Ylog.i("AdFetcher", "Fetch new ads");
        collection.adUIManager.fetchAds(collection.adSpaceList, collection.adOptions, collection.fetchListener);
    }

    /**
     * Refetches each registration in turn; the per-id fetchAds skips any registration that is not
     * valid.
     */
    public synchronized void fetchAll() {
        if (adCollections == null || adCollections.isEmpty()) {
            Ylog.w("AdFetcher", "No ad available. Make sure you registered your id.");
            return;
        }

        for (Map.Entry<String, YahooAdCollection> entry : adCollections.entrySet()) {
            fetchAds(entry.getKey());
        }
    }

    public void registerAds(@NonNull String regID,
                            @NonNull List<AdSpace> adSpaceList,
                            @NonNull AdUIManager adUIManager,
                            @Nullable YahooAdOptions yahooAdOptions) {
        // Uses an offset of 1 and no completion listener.
        registerAds(regID, adSpaceList, 1, adUIManager, yahooAdOptions,null);
    }

    public void registerAds(@NonNull String regID,
                            @NonNull List<AdSpace> adSpaceList,
                            int offset,
                            @NonNull AdUIManager adUIManager,
                            @Nullable YahooAdOptions yahooAdOptions) {
        registerAds(regID, adSpaceList, offset, adUIManager, yahooAdOptions, null);
    }

    /**
     * Register ads and fetch them
     *
     * @param regID     regID for registration
     * @param adSpaceList  a list of ad spaces
     * @param offset   fetch new ads if items in the list <= buffer number
     * @param adUIManager  UI manager
     * @param yahooAdOptions yahooAdOptions
     * @param listener a listener for fetch complete
     */
    public void registerAds(@NonNull String regID,
                            @NonNull List<AdSpace> adSpaceList,
                            int offset,
                            @NonNull AdUIManager adUIManager,
                            @Nullable YahooAdOptions yahooAdOptions,
                            @Nullable AdFetcherCompleteListener listener) {
        // Both checks throw IllegalArgumentException rather than store a collection that
        // isCollectionValid would reject.
        if (adSpaceList == null || adSpaceList.size() <= 0) {
            Ylog.e("AdFetcher", "Adspace Required");
            throw new IllegalArgumentException();
        }

        if (adUIManager == null) {
            Ylog.e("AdFetcher", "AdUIManager can't be null");
            throw new IllegalArgumentException();
        }

        YahooAdOptions options = yahooAdOptions;
        // A null options argument is replaced with a default YahooAdOptions built from null,
        // because isCollectionValid rejects a collection without options.
        if (options == null) {
            options = new YahooAdOptions(null);
        }

        YahooAdCollection collection = new YahooAdCollection(
                regID,
                adSpaceList,
                offset,
                adUIManager,
                options
        );
        if (listener != null) {
            collection.setAdFetcherCompleteListener(listener);
        }
        // Putting under an existing regID replaces the earlier collection, and the fetch below
        // runs right away.
        adCollections.put(regID, collection);

        fetchAds(regID);
    }

    /**
     * Returns null when the id is unknown or invalid or when no fresh unit is left for the space;
     * otherwise removes and returns the head unit.
     */
    public synchronized YahooAdUnit getNextAd(@NonNull String regID, @NonNull String adSpaceName) {

        YahooAdCollection collection = adCollections.get(regID);
        if (collection == null) {
            Ylog.w("AdFetcher", "No ad available. Make sure you registered your id.");
            return null;
        }

        if (!isCollectionValid(collection, regID)) {
            return null;
        }

        // Must run before the list is read, since it prunes expired units and writes the pruned
        // list back into the collection's unit map.
        if (!isNextAdReady(regID, adSpaceName)) {
            return null;
        }

        if (collection.getYahooAdUnitList(adSpaceName).size() > 0) {
            Ylog.d("AdFetcher", "has ad");
            YahooAdUnit adUnit = collection.getYahooAdUnitList(adSpaceName).remove(0);

            // Refetches once the remainder drops to the threshold. With a threshold of 1, taking
            // from 3 units leaves 2 and does not fetch; taking the next leaves 1 and does. A
            // negative threshold never triggers a fetch here, because a size cannot be below zero.
            if (collection.getYahooAdUnitList(adSpaceName).size() <= collection.fetchThreshold) {
                fetchAds(regID, adSpaceName);
            }

            return adUnit;
        } else {
            return null;
        }
    }

    /**
     * Reports whether the named space has at least one unexpired unit, and replaces the stored
     * list with the pruned one as a side effect.
     */
    public boolean isNextAdReady(@NonNull String regID, @NonNull String adSpaceName) {
        synchronized (this) {
            YahooAdCollection collection = adCollections.get(regID);
            if (collection == null) {
                Ylog.w("AdFetcher", "No ad available. Make sure you registered your id.");
                return false;
            }

            if (!isCollectionValid(collection, regID)) {
                return false;
            }

            // remove expired ones
            List<YahooAdUnit> freshAdUnits =  filterExpiredUnits(collection.getYahooAdUnitList(adSpaceName));
            // Stored back so that later reads see only fresh units.
            collection.yahooAdUnitsMap.put(adSpaceName, freshAdUnits);

            boolean isNextAdReady = freshAdUnits.size() > 0;
            if (!isNextAdReady) {
                // Threshold below 0 means we do not automatically fetch ads
                if (collection.fetchThreshold >= 0) {
                    fetchAds(regID, adSpaceName);
                }
            }
            return isNextAdReady;
        }
    }

    /**
     * True only when regID is non-null, is registered and its collection passes isCollectionValid.
     */
    public boolean isRegIDValid(@NonNull String regID) {
        if (regID == null) {
            Ylog.e("AdFetcher", "regID can't be null");
            return false;
        }
        YahooAdCollection collection = adCollections.get(regID);

        if (collection != null) {
            if (isCollectionValid(collection, regID)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Callback for fetch results, each keyed by the registration id; failures also carry an error
     * code.
     */
    public interface AdFetcherCompleteListener {
        void onAdFetchSuccess(String regId);
        void onAdFetchFailure(String regId, String errorCode);
    }

}
