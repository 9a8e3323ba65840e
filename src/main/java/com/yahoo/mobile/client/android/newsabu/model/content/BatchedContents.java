/*
 * Holds a list of contents so that it can travel in a Parcel. The public constructor copies the
 * list, and null becomes an empty list, so getContents never returns null. The Parcel form is
 * Content's typed-list encoding.
 */
package com.yahoo.mobile.client.android.newsabu.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One batch of contents fetched together (relevant news, related videos, a provider's page),
 * passed in broadcasts and page arguments.
 */
public class BatchedContents implements Parcelable {

    private final List<Content> contents;

    public BatchedContents(List<Content> contents) {
        // Copying the list keeps later changes to the caller's list out of the batch. getContents
        // hands out this same list, though.
        this.contents = contents != null ? new ArrayList<>(contents) : new ArrayList<Content>();
    }

    protected BatchedContents(Parcel in) {
        contents = new ArrayList<>();
        // Reads in the same typed-list form that writeToParcel writes, and rebuilds each item
        // through Content.CREATOR.
        in.readTypedList(contents, Content.CREATOR);
    }

    public List<Content> getContents() {
        return contents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(contents);
    }

    public static final Parcelable.Creator<BatchedContents> CREATOR = new Parcelable.Creator<BatchedContents>() {
        @Override
        public BatchedContents createFromParcel(Parcel in) {
            return new BatchedContents(in);
        }

        @Override
        public BatchedContents[] newArray(int size) {
            return new BatchedContents[size];
        }
    };
}
