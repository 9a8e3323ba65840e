// Stand-in for play-services-ads (Google Mobile Ads / Ad Manager, not served): no ad server, so every load fails with "no fill".
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import java.util.List;

public final class AdManagerAdRequest extends AdRequest {
    private final Bundle customTargeting;
    private final String publisherProvidedId;

    private AdManagerAdRequest(Builder builder) {
        super(builder);
        this.customTargeting = builder.customTargeting;
        this.publisherProvidedId = builder.publisherProvidedId;
    }

    /** The request's custom targeting; String values, or comma-joined lists. */
    public Bundle getCustomTargeting() { return customTargeting; }

    public String getPublisherProvidedId() { return publisherProvidedId; }

    public static final class Builder extends AdRequest.Builder {
        private final Bundle customTargeting = new Bundle();
        private String publisherProvidedId;

        public Builder addCustomTargeting(String key, String value) { customTargeting.putString(key, value); return this; }
        public Builder addCustomTargeting(String key, List<String> values) { customTargeting.putString(key, String.join(",", values)); return this; }
        public Builder setPublisherProvidedId(String id) { publisherProvidedId = id; return this; }
        @Override public Builder addKeyword(String keyword) { super.addKeyword(keyword); return this; }
        @Override public Builder setContentUrl(String url) { super.setContentUrl(url); return this; }
        @Override public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) { super.addNetworkExtrasBundle(adapterClass, extras); return this; }
        @Override public AdManagerAdRequest build() { return new AdManagerAdRequest(this); }
    }
}
