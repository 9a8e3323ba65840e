package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.google.auto.value.AutoValue;

import java.util.HashMap;
import java.util.Map;

/**
 * AutoValue-backed ad of a {@link SapiBreak}. The request id and the latencies are filled in after
 * the ad is resolved, so they are plain mutable fields outside the value.
 */
@AutoValue
public abstract class SapiBreakItem implements BreakItem {

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder id(@Nullable String id);

        public abstract Builder type(@Nullable String type);

        public abstract Builder duration(float duration);

        public abstract Builder config(@Nullable InteractionConfig config);

        public abstract Builder customInfo(Map<String, String> customInfo);

        public abstract Builder source(@Nullable Source source);

        public abstract SapiBreakItem build();
    }

    public static Builder builder() {
        // An item built bare (a placeholder or an error report) has no duration yet and its own
        // custom-info map, which the BreakItem flags write into.
        return new $AutoValue_SapiBreakItem.Builder().duration(0f).customInfo(new HashMap<>());
    }

    @Nullable
    private String refId;
    private long adResolutionLatencyMs;
    private long networkLatencyMs;
    private long responseParseTimeMs;

    @Nullable
    @Override
    public abstract String getId();

    @Nullable
    @Override
    public abstract String getType();

    @Override
    public abstract float getDuration();

    @Nullable
    @Override
    public abstract InteractionConfig getConfig();

    @Override
    public abstract Map<String, String> getCustomInfo();

    @Nullable
    @Override
    public abstract Source getSource();

    /** The ad request this item answers, or null when it was not requested by id. */
    @Nullable
    public String getRefId() {
        return refId;
    }

    public void setRefId(@Nullable String refId) {
        this.refId = refId;
    }

    public long getAdResolutionLatencyMs() {
        return adResolutionLatencyMs;
    }

    public void setAdResolutionLatencyMs(long adResolutionLatencyMs) {
        this.adResolutionLatencyMs = adResolutionLatencyMs;
    }

    public long getNetworkLatencyMs() {
        return networkLatencyMs;
    }

    public void setNetworkLatencyMs(long networkLatencyMs) {
        this.networkLatencyMs = networkLatencyMs;
    }

    public long getResponseParseTimeMs() {
        return responseParseTimeMs;
    }

    public void setResponseParseTimeMs(long responseParseTimeMs) {
        this.responseParseTimeMs = responseParseTimeMs;
    }
}
