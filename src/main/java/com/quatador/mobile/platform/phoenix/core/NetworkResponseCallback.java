/*
 * Adapts an OkHttp callback to an AccountNetworkAPI.ResultCallback: a 200 reply passes its body
 * text to onSuccess, and other outcomes become failures -24 for transport, -50 for no body, or -40
 * for non-200 with status and body in the exception.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class NetworkResponseCallback implements Callback {
    public final AccountNetworkAPI.ResultCallback callback;

    public NetworkResponseCallback(AccountNetworkAPI.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onFailure(-24, null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        int statusCode = response.code();
        ResponseBody body = response.body();
        if (body == null) {
            callback.onFailure(-50, null);
            return;
        }
        // The body is read before the status check so a non-200 reply's text reaches the
        // exception; string() consumes it in one read.
        String responseString = body.string();
        if (statusCode == 200) {
            callback.onSuccess(responseString);
        } else {
            callback.onFailure(-40,
                    new HttpConnectionException(statusCode, "Non 200 response from server", responseString));
        }
    }
}
