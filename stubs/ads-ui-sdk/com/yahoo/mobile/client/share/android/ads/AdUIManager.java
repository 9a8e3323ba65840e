// Stand-in for the ad SDK's AdUIManager interface.
package com.yahoo.mobile.client.share.android.ads;

import java.util.List;
import java.util.Map;

public interface AdUIManager {
    interface AdFetchListener {
        void onAdFetched(Map<String, List<YahooAdUnit>> adMap);
        void onAdFetchFailure(String errorMessage);
    }

    void fetchAds(List<AdSpace> spaces, YahooAdOptions options, AdFetchListener listener);
}
