// Stand-in for the livechat library's ChatRoomInfo (not served by a registry): identifies the chat room of a stream.
package com.yahoo.mobile.client.android.livechat.core.model.firebase;

public class ChatRoomInfo {

    private final String id;

    public ChatRoomInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
