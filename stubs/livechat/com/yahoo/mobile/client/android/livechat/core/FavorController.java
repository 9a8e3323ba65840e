// Stand-in for the livechat library's FavorController (not served by a registry): the like counter of one chat room, kept in this process.
package com.yahoo.mobile.client.android.livechat.core;

import com.yahoo.mobile.client.android.livechat.core.model.firebase.Favor;

public class FavorController extends DataObserver<Favor> {

    private final String roomId;
    private long favorCount;

    FavorController(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    protected synchronized Favor currentValue() {
        return new Favor(favorCount);
    }

    /** Adds one like and tells the listener the new count while observing. */
    public synchronized void sendLike() {
        favorCount++;
        notifyUpdate(new Favor(favorCount));
    }
}
