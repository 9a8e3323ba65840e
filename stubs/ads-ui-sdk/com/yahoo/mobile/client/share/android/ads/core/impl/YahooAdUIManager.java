// Stand-in for the ad SDK's UI manager: no ad server here, every fetch answers with no fill.
package com.yahoo.mobile.client.share.android.ads.core.impl;

import android.content.Context;
import com.yahoo.mobile.client.share.android.ads.AdSpace;
import com.yahoo.mobile.client.share.android.ads.AdUIManager;
import com.yahoo.mobile.client.share.android.ads.AdUnitPlacementPolicy;
import com.yahoo.mobile.client.share.android.ads.YahooAdOptions;
import java.util.List;

public class YahooAdUIManager implements AdUIManager {
    private final String developerId;
    private final Context context;
    private final AdUnitPlacementPolicy placementPolicy = new AdUnitPlacementPolicy();

    public YahooAdUIManager(String developerId, Context context) {
        this.developerId = developerId;
        this.context = context;
    }

    @Override
    public void fetchAds(List<AdSpace> spaces, YahooAdOptions options, AdFetchListener listener) {
        // Fails each fetch at once, ignoring spaces and options; the SDK's manager requests ads
        // from a server.
        listener.onAdFetchFailure("No fill");
    }

    public AdUnitPlacementPolicy getPlacementPolicy(String adUnitName) {
        return placementPolicy;
    }
}
