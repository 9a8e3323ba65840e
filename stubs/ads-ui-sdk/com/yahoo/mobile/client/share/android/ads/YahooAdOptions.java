// Stand-in for the ad SDK's request options.
package com.yahoo.mobile.client.share.android.ads;

import java.util.Map;

public class YahooAdOptions {
    public final Map<String, String> params;

    public YahooAdOptions(Map<String, String> params) { this.params = params; }
}
