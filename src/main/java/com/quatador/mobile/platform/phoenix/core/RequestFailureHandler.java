/*
 * Reports a failed request to the crumb callback with its request code and, when present, the HTTP
 * exception; only the callback and params are kept from the constructor arguments.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import java.util.Map;

public final class RequestFailureHandler {
    public final CrumbFetchCallback callback;
    public final Map params;
    public RequestFailureHandler(Context context, PhoenixAccount account, CrumbFetchCallback callback, String guid, Map params) {
        this.callback = callback;
        this.params = params;
    }

    public final void notifyFailure(int requestCode, HttpConnectionException ex) {
        if (ex != null) {
            int respCode = ex.getRespCode();
            callback.onFailure(requestCode, ex);
        } else {
            callback.onFailure(requestCode, null);
        }
    }
}
