// Stand-in for the livechat library's LiveChat (not served by a registry; the real one talks to a Firebase chat backend).
// Chat rooms and their like counters live in this process; nobody is signed in to chat.
package com.yahoo.mobile.client.android.livechat.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.livechat.core.model.firebase.ChatRoomInfo;
import com.yahoo.mobile.client.android.livechat.core.tracking.TrackingManager;
import com.yahoo.mobile.client.android.livechat.core.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

public final class LiveChat {

    /** Answer of an asynchronous query: the value, or getError when there is none. */
    public interface ValueCallBack<T> {
        void onGetValue(T value);

        void getError();
    }

    /** Receives the like counter of a room, or null when the room has none. */
    public interface FavorControllerCallback {
        void onResult(@Nullable FavorController favorController);
    }

    public interface OnInitializedListener {
        void onInitialized();
    }

    private static volatile LiveChat sInstance;

    private final Context context;
    private final Configs configs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, ChatRoomInfo> rooms = new HashMap<>();
    private final Map<String, FavorController> favorControllers = new HashMap<>();

    private LiveChat(Context context, Configs configs) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.configs = configs;
    }

    public static synchronized void init(@NonNull Context context, @NonNull Configs configs,
                                         @Nullable TrackingManager.TrackingDelegate trackingDelegate) {
        TrackingManager.setDelegate(trackingDelegate);
        if (sInstance == null) {
            sInstance = new LiveChat(context, configs);
        }
    }

    public static void init(@NonNull Context context, @NonNull Configs configs,
                            @NonNull OnInitializedListener listener) {
        init(context, configs, (TrackingManager.TrackingDelegate) null);
        listener.onInitialized();
    }

    /** Throws IllegalStateException before init. */
    @NonNull
    public static LiveChat getInstance() {
        LiveChat instance = sInstance;
        if (instance == null) {
            throw new IllegalStateException("LiveChat.init has not been called");
        }
        return instance;
    }

    public Configs getConfigs() {
        return configs;
    }

    private synchronized ChatRoomInfo room(@Nullable String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        ChatRoomInfo info = rooms.get(id);
        if (info == null) {
            info = new ChatRoomInfo(id);
            rooms.put(id, info);
        }
        return info;
    }

    /** Looks up the chat room of a stream id; an empty id has none. Answers on the main thread. */
    public void queryInfo(@Nullable String id, @NonNull final ValueCallBack<ChatRoomInfo> callback) {
        final ChatRoomInfo info = room(id);
        mainHandler.post(() -> {
            if (info != null) {
                callback.onGetValue(info);
            } else {
                callback.getError();
            }
        });
    }

    /** Hands over the like counter of a stream's chat room (null when the id has no room). */
    public void queryInfo(@Nullable String id, @NonNull final FavorControllerCallback callback) {
        final FavorController controller;
        synchronized (this) {
            ChatRoomInfo info = room(id);
            if (info != null) {
                FavorController existing = favorControllers.get(id);
                if (existing == null) {
                    existing = new FavorController(id);
                    favorControllers.put(id, existing);
                }
                controller = existing;
            } else {
                controller = null;
            }
        }
        mainHandler.post(() -> callback.onResult(controller));
    }

    /** Chat sign-in is not available here: the answer is always an error (not signed in). */
    public void signInWithToken(@NonNull String url, @NonNull UserInfo userInfo,
                                @NonNull final ValueCallBack<UserInfo> callback) {
        mainHandler.post(callback::getError);
    }

    public void signOutUser() {
        // Nobody is signed in, so there is nothing to sign out.
    }
}
