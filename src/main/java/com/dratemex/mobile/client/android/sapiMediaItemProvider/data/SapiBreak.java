/*
 * Declares the properties of an ad break for AutoValue to implement: identity, timing (start
 * offset, start time, back-to-live duration), its items, an active flag, custom info, break type,
 * width and height. Instances come from builder(), whose setters mirror the getters one for one,
 * followed by build(). getBreakItems is the only getter marked as overriding Break.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.Map;

/**
 * AutoValue-backed ad break resolved by the ads delegates: its items and where it plays.
 */
@AutoValue
public abstract class SapiBreak implements Break<SapiBreakItem> {

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder id(@Nullable String id);

        public abstract Builder type(@Nullable String type);

        public abstract Builder startOffset(float startOffset);

        public abstract Builder startTime(float startTime);

        public abstract Builder backToLiveDuration(float backToLiveDuration);

        /**
         * May be null, so readers of getBreakItems must handle a break with no item list.
         */
        public abstract Builder breakItems(@Nullable List<SapiBreakItem> breakItems);

        public abstract Builder active(boolean active);

        /**
         * Nullable here, unlike the ad item, whose custom info is required.
         */
        public abstract Builder customInfo(@Nullable Map<String, String> customInfo);

        public abstract Builder breakType(@Nullable String breakType);

        public abstract Builder width(int width);

        public abstract Builder height(int height);

        public abstract SapiBreak build();
    }

    public static Builder builder() {
        // A break starts at offset 0 with no known size unless the caller says otherwise.
        return new $AutoValue_SapiBreak.Builder().startOffset(0f).width(0).height(0);
    }

    @Nullable
    public abstract String getId();

    @Nullable
    public abstract String getType();

    public abstract float getStartOffset();

    public abstract float getStartTime();

    public abstract float getBackToLiveDuration();

    @Nullable
    @Override
    public abstract List<SapiBreakItem> getBreakItems();

    public abstract boolean getActive();

    @Nullable
    public abstract Map<String, String> getCustomInfo();

    @Nullable
    public abstract String getBreakType();

    public abstract int getWidth();

    public abstract int getHeight();
}
