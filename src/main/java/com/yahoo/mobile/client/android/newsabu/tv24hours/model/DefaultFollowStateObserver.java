/*
 * Keeps a follow flag for one fixed id, so an id alone can be passed wherever a
 * FollowStateObserver is needed.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.model;

/**
 * A follow state kept for one channel id.
 */
public class DefaultFollowStateObserver implements FollowStateObserver {
    private final String observingId;
    /**
     * Starts false and changes only through setFollow; nothing here reads it from JSON.
     */
    private boolean follow;

    public DefaultFollowStateObserver(String observingId) {
        this.observingId = observingId;
    }

    @Override
    public String getObservingId() {
        return observingId;
    }

    @Override
    public boolean isFollow() {
        return follow;
    }

    @Override
    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
