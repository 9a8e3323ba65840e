// Stand-in for the livechat library's ChatRoomInfo (not served by a registry): identifies the chat room of a stream.
package com.yahoo.mobile.client.android.livechat.core.model.firebase;

public class ChatRoomInfo {

    private final String id;
    private final long endTime;
    private final ModerationType moderationType;

    public ChatRoomInfo(String id, long endTime, ModerationType moderationType) {
        this.id = id;
        this.endTime = endTime;
        this.moderationType = moderationType;
    }

    public String getId() {
        return id;
    }

    /** When the room's event ended; 0 while it has not ended. */
    public long getEndTime() {
        return endTime;
    }

    /** How the room's messages are moderated, as the chat database holds it. */
    public ModerationType getModerationType() {
        return moderationType;
    }
}
