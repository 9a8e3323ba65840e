/*
 * Reports a failed TPA crumb fetch: it logs the failure with its error map, then passes the code
 * to the caller's response.
 */
package com.quatador.mobile.platform.phoenix.core;

public final class TpaCrumbListener {
    public final OnFetchTpaCrumbResponse response;

    public TpaCrumbListener(AnalyticsLogger analytics, OnFetchTpaCrumbResponse response) {
        this.response = response;
    }

    public void reportFailure(int errorCode) {
        AnalyticsLogger.logEvent("phnx_fetch_tpa_crumb_failure", ErrorCodeMapper.buildErrorMap(null, errorCode));
        response.onError(errorCode);
    }
}
