/*
 * Finishes a cookie refresh for a web view. On success it loads the pending URL on the UI thread.
 * On failure it adds mapped error details to the analytics params, logs a failure event and shows
 * a no-network or try-again error on the UI thread. Each path opens the shared ConditionVariable
 * after posting that UI work, so a thread blocked on it resumes whether the refresh succeeded or
 * not.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.os.ConditionVariable;

import java.util.Map;

public final class CookieRefreshCallback implements OnRefreshTokenResponse {
    public final BaseWebViewActivity.WebViewClientImpl holder;
    public final String openUrl;
    public final ConditionVariable condition;
    public final Map params;

    public CookieRefreshCallback(BaseWebViewActivity.WebViewClientImpl holder, String openUrl, ConditionVariable condition, Map params) {
        this.holder = holder;
        this.openUrl = openUrl;
        this.condition = condition;
        this.params = params;
    }

    @Override
    public final void onSuccess() {
        final BaseWebViewActivity activity = holder.getOuterActivity();
        activity.runOnUiThread(() -> activity.loadUrl(openUrl));
        condition.open();
    }

    @Override
    public final void onError(int error) {
        Map params = this.params;
        // buildErrorMap adds error_code and p_e_msg to params in place. Its return value is not
        // kept here. The -24 tested below is the code it maps to "Network error".
        ErrorCodeMapper.buildErrorMap(params, error);
        final AnalyticsLogger analytics = AnalyticsLogger.getInstance();
        analytics.getClass();
        AnalyticsLogger.logEventWithParams("phnx_webview_refresh_cookies_failure", params);

        final BaseWebViewActivity activity = holder.getOuterActivity();
        activity.getClass();
        activity.runOnUiThread(() -> {
            // A network failure offers the network dialog; any other failure the try-again error.
            if (error == -24) {
                activity.showNoNetworkDialog(null);
            } else {
                activity.showTryAgainError();
            }
        });
        condition.open();
    }
}
