/*
 * Holds one ID3 message cue as an immutable set of eight properties. The constructor rejects only
 * a null underlyingType; type, parsedContent and rawData may be null. equals, hashCode and
 * toString all cover the same eight properties in the same order, and they use the contents of the
 * byte array rather than its identity. The nested Builder keeps the values in nullable fields so
 * it can tell which ones were never set, and build() then creates the concrete
 * AutoValue_Id3MessageCue. toBuilder() fills a Builder from an existing cue, so a copy can change
 * a single property.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.Arrays;

abstract class $AutoValue_Id3MessageCue extends Id3MessageCue {

  private final String type;

  private final String underlyingType;

  private final long startTimeMS;

  private final long rawStartTimeMS;

  private final long durationMS;

  private final int cueIndex;

  private final JsonObject parsedContent;

  /**
   * Kept as the array passed in, with no copy, so equals, hashCode and toString see any later
   * change to its contents.
   */
  private final byte[] rawData;

  /**
   * The four numeric values are stored as given; Id3MessageCue.builder() starts each at -1.
   */
  public $AutoValue_Id3MessageCue(@Nullable String type, String underlyingType, long startTimeMS, long rawStartTimeMS, long durationMS, int cueIndex, @Nullable JsonObject parsedContent, @Nullable byte[] rawData) {
    this.type = type;

    if (underlyingType == null) {
      throw new NullPointerException("Null underlyingType");
    } else {
      this.underlyingType = underlyingType;
      this.startTimeMS = startTimeMS;
      this.rawStartTimeMS = rawStartTimeMS;
      this.durationMS = durationMS;
      this.cueIndex = cueIndex;
      this.parsedContent = parsedContent;
      this.rawData = rawData;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Id3MessageCue) {
      Id3MessageCue that = (Id3MessageCue) o;
      // Any Id3MessageCue can be compared, read through its getters. For rawData the field is read
      // directly when the other object is of this class, and Arrays.equals counts two null arrays
      // as equal.
      return ((this.type == null) ? (that.getType() == null) : this.type.equals(that.getType()))
           && (this.underlyingType.equals(that.getUnderlyingType()))
           && (this.startTimeMS == that.getStartTimeMS())
           && (this.rawStartTimeMS == that.getRawStartTimeMS())
           && (this.durationMS == that.getDurationMS())
           && (this.cueIndex == that.getCueIndex())
           && ((this.parsedContent == null) ? (that.getParsedContent() == null) : this.parsedContent.equals(that.getParsedContent()))
           && (Arrays.equals(this.rawData, (o instanceof $AutoValue_Id3MessageCue) ? (($AutoValue_Id3MessageCue) o).rawData : that.getRawData()));
    }
    return false;
  }

  @Override
  public int getCueIndex() {
    return cueIndex;
  }

  @Override
  public long getDurationMS() {
    return durationMS;
  }

  @Override
  @Nullable
  public JsonObject getParsedContent() {
    return parsedContent;
  }

  @Override
  @Nullable
  public byte[] getRawData() {
    return rawData;
  }

  @Override
  public long getRawStartTimeMS() {
    return rawStartTimeMS;
  }

  @Override
  public long getStartTimeMS() {
    return startTimeMS;
  }

  @Override
  @Nullable
  public String getType() {
    return type;
  }

  @Override
  public String getUnderlyingType() {
    return underlyingType;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property, multiplies by 1000003 and then XORs in that property's
    // hash. Null properties add 0, as does Arrays.hashCode on a null array. Each long is folded by
    // XORing its high and low 32 bits: for 4294967298 (2^32 + 2), 1 ^ 4294967298 keeps 3 in the
    // low bits, so 3 is mixed in.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    h$ ^= underlyingType.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((startTimeMS >>> 32) ^ startTimeMS);
    h$ *= 1000003;
    h$ ^= (int) ((rawStartTimeMS >>> 32) ^ rawStartTimeMS);
    h$ *= 1000003;
    h$ ^= (int) ((durationMS >>> 32) ^ durationMS);
    h$ *= 1000003;
    h$ ^= cueIndex;
    h$ *= 1000003;
    h$ ^= (parsedContent == null) ? 0 : parsedContent.hashCode();
    h$ *= 1000003;
    h$ ^= Arrays.hashCode(rawData);
    return h$;
  }

  @Override
  public Id3MessageCue.Builder toBuilder() {
    return new Builder(this);
  }

  @Override
  public String toString() {
    // Arrays.toString prints the bytes themselves, or "null" when there is no array.
    return "Id3MessageCue{"
        + "type=" + type + ", "
        + "underlyingType=" + underlyingType + ", "
        + "startTimeMS=" + startTimeMS + ", "
        + "rawStartTimeMS=" + rawStartTimeMS + ", "
        + "durationMS=" + durationMS + ", "
        + "cueIndex=" + cueIndex + ", "
        + "parsedContent=" + parsedContent + ", "
        + "rawData=" + Arrays.toString(rawData)
        + "}";
  }

  public static final class Builder extends Id3MessageCue.Builder {

    private String type;

    private String underlyingType;

    /**
     * Boxed so that null means "not set yet", which build() checks for; the primitive setters box
     * on assignment.
     */
    private Long startTimeMS;

    private Long rawStartTimeMS;

    private Long durationMS;

    private Integer cueIndex;

    private JsonObject parsedContent;

    private byte[] rawData;

    public Builder() {
    }

    /**
     * Copies every property, including the same rawData array reference, so a source built with
     * all required values passes build() unchanged.
     */
    private Builder(Id3MessageCue source) {
      this.type = source.getType();
      this.underlyingType = source.getUnderlyingType();
      this.startTimeMS = source.getStartTimeMS();
      this.rawStartTimeMS = source.getRawStartTimeMS();
      this.durationMS = source.getDurationMS();
      this.cueIndex = source.getCueIndex();
      this.parsedContent = source.getParsedContent();
      this.rawData = source.getRawData();
    }

    @Override
    public Id3MessageCue build() {
      // Collects the names of the missing required properties in a fixed order. For example, if
      // startTimeMS and cueIndex were never set, the message ends with " startTimeMS cueIndex".
      // type, parsedContent and rawData are optional and are not checked.
      String missing = "";
      if (this.underlyingType == null) {
        missing += " underlyingType";
      }
      if (this.startTimeMS == null) {
        missing += " startTimeMS";
      }
      if (this.rawStartTimeMS == null) {
        missing += " rawStartTimeMS";
      }
      if (this.durationMS == null) {
        missing += " durationMS";
      }
      if (this.cueIndex == null) {
        missing += " cueIndex";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The boxed numbers are unboxed here; the checks above guarantee that none of them is null.
      return new AutoValue_Id3MessageCue(
          this.type,
          this.underlyingType,
          this.startTimeMS,
          this.rawStartTimeMS,
          this.durationMS,
          this.cueIndex,
          this.parsedContent,
          this.rawData);
    }

    @Override
    public Id3MessageCue.Builder cueIndex(int cueIndex) {
      this.cueIndex = cueIndex;
      return this;
    }

    @Override
    public Id3MessageCue.Builder durationMS(long durationMS) {
      this.durationMS = durationMS;
      return this;
    }

    @Override
    public Id3MessageCue.Builder parsedContent(JsonObject parsedContent) {
      this.parsedContent = parsedContent;
      return this;
    }

    @Override
    public Id3MessageCue.Builder rawData(byte[] rawData) {
      this.rawData = rawData;
      return this;
    }

    @Override
    public Id3MessageCue.Builder rawStartTimeMS(long rawStartTimeMS) {
      this.rawStartTimeMS = rawStartTimeMS;
      return this;
    }

    @Override
    public Id3MessageCue.Builder startTimeMS(long startTimeMS) {
      this.startTimeMS = startTimeMS;
      return this;
    }

    @Override
    public Id3MessageCue.Builder type(@Nullable String type) {
      this.type = type;
      return this;
    }

    @Override
    public Id3MessageCue.Builder underlyingType(String underlyingType) {
      // Fails when the value is set, matching the constructor's null check, instead of waiting
      // until build().
      if (underlyingType == null) {
        throw new NullPointerException("Null underlyingType");
      }
      this.underlyingType = underlyingType;
      return this;
    }
  }
}
