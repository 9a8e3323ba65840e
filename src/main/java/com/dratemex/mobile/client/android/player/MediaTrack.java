/*
 * Immutable track description, a language and a selected flag, that crosses process bounds as a
 * Parcel. writeToParcel writes the language and then the flag as an int, and CREATOR reads them in
 * that order.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/** An audio or caption track of a stream, named by its language, and whether it is the one in use. */
public class MediaTrack implements Parcelable {
    public final String language;
    public final boolean selected;

    /**
     * A track built from a language alone is not selected.
     */
    public MediaTrack(String language) {
        this(language, false);
    }

    public MediaTrack(String language, boolean selected) {
        this.language = language;
        this.selected = selected;
    }

    /**
     * Copies both fields; the language string itself is shared, not duplicated.
     */
    public MediaTrack(MediaTrack mediaTrack) {
        this(mediaTrack.language, mediaTrack.selected);
    }

    public boolean isSelected() {
        return selected;
    }

    public String getLanguage() {
        return language;
    }

    public static final Creator<MediaTrack> CREATOR = new Creator<MediaTrack>() {
        @Override
        public MediaTrack createFromParcel(Parcel in) {
            // Any non-zero int reads as selected, while writeToParcel only writes 1 or 0.
            return new MediaTrack(in.readString(), in.readInt() != 0);
        }

        @Override
        public MediaTrack[] newArray(int size) {
            return new MediaTrack[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(language);
        dest.writeInt(selected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
