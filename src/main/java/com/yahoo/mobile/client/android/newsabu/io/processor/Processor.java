package com.yahoo.mobile.client.android.newsabu.io.processor;

import com.yahoo.mobile.client.android.newsabu.io.request.UriBuilderKt;
import com.yahoo.mobile.common.http.NameValuePair;

import java.util.List;

/**
 * Shared pieces of the server data processors.
 */
public final class Processor {

    private Processor() {
    }

    /**
     * Adds the parameters every news server request carries: language, region, device and API
     * version (the same as appendBasicParams for Uri builders).
     */
    public static void putBasicParams(List<NameValuePair> params) {
        params.add(new NameValuePair("lang", "zh-Hant-HK"));
        params.add(new NameValuePair("region", "HK"));
        params.add(new NameValuePair("device", "android"));
        params.add(new NameValuePair("version", UriBuilderKt.getApiVersionCodeForBasicParams()));
    }
}
