/*
 * Parcelable model for a photo that carries message details on top of SlideShowElement: sender,
 * snippet, subject, time, message id, download URL, file type and file size. writeToParcel writes
 * the superclass state first and then these fields in a fixed order, and the private Parcel
 * constructor reads them back in the same order through CREATOR. Both orders must stay in step, or
 * every field after a mismatch reads the wrong data.
 */
package com.yahoo.android.slideshow.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class OverlayPhotoElement extends SlideShowElement implements Parcelable {

    /**
     * The fields are public as well as exposed through getters and setters; after the no-argument
     * constructor the strings are null and the longs are zero.
     */
    public String mPhotoSender;
    public String mPhotoSnippet;
    public String mPhotoSubject;
    public String mPhotoTime;
    public long mPhotoMessageId;
    public String mPhotoDownloadUrl;
    public String mPhotoFileType;
    public long mPhotoFileSize;

    /**
     * super(in) must run first to consume the superclass data, then the fields are read in exactly
     * the order writeToParcel writes them.
     */
    private OverlayPhotoElement(Parcel in) {
        super(in);
        mPhotoSender = in.readString();
        mPhotoSnippet = in.readString();
        mPhotoSubject = in.readString();
        mPhotoTime = in.readString();
        mPhotoMessageId = in.readLong();
        mPhotoDownloadUrl = in.readString();
        mPhotoFileType = in.readString();
        mPhotoFileSize = in.readLong();
    }

    public OverlayPhotoElement() {
        super();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<OverlayPhotoElement> CREATOR = new Creator<OverlayPhotoElement>() {
        @Override
        public OverlayPhotoElement createFromParcel(Parcel in) {
            return new OverlayPhotoElement(in);
        }

        @Override
        public OverlayPhotoElement[] newArray(int size) {
            return new OverlayPhotoElement[size];
        }
    };

    public String getPhotoDownloadUrl() {
        return mPhotoDownloadUrl;
    }

    public long getPhotoFileSize() {
        return mPhotoFileSize;
    }

    @Nullable
    public String getPhotoFileType() {
        return mPhotoFileType;
    }

    public long getPhotoMessageId() {
        return mPhotoMessageId;
    }

    public String getPhotoSender() {
        return mPhotoSender;
    }

    public String getPhotoSnippet() {
        return mPhotoSnippet;
    }

    public String getPhotoSubject() {
        return mPhotoSubject;
    }

    public String getPhotoTime() {
        return mPhotoTime;
    }

    public void setPhotoDownloadUrl(String photoDownloadUrl) {
        mPhotoDownloadUrl = photoDownloadUrl;
    }

    public void setPhotoFileSize(long photoFileSize) {
        mPhotoFileSize = photoFileSize;
    }

    /**
     * Null is allowed here and is written to and read from the parcel like any other string.
     */
    public void setPhotoFileType(@Nullable String photoFileType) {
        mPhotoFileType = photoFileType;
    }

    public void setPhotoMessageId(long photoMessageId) {
        mPhotoMessageId = photoMessageId;
    }

    public void setPhotoSender(String photoSender) {
        mPhotoSender = photoSender;
    }

    public void setPhotoSnippet(String photoSnippet) {
        mPhotoSnippet = photoSnippet;
    }

    public void setPhotoSubject(String photoSubject) {
        mPhotoSubject = photoSubject;
    }

    public void setPhotoTime(String photoTime) {
        mPhotoTime = photoTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the superclass state first matches the super(in) call that begins reading in the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(mPhotoSender);
        dest.writeString(mPhotoSnippet);
        dest.writeString(mPhotoSubject);
        dest.writeString(mPhotoTime);
        // The longs are written with writeLong so the constructor's readLong calls line up with
        // them.
        dest.writeLong(mPhotoMessageId);
        dest.writeString(mPhotoDownloadUrl);
        dest.writeString(mPhotoFileType);
        dest.writeLong(mPhotoFileSize);
    }

}
