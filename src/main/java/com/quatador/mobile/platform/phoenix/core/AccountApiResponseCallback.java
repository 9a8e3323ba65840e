/*
 * Turns an OkHttp response for an account request into a single call on the parser listener. A
 * 204, or a 2xx response with a JSON body, goes to handleGuidResponse. Any other response goes to
 * handleError with its own code. The network API instance is used only for readBody, and the
 * context only supplies the transport error text.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class AccountApiResponseCallback implements Callback {
    public final AppInstanceAccountParser listener;
    public final AccountNetworkAPI networkApi;
    public final Context context;

    public AccountApiResponseCallback(AccountNetworkAPI accountNetworkAPI, AppInstanceAccountParser appInstanceAccountParser, Context context) {
        this.networkApi = accountNetworkAPI;
        this.listener = appInstanceAccountParser;
        this.context = context;
    }

    @Override // okhttp3.Callback
    public final void onResponse(Call call, Response response) throws IOException {
        String contentType;
        int code = response.code();
        // The 204 check runs before the content-type check, so an empty success with no
        // Content-Type header still reaches the listener, with a null body.
        if (code == 204) {
            response.close();
            this.listener.handleGuidResponse(null);
            return;
        }
        if (response.header("Content-Type") != null) {
            contentType = response.header("Content-Type").toLowerCase();
        } else {
            contentType = null;
        }
        // Only a header starting with "application/json" passes, ignoring case, so a charset
        // parameter is allowed.
        if (Util.isEmpty(contentType) || contentType.indexOf("application/json") != 0) {
            response.close();
            this.listener.handleError(-12, new HttpConnectionException(2200, this.context.getString(R.string.phoenix_login_transport_error)));
            return;
        }
        String body;
        try {
            body = this.networkApi.readBody(response);
        } catch (HttpConnectionException e) {
            // A failed read goes up to OkHttp like any other IOException of onResponse.
            throw new IOException(e);
        }
        // Example: a 401 with an application/json body goes to handleError with -13, carrying 401
        // and the body text. A 200 passes the body on as read.
        if (code >= 200 && code < 300) {
            this.listener.handleGuidResponse(body);
        } else {
            this.listener.handleError(-13, new HttpConnectionException(code, "Non 2xx response from server", body));
        }
    }

    /**
     * OkHttp calls this when no response was received; the listener gets -11 with no exception
     * attached.
     */
    @Override // okhttp3.Callback
    public final void onFailure(Call call, IOException iOException) {
        this.listener.handleError(-11, null);
    }
}
