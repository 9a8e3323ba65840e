// Stand-in for the ad SDK's UI manager factory.
package com.yahoo.mobile.client.share.android.ads;

import android.content.Context;
import com.yahoo.mobile.client.share.android.ads.core.impl.YahooAdUIManager;

public class YahooAdUIManagerFactory {
    public static AdUIManager createUIManager(String developerId, Context context) {
        return new YahooAdUIManager(developerId, context);
    }
}
