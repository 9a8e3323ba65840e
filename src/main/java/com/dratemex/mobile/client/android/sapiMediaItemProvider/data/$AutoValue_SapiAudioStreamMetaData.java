/*
 * Immutable value holding three integers for an audio stream: sampling rate, channel count and
 * bitrate. Values come in through the constructor or the nested Builder, which checks that each
 * one was set before creating an AutoValue_SapiAudioStreamMetaData. equals and hashCode both use
 * all three fields, so two instances with the same numbers behave as the same key in hash-based
 * collections.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

abstract class $AutoValue_SapiAudioStreamMetaData extends SapiAudioStreamMetaData {

  private final int samplingRate;
  private final int channels;
  private final int bitrate;

  public $AutoValue_SapiAudioStreamMetaData(
      int samplingRate,
      int channels,
      int bitrate) {
    this.samplingRate = samplingRate;
    this.channels = channels;
    this.bitrate = bitrate;
  }

  @Override
  public int getSamplingRate() {
    return samplingRate;
  }

  @Override
  public int getChannels() {
    return channels;
  }

  @Override
  public int getBitrate() {
    return bitrate;
  }

  @Override
  public String toString() {
    return "SapiAudioStreamMetaData{"
        + "samplingRate=" + samplingRate + ", "
        + "channels=" + channels + ", "
        + "bitrate=" + bitrate
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Comparison goes through the getters of any SapiAudioStreamMetaData, not only this class, so
    // another implementation with matching values counts as equal.
    if (o instanceof SapiAudioStreamMetaData) {
      SapiAudioStreamMetaData that = (SapiAudioStreamMetaData) o;
      return this.samplingRate == that.getSamplingRate()
          && this.channels == that.getChannels()
          && this.bitrate == that.getBitrate();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then XORs
    // the field in. Int overflow simply wraps around, and equal field values always give equal
    // hashes, which keeps this consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= samplingRate;
    h$ *= 1000003;
    h$ ^= channels;
    h$ *= 1000003;
    h$ ^= bitrate;
    return h$;
  }

  public static final class Builder extends SapiAudioStreamMetaData.Builder {
    /**
     * Boxed Integer fields stay null until their setter runs, which is how build tells an unset
     * value from one set to zero.
     */
    private Integer samplingRate;
    private Integer channels;
    private Integer bitrate;
    @Override
    public SapiAudioStreamMetaData.Builder samplingRate(int samplingRate) {
      this.samplingRate = samplingRate;
      return this;
    }
    @Override
    public SapiAudioStreamMetaData.Builder channels(int channels) {
      this.channels = channels;
      return this;
    }
    @Override
    public SapiAudioStreamMetaData.Builder bitrate(int bitrate) {
      this.bitrate = bitrate;
      return this;
    }
    @Override
    public SapiAudioStreamMetaData build() {
      // Every missing name is collected before throwing. For example, a builder with only
      // samplingRate set throws "Missing required properties: channels bitrate".
      String missing = "";
      if (samplingRate == null) {
        missing += " samplingRate";
      }
      if (channels == null) {
        missing += " channels";
      }
      if (bitrate == null) {
        missing += " bitrate";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SapiAudioStreamMetaData(
          samplingRate,
          channels,
          bitrate);
    }
  }

}
