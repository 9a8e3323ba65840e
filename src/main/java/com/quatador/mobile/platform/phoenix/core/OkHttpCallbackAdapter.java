package com.quatador.mobile.platform.phoenix.core;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Class to adapt {@link okhttp3.Callback} to {@link DeleteAppInstanceHelper}
 */
@SuppressWarnings({"PMD.AvoidUncheckedExceptionsInSignatures", "PMD.AvoidFinalLocalVariable", "PMD.AvoidDuplicateLiterals", "PMD.UnnecessaryLocalBeforeReturn", "PMD.UnnecessaryFullyQualifiedName"})
public final class OkHttpCallbackAdapter implements Callback {
    public final DeleteAppInstanceHelper callback;

    public OkHttpCallbackAdapter(DeleteAppInstanceHelper callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(final Call call, final IOException connectException) {
        // Failures are reported as code -11 with no exception attached.
        callback.handleError(-11, null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        final int httpReturnCode = response.code();
        final ResponseBody responseBody = response.body();
        // Only 204 and 200 count as success; 204 passes null because there is no body. Any other
        // code, including other 2xx, goes to handleError with the body text. string() consumes the
        // body, so it can be read only once.
        if (httpReturnCode == 204) {
            // there is no response body
            callback.handleSuccess(null);
        } else if (httpReturnCode == 200) {
            // get the message from the stream
            callback.handleSuccess(responseBody.string());
        } else {
            // tried to connect to the server, but an error occurred
            callback.handleError(httpReturnCode, new HttpConnectionException(httpReturnCode, "Non 200 response from server", responseBody.string()));
        }
    }
}
