package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

/** The concrete value class of {@link SapiAudioStreamMetaData}, built by its builder. */
final class AutoValue_SapiAudioStreamMetaData extends $AutoValue_SapiAudioStreamMetaData {
    AutoValue_SapiAudioStreamMetaData(int samplingRate, int channels, int bitrate) {
        super(samplingRate, channels, bitrate);
    }
}
