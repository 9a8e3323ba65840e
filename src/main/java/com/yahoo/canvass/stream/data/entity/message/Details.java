/*
 * Holds a message body: the user's text plus lists of link and image details. Gson fills it from
 * the JSON keys userText, linkMessageDetails and imageMessageDetails, and Android passes it
 * between components as a Parcelable. writeToParcel and the private Parcel constructor must handle
 * the same four fields in the same order: content, link list, image list, then localUri. CREATOR
 * sends unparcelling through the two-argument constructor.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Details implements Parcelable {

  @SerializedName("userText")
  private String content;

  @SerializedName("linkMessageDetails")
  private List<LinkMessageDetail> linkMessageDetails = new ArrayList<>();

  @SerializedName("imageMessageDetails")
  private List<ImageMessageDetail> imageMessageDetails = new ArrayList<>();

  /**
   * Gson reads and writes this field under its own field name because it has no SerializedName
   * annotation, and writeToParcel and the Parcel constructor carry it along with the other fields.
   */
  private String localUri;

  /**
   * The flags argument is ignored; this constructor only delegates to the private Parcel
   * constructor.
   */
  public Details(Parcel parcel, int flags) {
    this(parcel);
  }

  public String getContent() {
    return content;
  }

  public List<ImageMessageDetail> getImageMessageDetails() {
    return imageMessageDetails;
  }

  public List<LinkMessageDetail> getLinkMessageDetails() {
    return linkMessageDetails;
  }

  public void setContent(String content) {
    this.content = content;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.content);
    dest.writeList(this.linkMessageDetails);
    dest.writeList(this.imageMessageDetails);
    dest.writeString(this.localUri);
  }

  public Details() {
  }

  /**
   * Reads in exactly the order writeToParcel writes. Swapping two reads would put the text in
   * localUri or misread the list data.
   */
  private Details(Parcel parcel) {
    this.content = parcel.readString();
    // New lists are assigned before readList fills them, so each unparcelled object owns its
    // lists. Items are loaded with each detail class's own class loader.
    parcel.readList(this.linkMessageDetails = new ArrayList<LinkMessageDetail>(), LinkMessageDetail.class.getClassLoader());
    parcel.readList(this.imageMessageDetails = new ArrayList<ImageMessageDetail>(), ImageMessageDetail.class.getClassLoader());
    this.localUri = parcel.readString();
  }

  public static final Parcelable.Creator<Details> CREATOR = new Parcelable.Creator<Details>() {

    @Override
    public Details createFromParcel(Parcel source) {
      return new Details(source, 0);
    }

    @Override
    public Details[] newArray(int size) {
      return new Details[size];
    }
  };

}
