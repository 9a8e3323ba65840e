/*
 * Carries a link from a message with its description and preview image URL. It parcels all three
 * strings so it can travel in intents and bundles.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A link found in a message's text, with the preview the server resolved for it.
 */
public class LinkMessageDetail implements Parcelable {

  private String url;
  private String description;
  private String imageUrl;

  /**
   * A constructor can set only the url; description and imageUrl stay null unless restored from a
   * parcel.
   */
  public LinkMessageDetail() {
  }

  public LinkMessageDetail(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  public String getDescription() {
    return description;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Written in the order they are read back below; a null string survives the round trip as
    // null.
    dest.writeString(this.url);
    dest.writeString(this.description);
    dest.writeString(this.imageUrl);
  }

  private LinkMessageDetail(Parcel parcel) {
    this.url = parcel.readString();
    this.description = parcel.readString();
    this.imageUrl = parcel.readString();
  }

  public static final Parcelable.Creator<LinkMessageDetail> CREATOR = new Parcelable.Creator<LinkMessageDetail>() {

    @Override
    public LinkMessageDetail createFromParcel(Parcel source) {
      return new LinkMessageDetail(source);
    }

    @Override
    public LinkMessageDetail[] newArray(int size) {
      return new LinkMessageDetail[size];
    }
  };
}
