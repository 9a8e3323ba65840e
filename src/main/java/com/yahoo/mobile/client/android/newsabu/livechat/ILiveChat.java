package com.yahoo.mobile.client.android.newsabu.livechat;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.livechat.core.LiveChat;
import com.yahoo.mobile.client.android.livechat.core.model.firebase.ChatRoomInfo;
import com.yahoo.mobile.client.android.livechat.core.user.UserInfo;

/**
 * The app's view of the live chat service: a room's info, and the chat sign-in.
 */
public interface ILiveChat {
    void queryInfo(@NonNull String url, LiveChat.ValueCallBack<ChatRoomInfo> callback);

    void signInWithToken(@NonNull String url, @NonNull UserInfo customToken, LiveChat.ValueCallBack<UserInfo> callback);

    void signOutUser();
}
