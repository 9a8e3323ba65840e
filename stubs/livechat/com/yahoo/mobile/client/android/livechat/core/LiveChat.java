// Stand-in for the livechat library's LiveChat (not served by a registry; the real one talks to a Firebase chat backend).
// A room's info is read from the chat database's REST address (the system property livechat.database.url, else the
// configs' database url): GET {url}/rooms/{id}.json. Like counters live in this process; nobody is signed in to chat.
package com.yahoo.mobile.client.android.livechat.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.livechat.core.model.firebase.ChatRoomInfo;
import com.yahoo.mobile.client.android.livechat.core.model.firebase.ModerationType;
import com.yahoo.mobile.client.android.livechat.core.tracking.TrackingManager;
import com.yahoo.mobile.client.android.livechat.core.user.UserInfo;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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

    /** System property holding the chat database's REST address; it takes the place of the configs' database url. */
    public static final String DATABASE_URL_PROPERTY = "livechat.database.url";

    private static volatile LiveChat sInstance;

    private final Context context;
    private final Configs configs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, FavorController> favorControllers = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();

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

    /**
     * Looks up the chat room of a stream id in the chat database; an empty id, an unknown room, no database url or a
     * failed read answer getError. Answers on the main thread.
     */
    public void queryInfo(@Nullable final String id, @NonNull final ValueCallBack<ChatRoomInfo> callback) {
        executor.execute(() -> {
            final ChatRoomInfo info = readRoom(id);
            mainHandler.post(() -> {
                if (info != null) {
                    callback.onGetValue(info);
                } else {
                    callback.getError();
                }
            });
        });
    }

    @Nullable
    private ChatRoomInfo readRoom(@Nullable String id) {
        String base = System.getProperty(DATABASE_URL_PROPERTY, configs.getDatabaseUrl());
        if (id == null || id.isEmpty() || base == null || base.isEmpty()) {
            return null;
        }
        try {
            URL url = new URL(base.replaceAll("/+$", "") + "/rooms/"
                    + URLEncoder.encode(id, "UTF-8").replace("+", "%20") + ".json");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                String body;
                try (InputStream in = connection.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                }
                // the database answers null for a path that holds nothing
                if (body.isEmpty() || body.equals("null")) {
                    return null;
                }
                JSONObject room = new JSONObject(body);
                return new ChatRoomInfo(id, room.optLong("endTime", 0L),
                        ModerationType.valueOf(room.optString("moderationType", ModerationType.NONE.name())));
            } finally {
                connection.disconnect();
            }
        } catch (IOException | org.json.JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Hands over the like counter of a stream's chat room, kept in this process (null for an empty id). */
    public void queryInfo(@Nullable String id, @NonNull final FavorControllerCallback callback) {
        final FavorController controller;
        synchronized (this) {
            if (id != null && !id.isEmpty()) {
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
