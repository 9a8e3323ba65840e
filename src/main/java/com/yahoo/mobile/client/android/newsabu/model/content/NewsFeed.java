package com.yahoo.mobile.client.android.newsabu.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A category's stream: the ids of all its stories in stream order, and the contents inflated so
 * far (the first page comes with the stream, later pages are inflated by id).
 */
public class NewsFeed implements Parcelable {

    private final List<String> ids = new ArrayList<>();

    private final List<Content> contents = new ArrayList<>();

    public NewsFeed(List<String> ids, List<Content> contents) {
        if (ids != null) {
            this.ids.addAll(ids);
        }
        if (contents != null) {
            for (Content content : contents) {
                addContent(content);
            }
        }
    }

    protected NewsFeed(Parcel in) {
        in.readStringList(ids);
        in.readTypedList(contents, Content.CREATOR);
    }

    /** The inflated contents, in stream order. */
    public List<Content> getContents() {
        return contents;
    }

    /** All ids of the stream, inflated or not. */
    public List<String> getAllIds() {
        return ids;
    }

    /** Adds an inflated content; its id joins the stream's ids if it was not there. */
    public void addContent(Content content) {
        if (content == null) {
            return;
        }
        contents.add(content);
        if (content.getUuid() != null && !ids.contains(content.getUuid())) {
            ids.add(content.getUuid());
        }
    }

    /** Drops an id (one that could not be inflated) from the stream. */
    public void removeId(String uuid) {
        ids.remove(uuid);
    }

    /** The next ids (at most count) not inflated yet, in stream order. */
    public List<String> getIds(int count) {
        Set<String> inflated = inflatedIds();
        List<String> result = new ArrayList<>();
        for (String id : ids) {
            if (result.size() >= count) {
                break;
            }
            if (!inflated.contains(id)) {
                result.add(id);
            }
        }
        return result;
    }

    /** Whether ids remain that are not inflated yet. */
    public boolean hasMoreData() {
        return !getIds(1).isEmpty();
    }

    public boolean isEmpty() {
        return contents.isEmpty();
    }

    /**
     * Takes the stories of a newer fetch of the same stream that this feed does not hold yet, puts
     * them at the top of this feed and returns them (empty when there are none).
     */
    public List<Content> checkForNewStories(NewsFeed newer) {
        List<Content> newStories = new ArrayList<>();
        if (newer == null) {
            return newStories;
        }
        Set<String> known = new HashSet<>(ids);
        for (Content content : newer.getContents()) {
            if (content.getUuid() != null && !known.contains(content.getUuid())) {
                newStories.add(content);
            }
        }
        List<String> newIds = new ArrayList<>();
        for (Content content : newStories) {
            newIds.add(content.getUuid());
        }
        ids.addAll(0, newIds);
        contents.addAll(0, newStories);
        return newStories;
    }

    private Set<String> inflatedIds() {
        Set<String> inflated = new HashSet<>();
        for (Content content : contents) {
            inflated.add(content.getUuid());
        }
        return inflated;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringList(ids);
        out.writeTypedList(contents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NewsFeed> CREATOR = new Parcelable.Creator<NewsFeed>() {
        @Override
        public NewsFeed createFromParcel(Parcel in) {
            return new NewsFeed(in);
        }

        @Override
        public NewsFeed[] newArray(int size) {
            return new NewsFeed[size];
        }
    };
}
