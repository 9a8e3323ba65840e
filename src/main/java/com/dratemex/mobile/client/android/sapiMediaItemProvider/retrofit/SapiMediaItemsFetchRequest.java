/*
 * Sends one asynchronous GET to a video server url with OkHttp and reports the outcome to a
 * SapiCallbackListener. start builds the request, adds the headers and enqueues the call, keeping
 * it so that cancel can stop it. OkHttp runs the callbacks on its own threads. A cancelled call's
 * own failure is not passed on.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** GETs a video server url with the item's headers and hands the body to the listener. */
public class SapiMediaItemsFetchRequest implements SapiMediaItemRequest {
    private final OkHttpClient client;
    private final String url;
    private final SapiCallbackListener listener;
    private final Map<String, String> headers;
    private Call call;

    public SapiMediaItemsFetchRequest(OkHttpClient client, String url, SapiCallbackListener listener, Map<String, String> headers) {
        this.client = client;
        this.url = url;
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    public void start() {
        // A null url fails at once, on the caller's thread, and no call is made.
        if (url == null) {
            listener.onFailure(new IOException("no url"));
            return;
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any earlier value under the same name, so each map key yields
                // one header.
                builder.header(header.getKey(), header.getValue());
            }
        }
        call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Cancelling makes OkHttp fail the call, and this check stops that failure from
                // reaching the listener.
                if (!call.isCanceled()) {
                    listener.onFailure(e);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // try-with-resources closes the body on every path, including after string() has
                // read it.
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body is reported as a failure with the status
                    // code, for example "HTTP 404 for " followed by the url.
                    if (!response.isSuccessful() || body == null) {
                        listener.onFailure(new IOException("HTTP " + response.code() + " for " + url));
                    } else {
                        listener.onResponse(body.string());
                    }
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        listener.onFailure(e);
                    }
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Before start there is no call, so cancel does nothing and a later start still sends the
        // request.
        if (call != null) {
            call.cancel();
        }
    }
}
