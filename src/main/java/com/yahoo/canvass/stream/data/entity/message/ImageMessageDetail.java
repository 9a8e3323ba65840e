/*
 * Carries an image attached to a message, with its URL and its size in pixels. As a Parcelable it
 * can be passed between Android components.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image (or gif) attached to a message.
 */
public class ImageMessageDetail implements Parcelable {

  private String url;
  private int width;
  private int height;

  /**
   * Both public constructors leave width and height at 0; only the parcel constructor fills them.
   */
  public ImageMessageDetail() {
  }

  public ImageMessageDetail(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order url, width, height must match the read order in the parcel constructor, or
    // fields come back shifted.
    dest.writeString(this.url);
    dest.writeInt(this.width);
    dest.writeInt(this.height);
  }

  private ImageMessageDetail(Parcel parcel) {
    this.url = parcel.readString();
    this.width = parcel.readInt();
    this.height = parcel.readInt();
  }

  public static final Parcelable.Creator<ImageMessageDetail> CREATOR = new Parcelable.Creator<ImageMessageDetail>() {

    @Override
    public ImageMessageDetail createFromParcel(Parcel source) {
      return new ImageMessageDetail(source);
    }

    @Override
    public ImageMessageDetail[] newArray(int size) {
      return new ImageMessageDetail[size];
    }
  };
}
