package com.yahoo.mobile.client.android.newsabu.tv24hours.model;

/**
 * Something whose follow state is tracked by a channel id.
 */
public interface FollowStateObserver {
    String getObservingId();

    boolean isFollow();

    void setFollow(boolean follow);
}
