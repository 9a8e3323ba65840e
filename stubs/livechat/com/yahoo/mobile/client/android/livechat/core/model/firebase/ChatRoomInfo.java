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

    /** When the room's event ended; 0 while it has not ended. */
    public long getEndTime() {
        return 0L;
    }

    /** No chat service runs here, so no room is moderated. */
    public ModerationType getModerationType() {
        return ModerationType.NONE;
    }
}
