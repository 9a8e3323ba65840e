// Stand-in for the shared OkHttp factory library: one base client whose connection pool and dispatcher all clients share.
package com.yahoo.mobile.client.share.yokhttp;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class YOkHttp {
    private static final OkHttpClient BASE = new OkHttpClient();

    private YOkHttp() {}

    public static OkHttpClient.Builder newBuilder() {
        return BASE.newBuilder();
    }

    public static OkHttpClient create(List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = newBuilder();
        for (Interceptor interceptor : interceptors) builder.addInterceptor(interceptor);
        return builder.build();
    }

    /** This client keeps the platform's security providers as they are. */
    public static boolean getReplaceBouncyCastle() {
        return false;
    }
}
