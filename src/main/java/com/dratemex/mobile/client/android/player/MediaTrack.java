package com.dratemex.mobile.client.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/** An audio or caption track of a stream, named by its language. */
public class MediaTrack implements Parcelable {
    public final String language;

    public MediaTrack(String language) {
        this.language = language;
    }

    public MediaTrack(MediaTrack mediaTrack) {
        this(mediaTrack.language);
    }

    public String getLanguage() {
        return language;
    }

    public static final Creator<MediaTrack> CREATOR = new Creator<MediaTrack>() {
        @Override
        public MediaTrack createFromParcel(Parcel in) {
            return new MediaTrack(in.readString());
        }

        @Override
        public MediaTrack[] newArray(int size) {
            return new MediaTrack[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(language);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
