/*
 * A Parcelable that carries one picture url. writeToParcel and the Parcel constructor write and
 * read that one string in the same order. Subclasses extend it by appending their own fields.
 */
package com.yahoo.android.slideshow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a slideshow: where to load it from. SlideshowFragment reads it from its
 * arguments under "key_slideshow_photo".
 */
public class Image implements Parcelable {

    /**
     * Null when made with the no-arg constructor. writeString and readString carry the null
     * through a parcel unchanged.
     */
    private String mUrl;

    public Image() {
    }

    public Image(String url) {
        mUrl = url;
    }

    protected Image(Parcel in) {
        mUrl = in.readString();
    }

    /**
     * Creates plain Image objects only. A subclass needs its own CREATOR, as SlideShowElement has,
     * or unparcelling yields the base type.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
    }
}
