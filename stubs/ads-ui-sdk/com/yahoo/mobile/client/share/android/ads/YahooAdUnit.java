// Stand-in for the ad SDK's ad unit (the ads served for one ad space).
package com.yahoo.mobile.client.share.android.ads;

import java.util.List;

public interface YahooAdUnit {
    List<Ad> getAds();
    Ad getAd();
}
