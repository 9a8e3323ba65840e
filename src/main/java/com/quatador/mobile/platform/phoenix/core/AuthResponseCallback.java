/*
 * Adapts an OkHttp callback to a RequestFailureHandler: a 200 reply's body text goes to the
 * handler's callback as success, and every other outcome becomes a numbered failure.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class AuthResponseCallback implements Callback {
    public final RequestFailureHandler handler;

    public AuthResponseCallback(RequestFailureHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Transport errors carry code -11 and no exception, so the IOException's detail is
        // dropped.
        handler.notifyFailure(-11, null);
    }


    @Override
    public void onResponse(Call call, Response response) throws IOException {
        int statusCode = response.code();
        ResponseBody body = response.body();
        if (body == null) {
            handler.notifyFailure(-12, new HttpConnectionException(statusCode, "Empty response body"));
            return;
        }

        // string() consumes the whole body in one read; it is read before the status check so a
        // non-200 reply keeps its text in the exception.
        String responseString = body.string();
        if (statusCode == 200) {
            handler.callback.onSuccess(responseString);
        } else {
            handler.notifyFailure(-13,
                    new HttpConnectionException(statusCode, "Non 200 response from server", responseString));
        }
    }


}
