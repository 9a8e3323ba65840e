package com.yahoo.mobile.client.android.newsabu.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The comment thread of a content: its context id in the comments service and the comment count
 * known when the content was fetched.
 */
public class CommentInfo implements Parcelable {
    private final String contextId;
    private final int count;

    public CommentInfo(String contextId, int count) {
        this.contextId = contextId;
        this.count = count;
    }

    /**
     * Reads "contextId" and "count"; a missing count is 0.
     */
    public CommentInfo(JSONObject json) {
        this.contextId = json.optString("contextId", null);
        this.count = json.optInt("count", 0);
    }

    protected CommentInfo(Parcel in) {
        contextId = in.readString();
        count = in.readInt();
    }

    public String getContextId() {
        return contextId;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(contextId);
        out.writeInt(count);
    }

    public static final Parcelable.Creator<CommentInfo> CREATOR = new Parcelable.Creator<CommentInfo>() {
        @Override
        public CommentInfo createFromParcel(Parcel in) {
            return new CommentInfo(in);
        }

        @Override
        public CommentInfo[] newArray(int size) {
            return new CommentInfo[size];
        }
    };
}
