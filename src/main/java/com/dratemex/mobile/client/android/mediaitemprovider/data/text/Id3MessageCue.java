/*
 * Abstract cue for ID3 messages whose state lives in its builder-backed subclass. builder()
 * presets the numeric properties, and getUnderlyingContent() simply returns the parsed JSON. Ad
 * metadata is always absent, and copyWithParsedContent() produces a new cue that differs only in
 * its parsed content.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.InternalApi;

@AutoValue
public abstract class Id3MessageCue implements Cue {

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Id3MessageCue build();

        public abstract Builder cueIndex(int cueIndex);

        public abstract Builder durationMS(long durationMS);

        public abstract Builder parsedContent(JsonObject parsedContent);

        public abstract Builder rawData(byte[] rawData);

        public abstract Builder rawStartTimeMS(long rawStartTimeMS);

        public abstract Builder startTimeMS(long startTimeMS);

        public abstract Builder type(@Nullable String type);

        public abstract Builder underlyingType(String underlyingType);
    }

    public static Builder builder() {
        // -1 equals Cue.NOT_FOUND, so a cue built without durationMS reports isZeroDuration() as
        // true. Only underlyingType then has to be set before build().
        return new $AutoValue_Id3MessageCue.Builder().rawStartTimeMS(-1L).startTimeMS(-1L).durationMS(-1L).cueIndex(-1);
    }

    @Nullable
    @Override
    @InternalApi
    public AdMetadata getAdMetadata() {
        // Because this is null, the default hasAdMetadata() always returns false for these cues.
        return null;
    }

    @Nullable
    @Override
    public abstract JsonObject getParsedContent();

    @Override
    public final JsonObject getUnderlyingContent() {
        return getParsedContent();
    }

    @Nullable
    @Override
    public abstract String getType();

    @Nullable public abstract byte[] getRawData();

    @Override
    public abstract String getUnderlyingType();

    public abstract int getCueIndex();

    public abstract long getRawStartTimeMS();

    public abstract long getStartTimeMS();

    public abstract long getDurationMS();

    public abstract Builder toBuilder();

    /**
     * Keeps all other properties, including the same rawData array; the original cue is not
     * changed.
     */
    public Id3MessageCue copyWithParsedContent(JsonObject parsedContent) {
        return toBuilder().parsedContent(parsedContent).build();
    }
}
