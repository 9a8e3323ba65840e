/*
 * Thin ILiveChat adapter over the LiveChat library singleton, plus a static init that starts the
 * library and routes its tracking events into Yi13nUtils. Each instance method forwards its
 * arguments unchanged to LiveChat.getInstance().
 */
package com.yahoo.mobile.client.android.newsabu.livechat;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.livechat.core.Configs;
import com.yahoo.mobile.client.android.livechat.core.LiveChat;
import com.yahoo.mobile.client.android.livechat.core.model.firebase.ChatRoomInfo;
import com.yahoo.mobile.client.android.livechat.core.tracking.TrackingManager;
import com.yahoo.mobile.client.android.livechat.core.user.UserInfo;
import com.yahoo.mobile.common.util.Yi13nUtils;

import java.util.Collections;
import java.util.Map;

public class LiveChatModule implements ILiveChat {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads. The inner null check stops two threads that passed the outer check from both
     * creating one.
     */
    private volatile static LiveChatModule sInstance;

    public static LiveChatModule getInstance() {
        if (sInstance == null) {
            synchronized (LiveChatModule.class) {
                if (sInstance == null) {
                    sInstance = new LiveChatModule();
                }
            }
        }
        return sInstance;
    }


    /**
     * Independent of getInstance. The delegate given to the library logs events as they are and
     * logs screen views with an empty parameter map.
     */
    public static void init(@NonNull final Context context, @NonNull final Configs configs) {
        LiveChat.init(context, configs, new TrackingManager.TrackingDelegate() {
            @Override
            public void logEvent(@NonNull String event, long timeStamp, boolean upload, @Nullable Map<String, ?> data) {
                Yi13nUtils.logEvent(event, timeStamp, upload, data);
            }

            @Override
            public void logScreenView(@NonNull String screenName, long timeStamp, boolean upload) {
                Yi13nUtils.logScreenView(screenName, timeStamp, upload, Collections.<String, String>emptyMap());
            }
        });
    }

    @Override
    public void queryInfo(@NonNull String url, LiveChat.ValueCallBack<ChatRoomInfo> callback) {
        LiveChat.getInstance().queryInfo(url, callback);
    }

    @Override
    public void signInWithToken(@NonNull final String url, @NonNull final UserInfo customToken, LiveChat.ValueCallBack<UserInfo> callback) {
        LiveChat.getInstance().signInWithToken(url, customToken, callback);
    }

    @Override
    public void signOutUser() {
        // Delegates straight to the library; the module keeps no user state of its own.
        LiveChat.getInstance().signOutUser();
    }
}
