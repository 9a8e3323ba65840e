/*
 * Adds Android parcel support to the ad item. writeToParcel writes its fields in a fixed order and
 * CREATOR reads them back in that same order, so a field added to one must be added at the same
 * position in the other.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.HashMap;
import java.util.Map;

/**
 * The concrete ad item that {@link SapiBreakItem.Builder} builds. It parcels its id, type,
 * duration, custom info and request id; the config and source are not parcelable, so an item read
 * back from a parcel has neither.
 */
final class AutoValue_SapiBreakItem extends $AutoValue_SapiBreakItem {
  public static final Parcelable.Creator<AutoValue_SapiBreakItem> CREATOR = new Parcelable.Creator<AutoValue_SapiBreakItem>() {
    @Override
    public AutoValue_SapiBreakItem createFromParcel(Parcel in) {
      // Each nullable string is preceded by the marker writeNullable writes: 0 means a string
      // follows, 1 means null.
      String id = in.readInt() == 0 ? in.readString() : null;
      String type = in.readInt() == 0 ? in.readString() : null;
      float duration = in.readFloat();
      Map<String, String> customInfo = new HashMap<>();
      // Fills a fresh HashMap, so the unparceled item owns its own custom-info map.
      in.readMap(customInfo, AutoValue_SapiBreakItem.class.getClassLoader());
      AutoValue_SapiBreakItem item = new AutoValue_SapiBreakItem(id, type, duration, null, customInfo, null);
      // The request id lives outside the value, so it is set after construction. The latency
      // fields are not parceled and come back as 0.
      item.setRefId(in.readInt() == 0 ? in.readString() : null);
      return item;
    }

    @Override
    public AutoValue_SapiBreakItem[] newArray(int size) {
      return new AutoValue_SapiBreakItem[size];
    }
  };

  AutoValue_SapiBreakItem(@Nullable String id, @Nullable String type, float duration, @Nullable InteractionConfig config, Map<String, String> customInfo, @Nullable Source source) {
    super(id, type, duration, config, customInfo, source);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    writeNullable(dest, getId());
    writeNullable(dest, getType());
    dest.writeFloat(getDuration());
    dest.writeMap(getCustomInfo());
    writeNullable(dest, getRefId());
  }

  private static void writeNullable(Parcel dest, @Nullable String value) {
    if (value == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(value);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
