package com.yahoo.mobile.client.android.newsabu.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart-top stories of a category, shown as a pager at the top of its stream header.
 * Crosses a Parcel (saved state, broadcasts) as its list of contents.
 */
public class SmartTop implements Parcelable {

    private final List<Content> contents = new ArrayList<>();

    public SmartTop(List<Content> contents) {
        if (contents != null) {
            this.contents.addAll(contents);
        }
    }

    protected SmartTop(Parcel in) {
        in.readTypedList(contents, Content.CREATOR);
    }

    @NonNull
    public List<Content> getContents() {
        return contents;
    }

    public boolean isEmpty() {
        return contents.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(contents);
    }

    public static final Parcelable.Creator<SmartTop> CREATOR = new Parcelable.Creator<SmartTop>() {
        @Override
        public SmartTop createFromParcel(Parcel in) {
            return new SmartTop(in);
        }

        @Override
        public SmartTop[] newArray(int size) {
            return new SmartTop[size];
        }
    };
}
