/*
 * Callers set the three integers through builder() and read them through the matching getters.
 * $AutoValue_SapiAudioStreamMetaData supplies the builder, and AutoValue_SapiAudioStreamMetaData
 * extends it as the concrete class.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.auto.value.AutoValue;

/**
 * AutoValue-backed description of an audio stream: its sampling rate, channel count and bitrate.
 */
@AutoValue
public abstract class SapiAudioStreamMetaData {

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder samplingRate(int samplingRate);

        public abstract Builder channels(int channels);

        public abstract Builder bitrate(int bitrate);

        public abstract SapiAudioStreamMetaData build();
    }

    public static Builder builder() {
        return new $AutoValue_SapiAudioStreamMetaData.Builder();
    }

    public abstract int getSamplingRate();

    public abstract int getChannels();

    public abstract int getBitrate();
}
