// Stand-in for the livechat library's Favor (not served by a registry): a chat room's like count.
package com.yahoo.mobile.client.android.livechat.core.model.firebase;

public class Favor {

    private final long favorCount;

    public Favor(long favorCount) {
        this.favorCount = favorCount;
    }

    public long getFavorCount() {
        return favorCount;
    }
}
