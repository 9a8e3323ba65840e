// Stand-in for play-services-ads (Google Mobile Ads / Ad Manager, not served): no ad server, so every load fails with "no fill".
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    protected final List<String> keywords;
    protected final String contentUrl;
    protected final Map<Class<?>, Bundle> networkExtras;

    protected AdRequest(Builder builder) {
        this.keywords = builder.keywords;
        this.contentUrl = builder.contentUrl;
        this.networkExtras = builder.networkExtras;
    }

    public List<String> getKeywords() { return keywords; }
    public String getContentUrl() { return contentUrl; }
    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) { return networkExtras.get(adapterClass); }

    public static class Builder {
        protected final List<String> keywords = new ArrayList<>();
        protected String contentUrl;
        protected final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        /**
         * Keywords go into a list here, so a repeated keyword is kept twice; the SDK's AdRequest
         * keeps keywords as a set.
         */
        public Builder addKeyword(String keyword) { keywords.add(keyword); return this; }
        public Builder setContentUrl(String url) { contentUrl = url; return this; }
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) { networkExtras.put(adapterClass, extras); return this; }
        public AdRequest build() { return new AdRequest(this); }
    }
}
