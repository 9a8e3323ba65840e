package com.yahoo.mobile.client.android.yvideosdk;

/** Controls of one player that live outside its views: whether it is the active video on screen. */
public class VideoController {
    private boolean active;

    public void setIsActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
