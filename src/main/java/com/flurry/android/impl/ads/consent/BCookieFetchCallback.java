/*
 * Receives the completion of a BCookieProvider fetch and hands the storing work to the shared
 * thread pool executor. The cookie value is copied into adsHelper.bCookie only when errorCode is
 * 0, cookie data exists, and its bCookie is present and not expired. In every other case the
 * previous value stays and is only logged.
 */
package com.flurry.android.impl.ads.consent;

import com.flurry.android.impl.ads.core.log.Flog;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

public final class BCookieFetchCallback implements BCookieProvider.CompletionCallback {

    public final AdsHelper adsHelper;

    public BCookieFetchCallback(AdsHelper adsHelper) {
        this.adsHelper = adsHelper;
    }

    @Override
    public final void onCompleted(final int errorCode, final BCookieProvider cookieProvider) {
        Flog.d("AdsHelper", "BCookieProvider completion callback");

        Runnable bcookieStoreTask = new Runnable() {
            @Override
            public void run() {
                if (errorCode == 0) {
                    final CookieData cookieData = cookieProvider.getCookieData();
                    if (cookieData != null) {
                        if (cookieData.bCookie != null && !cookieData.bCookie.hasExpired()) {
                            adsHelper.bCookie = cookieData.bCookie.getValue();
                        }
                    }
                }
                Flog.v("AdsHelper", "[getBC] c: " + adsHelper.bCookie + ". [error]: " + errorCode);
            }
        };

        // onCompleted returns at once and the store runs later on a pool thread, so
        // adsHelper.bCookie may still hold the old value right after this call.
        ThreadPoolExecutorSingleton.getInstance().execute(bcookieStoreTask);
    }
}
