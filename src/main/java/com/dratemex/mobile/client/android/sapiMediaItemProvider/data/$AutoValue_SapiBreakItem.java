/*
 * Stores the six properties of an ad item and implements the SapiBreakItem getters, toString,
 * equals and hashCode over them. The nested Builder gathers the values, checks the two required
 * ones and constructs AutoValue_SapiBreakItem. Equality and hashing cover only these six fields,
 * so the request id and latency fields declared on SapiBreakItem play no part in them. Any
 * SapiBreakItem can be compared, since the other side is read through its getters.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.Map;

/**
 * Immutable value. The id, type, config and source may be null; customInfo is held by reference,
 * so the BreakItem flags written into it stay with the item.
 */
abstract class $AutoValue_SapiBreakItem extends SapiBreakItem {

  private final String id;
  private final String type;
  private final float duration;
  private final InteractionConfig config;
  private final Map<String, String> customInfo;
  private final Source source;

  $AutoValue_SapiBreakItem(
      @Nullable String id,
      @Nullable String type,
      float duration,
      @Nullable InteractionConfig config,
      Map<String, String> customInfo,
      @Nullable Source source) {
    this.id = id;
    this.type = type;
    this.duration = duration;
    this.config = config;
    // Fails here at construction because equals and hashCode below call customInfo without a null
    // check.
    if (customInfo == null) {
      throw new NullPointerException("Null customInfo");
    }
    this.customInfo = customInfo;
    this.source = source;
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
  public float getDuration() {
    return duration;
  }

  @Nullable
  @Override
  public InteractionConfig getConfig() {
    return config;
  }

  @Override
  public Map<String, String> getCustomInfo() {
    return customInfo;
  }

  @Nullable
  @Override
  public Source getSource() {
    return source;
  }

  @Override
  public String toString() {
    return "SapiBreakItem{"
        + "id=" + id + ", "
        + "type=" + type + ", "
        + "duration=" + duration + ", "
        + "config=" + config + ", "
        + "customInfo=" + customInfo + ", "
        + "source=" + source
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiBreakItem) {
      SapiBreakItem that = (SapiBreakItem) o;
      // A nullable field matches only when both sides are null or equal. Duration is compared by
      // its float bits, so NaN equals NaN and 0.0f differs from -0.0f, which keeps equals
      // consistent with the hash.
      return (this.id == null ? that.getId() == null : this.id.equals(that.getId()))
          && (this.type == null ? that.getType() == null : this.type.equals(that.getType()))
          && Float.floatToIntBits(this.duration) == Float.floatToIntBits(that.getDuration())
          && (this.config == null ? that.getConfig() == null : this.config.equals(that.getConfig()))
          && this.customInfo.equals(that.getCustomInfo())
          && (this.source == null ? that.getSource() == null : this.source.equals(that.getSource()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1; for each field in declaration order it multiplies by 1000003 and XORs in that
    // field's hash. A null field adds 0 and duration adds its raw float bits. It uses the same six
    // fields as equals, so equal items hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(duration);
    h$ *= 1000003;
    h$ ^= (config == null) ? 0 : config.hashCode();
    h$ *= 1000003;
    h$ ^= customInfo.hashCode();
    h$ *= 1000003;
    h$ ^= (source == null) ? 0 : source.hashCode();
    return h$;
  }

  static final class Builder extends SapiBreakItem.Builder {
    private String id;
    private String type;
    /**
     * Boxed so that null means never set, which build reports; a primitive would silently default
     * to 0f.
     */
    private Float duration;
    private InteractionConfig config;
    private Map<String, String> customInfo;
    private Source source;
    @Override
    public SapiBreakItem.Builder id(@Nullable String id) {
      this.id = id;
      return this;
    }
    @Override
    public SapiBreakItem.Builder type(@Nullable String type) {
      this.type = type;
      return this;
    }
    @Override
    public SapiBreakItem.Builder duration(float duration) {
      this.duration = duration;
      return this;
    }
    @Override
    public SapiBreakItem.Builder config(@Nullable InteractionConfig config) {
      this.config = config;
      return this;
    }
    @Override
    public SapiBreakItem.Builder customInfo(Map<String, String> customInfo) {
      // Null is rejected here already, so the missing-property check in build sees null only when
      // customInfo was never set.
      if (customInfo == null) {
        throw new NullPointerException("Null customInfo");
      }
      this.customInfo = customInfo;
      return this;
    }
    @Override
    public SapiBreakItem.Builder source(@Nullable Source source) {
      this.source = source;
      return this;
    }
    @Override
    public SapiBreakItem build() {
      // Collects every missing name before throwing; with neither set the message is "Missing
      // required properties: duration customInfo". SapiBreakItem.builder() presets both, so
      // builders from there pass this check.
      String missing = "";
      if (duration == null) {
        missing += " duration";
      }
      if (customInfo == null) {
        missing += " customInfo";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Duration is unboxed here; the check above ensures it is non-null.
      return new AutoValue_SapiBreakItem(
          id,
          type,
          duration,
          config,
          customInfo,
          source);
    }
  }

}
