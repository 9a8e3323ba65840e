/*
 * Immutable record of one break. It holds two strings for id and type, three float timings, a list
 * of break items, an active flag, a string-to-string custom info map, a break type string, and
 * integer width and height. The constructor stores every value as given, the getters return them,
 * and toString, equals and hashCode cover all eleven fields. The nested Builder gathers values
 * through chained setters. On build it requires the six primitive-typed fields but lets the five
 * reference-typed ones stay null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

abstract class $AutoValue_SapiBreak extends SapiBreak {

  private final String id;
  private final String type;
  private final float startOffset;
  private final float startTime;
  private final float backToLiveDuration;
  private final List<SapiBreakItem> breakItems;
  private final boolean active;
  private final Map<String, String> customInfo;
  private final String breakType;
  private final int width;
  private final int height;

  public $AutoValue_SapiBreak(
      @Nullable String id,
      @Nullable String type,
      float startOffset,
      float startTime,
      float backToLiveDuration,
      @Nullable List<SapiBreakItem> breakItems,
      boolean active,
      @Nullable Map<String, String> customInfo,
      @Nullable String breakType,
      int width,
      int height) {
    this.id = id;
    this.type = type;
    this.startOffset = startOffset;
    this.startTime = startTime;
    this.backToLiveDuration = backToLiveDuration;
    // The list and the map are stored by reference. If a caller changes them afterwards, that also
    // changes what the getters return and what equals and hashCode compute.
    this.breakItems = breakItems;
    this.active = active;
    this.customInfo = customInfo;
    this.breakType = breakType;
    this.width = width;
    this.height = height;
  }

  @Nullable
  @Override
  public String getId() {
    return id;
  }

  @Nullable
  @Override
  public String getType() {
    return type;
  }

  @Override
  public float getStartOffset() {
    return startOffset;
  }

  @Override
  public float getStartTime() {
    return startTime;
  }

  @Override
  public float getBackToLiveDuration() {
    return backToLiveDuration;
  }

  @Nullable
  @Override
  public List<SapiBreakItem> getBreakItems() {
    return breakItems;
  }

  @Override
  public boolean getActive() {
    return active;
  }

  @Nullable
  @Override
  public Map<String, String> getCustomInfo() {
    return customInfo;
  }

  @Nullable
  @Override
  public String getBreakType() {
    return breakType;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public String toString() {
    // Null fields print as "null", and breakItems and customInfo print through their own toString,
    // so their contents appear inline.
    return "SapiBreak{"
        + "id=" + id + ", "
        + "type=" + type + ", "
        + "startOffset=" + startOffset + ", "
        + "startTime=" + startTime + ", "
        + "backToLiveDuration=" + backToLiveDuration + ", "
        + "breakItems=" + breakItems + ", "
        + "active=" + active + ", "
        + "customInfo=" + customInfo + ", "
        + "breakType=" + breakType + ", "
        + "width=" + width + ", "
        + "height=" + height
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Comparison goes through the getters of any SapiBreak, so another implementation with the
    // same values counts as equal.
    if (o instanceof SapiBreak) {
      SapiBreak that = (SapiBreak) o;
      // Reference fields match when both are null or when equals holds. Floats are compared by
      // their bits via Float.floatToIntBits, so NaN equals NaN while 0.0f and -0.0f differ, unlike
      // with ==.
      return (this.id == null ? that.getId() == null : this.id.equals(that.getId()))
          && (this.type == null ? that.getType() == null : this.type.equals(that.getType()))
          && Float.floatToIntBits(this.startOffset) == Float.floatToIntBits(that.getStartOffset())
          && Float.floatToIntBits(this.startTime) == Float.floatToIntBits(that.getStartTime())
          && Float.floatToIntBits(this.backToLiveDuration) == Float.floatToIntBits(that.getBackToLiveDuration())
          && (this.breakItems == null ? that.getBreakItems() == null : this.breakItems.equals(that.getBreakItems()))
          && this.active == that.getActive()
          && (this.customInfo == null ? that.getCustomInfo() == null : this.customInfo.equals(that.getCustomInfo()))
          && (this.breakType == null ? that.getBreakType() == null : this.breakType.equals(that.getBreakType()))
          && this.width == that.getWidth()
          && this.height == that.getHeight();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Follows the same multiply-by-1000003-then-XOR pattern for each field in order. Null
    // references contribute 0, and active contributes 1231 or 1237 as Boolean.hashCode does.
    // Floats contribute the same bits that equals compares, so equal breaks always hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(startOffset);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(startTime);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(backToLiveDuration);
    h$ *= 1000003;
    h$ ^= (breakItems == null) ? 0 : breakItems.hashCode();
    h$ *= 1000003;
    h$ ^= active ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (customInfo == null) ? 0 : customInfo.hashCode();
    h$ *= 1000003;
    h$ ^= (breakType == null) ? 0 : breakType.hashCode();
    h$ *= 1000003;
    h$ ^= width;
    h$ *= 1000003;
    h$ ^= height;
    return h$;
  }

  public static final class Builder extends SapiBreak.Builder {
    /**
     * Every builder field is a reference type, including boxed Float, Boolean and Integer, so null
     * means the setter was never called.
     */
    private String id;
    private String type;
    private Float startOffset;
    private Float startTime;
    private Float backToLiveDuration;
    private List<SapiBreakItem> breakItems;
    private Boolean active;
    private Map<String, String> customInfo;
    private String breakType;
    private Integer width;
    private Integer height;
    /**
     * Each setter only stores its value and returns this, so calls chain, and a repeated call
     * keeps the last value.
     */
    @Override
    public SapiBreak.Builder id(@Nullable String id) {
      this.id = id;
      return this;
    }
    @Override
    public SapiBreak.Builder type(@Nullable String type) {
      this.type = type;
      return this;
    }
    @Override
    public SapiBreak.Builder startOffset(float startOffset) {
      this.startOffset = startOffset;
      return this;
    }
    @Override
    public SapiBreak.Builder startTime(float startTime) {
      this.startTime = startTime;
      return this;
    }
    @Override
    public SapiBreak.Builder backToLiveDuration(float backToLiveDuration) {
      this.backToLiveDuration = backToLiveDuration;
      return this;
    }
    @Override
    public SapiBreak.Builder breakItems(@Nullable List<SapiBreakItem> breakItems) {
      this.breakItems = breakItems;
      return this;
    }
    @Override
    public SapiBreak.Builder active(boolean active) {
      this.active = active;
      return this;
    }
    @Override
    public SapiBreak.Builder customInfo(@Nullable Map<String, String> customInfo) {
      this.customInfo = customInfo;
      return this;
    }
    @Override
    public SapiBreak.Builder breakType(@Nullable String breakType) {
      this.breakType = breakType;
      return this;
    }
    @Override
    public SapiBreak.Builder width(int width) {
      this.width = width;
      return this;
    }
    @Override
    public SapiBreak.Builder height(int height) {
      this.height = height;
      return this;
    }
    @Override
    public SapiBreak build() {
      // Only the six primitive-backed fields are checked; id, type, breakItems, customInfo and
      // breakType may stay unset and end up null. For example, a builder given only id and width
      // throws "Missing required properties: startOffset startTime backToLiveDuration active
      // height".
      String missing = "";
      if (startOffset == null) {
        missing += " startOffset";
      }
      if (startTime == null) {
        missing += " startTime";
      }
      if (backToLiveDuration == null) {
        missing += " backToLiveDuration";
      }
      if (active == null) {
        missing += " active";
      }
      if (width == null) {
        missing += " width";
      }
      if (height == null) {
        missing += " height";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The boxed Float, Boolean and Integer values are unboxed into primitive parameters here.
      // This cannot meet a null, because the check above has already thrown for any unset one.
      return new AutoValue_SapiBreak(
          id,
          type,
          startOffset,
          startTime,
          backToLiveDuration,
          breakItems,
          active,
          customInfo,
          breakType,
          width,
          height);
    }
  }

}
