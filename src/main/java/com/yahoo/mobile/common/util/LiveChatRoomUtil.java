package com.yahoo.mobile.common.util;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.livechat.core.model.firebase.ChatRoomInfo;

/**
 * Checks on live chat rooms.
 */
public class LiveChatRoomUtil {

    private LiveChatRoomUtil() {
    }

    /**
     * A room is available while it exists and its event has not ended (end time 0 means not
     * ended; otherwise it is in epoch milliseconds).
     */
    public static boolean isAvailable(@Nullable ChatRoomInfo chatRoomInfo) {
        if (chatRoomInfo == null) {
            return false;
        }
        long endTime = chatRoomInfo.getEndTime();
        return endTime <= 0 || endTime > System.currentTimeMillis();
    }
}
