package com.yahoo.mobile.client.android.newsabu.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.android.abu.common.store.SharedStore;

/**
 * NewsAbuReferrerReceiver receives the install referrer broadcast and stores which
 * campaign or preload the app was installed from.
 */
public class NewsAbuReferrerReceiver extends BroadcastReceiver {
    public static final String TAG = NewsAbuReferrerReceiver.class.getSimpleName();

    // The keys we are looking for in the intent
    private static final String KEY_REFERRER = "referrer";

    /**
     * Referrer pattern of the ironSource campaign and the value stored when it matches
     */
    private static final String REFERRER_IRONSOURCE_PATTERN =
            "umt_campaign%3Diron%252520Source%252520-%2525202016Q2%252520Android";
    private static final String REFERRER_IS = "appcloud";

    /**
     * Referrer pattern of the ASUS preload and the value stored when it matches
     */
    private static final String REFERRER_ASUS_PATTERN = "asus_preload_news_phone";
    private static final String REFERRER_ASUS = "asus_preload";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing intent, missing extras or missing referrer extra writes nothing.
        if (intent != null && intent.getExtras() != null) {
            Bundle newsbundle = intent.getExtras();
            String referrer = newsbundle.getString(KEY_REFERRER);
            if (referrer != null) {
                // The ironSource pattern is checked first, so a referrer containing both patterns
                // stores "appcloud". Matching is by substring. A referrer matching neither pattern
                // leaves any stored value unchanged.
                if (referrer.contains(REFERRER_IRONSOURCE_PATTERN)) {
                    SharedStore.getInstance().setString("key_install_referrer", REFERRER_IS);
                } else if (referrer.contains(REFERRER_ASUS_PATTERN)) {
                    SharedStore.getInstance().setString("key_install_referrer", REFERRER_ASUS);
                }
            }
        }
    }
}
