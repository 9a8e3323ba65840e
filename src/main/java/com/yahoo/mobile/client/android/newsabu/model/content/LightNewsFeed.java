package com.yahoo.mobile.client.android.newsabu.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A feed known only by its content ids (a breaking news list, a notified story). The contents are
 * inflated (fetched) in batches; the feed remembers which ids have been inflated so far.
 */
public class LightNewsFeed implements Parcelable {
    @Nullable
    private final String feedId;
    private final List<String> contentIds;
    private final Set<String> inflatedIds;

    private LightNewsFeed(@Nullable String feedId, List<String> contentIds, Set<String> inflatedIds) {
        this.feedId = feedId;
        this.contentIds = contentIds;
        this.inflatedIds = inflatedIds;
    }

    public static LightNewsFeed newInstance(@Nullable String feedId, @Nullable List<String> contentIds) {
        List<String> ids = new ArrayList<>();
        if (contentIds != null) {
            for (String id : contentIds) {
                if (id != null && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return new LightNewsFeed(feedId, ids, new HashSet<String>());
    }

    /** All ids of the feed, in feed order. */
    public List<String> getContentIds() {
        return contentIds;
    }

    /** Up to max ids, in feed order, that have not been inflated yet. */
    public List<String> getNonInflateIds(int max) {
        List<String> ids = new ArrayList<>();
        for (String id : contentIds) {
            if (ids.size() >= max) {
                break;
            }
            if (!inflatedIds.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Marks one id as inflated. True when the id belongs to the feed and was not inflated before,
     * so the caller keeps its content; false for a repeat or a stranger.
     */
    public boolean inflateId(String id) {
        return id != null && contentIds.contains(id) && inflatedIds.add(id);
    }

    /** Marks ids as done (for example ids the server could not inflate) so they are not asked again. */
    public void inflateIds(List<String> ids) {
        for (String id : ids) {
            inflateId(id);
        }
    }

    protected LightNewsFeed(Parcel in) {
        feedId = in.readString();
        contentIds = new ArrayList<>();
        in.readStringList(contentIds);
        List<String> inflated = new ArrayList<>();
        in.readStringList(inflated);
        inflatedIds = new HashSet<>(inflated);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feedId);
        dest.writeStringList(contentIds);
        dest.writeStringList(new ArrayList<>(inflatedIds));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LightNewsFeed> CREATOR = new Creator<LightNewsFeed>() {
        @Override
        public LightNewsFeed createFromParcel(Parcel in) {
            return new LightNewsFeed(in);
        }

        @Override
        public LightNewsFeed[] newArray(int size) {
            return new LightNewsFeed[size];
        }
    };
}
