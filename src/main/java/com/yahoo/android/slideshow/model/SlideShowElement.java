package com.yahoo.android.slideshow.model;

import android.os.Parcel;

/**
 * An element of a slideshow page. Subclasses (OverlayPhotoElement) write their own fields after
 * the ones written here and read them back after super(in).
 */
public class SlideShowElement extends Image {

    public SlideShowElement() {
        super();
    }

    public SlideShowElement(String url) {
        super(url);
    }

    protected SlideShowElement(Parcel in) {
        super(in);
    }

    public static final Creator<SlideShowElement> CREATOR = new Creator<SlideShowElement>() {
        @Override
        public SlideShowElement createFromParcel(Parcel in) {
            return new SlideShowElement(in);
        }

        @Override
        public SlideShowElement[] newArray(int size) {
            return new SlideShowElement[size];
        }
    };
}
