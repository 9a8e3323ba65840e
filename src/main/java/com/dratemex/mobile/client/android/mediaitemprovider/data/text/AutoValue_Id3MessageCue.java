/*
 * Parcels an ID3 message cue. writeToParcel writes the eight values in a fixed order, and CREATOR
 * reads them back in that same order to rebuild the cue through the package constructor. Type,
 * parsed content and raw data may be null, so each is preceded by an int flag (0 present, 1 null)
 * that tells the reader whether a value follows.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The concrete ID3 cue that {@link Id3MessageCue.Builder} builds, parcelable with all eight
 * properties; the parsed content travels as its JSON text.
 */
final class AutoValue_Id3MessageCue extends $AutoValue_Id3MessageCue {
  public static final Parcelable.Creator<AutoValue_Id3MessageCue> CREATOR = new Parcelable.Creator<AutoValue_Id3MessageCue>() {
    @Override
    public AutoValue_Id3MessageCue createFromParcel(Parcel in) {
      // Reads must follow writeToParcel's order exactly; one moved read shifts every later value
      // and corrupts the cue.
      String type = in.readInt() == 0 ? in.readString() : null;
      String underlyingType = in.readString();
      long startTimeMS = in.readLong();
      long rawStartTimeMS = in.readLong();
      long durationMS = in.readLong();
      int cueIndex = in.readInt();
      // The JSON text is parsed into a new JsonObject, so the rebuilt cue does not share the
      // sender's instance.
      JsonObject parsedContent = in.readInt() == 0 ? JsonParser.parseString(in.readString()).getAsJsonObject() : null;
      byte[] rawData = in.readInt() == 0 ? in.createByteArray() : null;
      return new AutoValue_Id3MessageCue(type, underlyingType, startTimeMS, rawStartTimeMS, durationMS, cueIndex, parsedContent, rawData);
    }

    @Override
    public AutoValue_Id3MessageCue[] newArray(int size) {
      return new AutoValue_Id3MessageCue[size];
    }
  };

  AutoValue_Id3MessageCue(@Nullable String type, String underlyingType, long startTimeMS, long rawStartTimeMS, long durationMS, int cueIndex, @Nullable JsonObject parsedContent, @Nullable byte[] rawData) {
    super(type, underlyingType, startTimeMS, rawStartTimeMS, durationMS, cueIndex, parsedContent, rawData);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Flag 1 means null and nothing follows; flag 0 is followed by the value, matching the check
    // in createFromParcel.
    if (getType() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getType());
    }
    // The underlying type has no flag, because Parcel.writeString carries null itself and
    // readString returns it.
    dest.writeString(getUnderlyingType());
    dest.writeLong(getStartTimeMS());
    dest.writeLong(getRawStartTimeMS());
    dest.writeLong(getDurationMS());
    dest.writeInt(getCueIndex());
    if (getParsedContent() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getParsedContent().toString());
    }
    if (getRawData() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeByteArray(getRawData());
    }
  }

  @Override
  public int describeContents() {
    // 0 means the parcel holds no file descriptors.
    return 0;
  }
}
