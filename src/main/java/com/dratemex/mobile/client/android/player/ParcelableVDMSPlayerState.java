/*
 * Makes the player state value parcelable by writing its seven fields to a Parcel in a fixed order
 * and reading them back in that same order. The CREATOR rebuilds an instance through the normal
 * constructor, so the non-null id rule also applies on restore.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

public final class ParcelableVDMSPlayerState extends VDMSPlayerStateValue implements Parcelable {

    public ParcelableVDMSPlayerState(long position, long duration, int windowIndex, boolean paused,
                                     @Nullable TelemetryEventDecorator eventDecorator,
                                     String id,
                                     @Nullable List<MediaItem> mediaItems) {
        super(position, duration, windowIndex, paused, eventDecorator, id, mediaItems);
    }

    public static final Creator<ParcelableVDMSPlayerState> CREATOR = new Creator<ParcelableVDMSPlayerState>() {

        @Override
        public ParcelableVDMSPlayerState createFromParcel(Parcel in) {
            // Reads must match writeToParcel exactly: position, duration, windowIndex, paused,
            // decorator, id, media items. Reordering or adding a field on one side only shifts
            // every later value.
            return new ParcelableVDMSPlayerState(in.readLong(),
                    in.readLong(),
                    in.readInt(),
                    in.readInt() == 1,
                    (TelemetryEventDecorator) in.readParcelable(VDMSPlayerState.class.getClassLoader()),
                    in.readString(),
                    in.readArrayList(VDMSPlayerState.class.getClassLoader()));
        }

        @Override
        public ParcelableVDMSPlayerState[] newArray(int size) {
            return new ParcelableVDMSPlayerState[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(getPosition());
        out.writeLong(getDuration());
        out.writeInt(getWindowIndex());
        out.writeInt(isPaused() ? 1 : 0);
        out.writeParcelable(getTelemetryEventDecorator(), flags);
        out.writeString(getId());
        // A null media list goes through writeList and readArrayList and comes back as null.
        out.writeList(getMediaItems());
    }

}
