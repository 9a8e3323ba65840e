// Stand-in for the shared OkHttp library's telemetry interceptor: logs each request's URL, status and duration.
package com.yahoo.mobile.client.share.yokhttp;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class TelemetryLogInterceptor implements Interceptor {
    private final int flags;

    private TelemetryLogInterceptor(int flags) {
        this.flags = flags;
    }

    public static TelemetryLogInterceptor create(Context context, int flags) {
        return new TelemetryLogInterceptor(flags);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        Log.d("YOkHttp", request.method() + " " + request.url() + " -> " + response.code() + " in "
                + (System.nanoTime() - start) / 1000000 + " ms (flags " + flags + ")");
        return response;
    }
}
