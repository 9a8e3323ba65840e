/*
 * Keeps an in-memory record of whether the logged-in user follows each item, plus a small cache of
 * follower counts, and passes follow changes on to registered listeners. Follow and unfollow
 * requests and status queries go to the StreamController. Their outcomes come back as local
 * broadcasts, which the two receivers turn into RequestCallback calls, Info updates and
 * onFollowChanged notifications. Each cached status expires one minute after it was last
 * confirmed, and after that queryStatus schedules a re-query. The singleton tears itself down once
 * it has no state listeners, so callers should add a listener before relying on broadcasts.
 */
package com.yahoo.mobile.client.android.newsabu.io.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.io.factory.StreamControllerFactory;
import com.yahoo.mobile.client.android.newsabu.io.request.FollowQueryRequest;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.FollowStateObserver;
import com.yahoo.mobile.common.callbacktask.Callback;
import com.yahoo.mobile.common.callbacktask.CallbackTask;
import com.yahoo.mobile.common.callbacktask.Result;
import com.yahoo.mobile.common.http.NameValuePair;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Listens to account events so that login re-queries the cached statuses and logout marks them all
 * unfollowed.
 */
public class FollowHelper implements HomerunAccountManager.AccountStateListener {

    private static final String TAG = FollowHelper.class.getSimpleName();

    public static final String TYPE_CONTENT_PROVIDER = "content-provider";

    public static final String TYPE_CHANNEL = "tv-channel";

    public static final String TYPE_CAP_TERM = "cap-term";

    public static final String TYPE_UCARD_AUTHOR = "ucard-author";

    /**
     * Limits the type argument of requestFollow to the four TYPE_ constants at compile time. The
     * annotation is dropped after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TYPE_CONTENT_PROVIDER, TYPE_CHANNEL, TYPE_CAP_TERM, TYPE_UCARD_AUTHOR})
    public @interface Type {
    }

    /**
     * How long a status confirmed by a broadcast stays fresh. The 60 000 ms is added to
     * elapsedRealtime to form Info.timestamp.
     */
    private static final long TIME_UPDATE_MILI = 60 * 1000;

    /**
     * Created lazily by getInstance and cleared by release, so the next getInstance builds a new
     * helper with empty caches and fresh receivers.
     */
    private static FollowHelper instance;

    private Context context;

    private LocalBroadcastManager broadcastManager;
    private StreamController streamController;

    private List<FollowStateListener> stateListeners;

    /**
     * Callbacks waiting on an in-flight add or remove, keyed by uuid. Follow and unfollow requests
     * share this map, so only the first request for a uuid reaches the controller; later callers
     * join its list until the result broadcast removes the key.
     */
    private Map<String, List<RequestCallback>> requestCallbacksMap;

    /**
     * Uuids collected for the next batched status query. After a batch is sent, the sent list goes
     * to the controller and a new list is started instead of clearing the old one.
     */
    private List<String> queryStatusList;

    /**
     * Non-null while a batch flush is scheduled on handler. It acts as the flag that stops a
     * second flush being posted.
     */
    private Runnable queryChannelsRunnable;

    /**
     * Concurrent because onLogout walks its values on a background thread while the receivers
     * update it.
     */
    private Map<String, Info> uuidInfoMap;

    /**
     * Holds follower counts for at most 50 ids, evicting the least recently used first. It is
     * filled only through updateFollowerCount.
     */
    private LruCache<String, Integer> countCache;

    /**
     * Bound to the looper of the thread that first calls getInstance. Batched status queries run
     * on that thread.
     */
    private Handler handler;

    private FollowHelper(Context context) {
        this.handler = new Handler();
        queryStatusList = new LinkedList<>();
        this.countCache = new LruCache<>(50);
        // Keeps only the application context, so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        broadcastManager = LocalBroadcastManager.getInstance(this.context);
        uuidInfoMap = new ConcurrentHashMap<>();
        streamController = StreamControllerFactory.getStreamController();
        stateListeners = new LinkedList<>();
        requestCallbacksMap = new HashMap<>();

        // This registration, and the receivers registered below, are undone only by release.
        HomerunAccountManager.getInstance().addListener(this);

        registerReceivers();
    }

    /**
     * Adds each uuid that is not already pending, so a uuid asked for twice within the window is
     * sent once. It then schedules a flush 300 ms later unless one is already scheduled. For
     * example, queryStatus("a") and then queryStatus("b") 100 ms later produce a single
     * queryFollowStatus call with [a, b].
     */
    private void addStatusRequest(List<String> uuids) {
        for (String uuid : uuids) {
            if (!queryStatusList.contains(uuid)) {
                queryStatusList.add(uuid);
            }
        }

        // batch pending status queries into one request after a short delay
        if (queryChannelsRunnable == null) {
            queryChannelsRunnable = new Runnable() {
                @Override
                public void run() {
                    // addStatusRequest can be called with an empty list, for example from
                    // queryStatus(List) when every entry is fresh, and that still schedules a run.
                    // In that case this check sends nothing.
                    if (queryStatusList.size() > 0) {
                        streamController.queryFollowStatus(queryStatusList);
                        queryStatusList = new LinkedList<>();
                    }

                    // Cleared after the send so that the next addStatusRequest schedules a new
                    // batch.
                    queryChannelsRunnable = null;
                }
            };

            handler.postDelayed(queryChannelsRunnable, 300);
        }
    }

    /**
     * The context argument matters only when no instance exists; later calls ignore it.
     */
    public static FollowHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FollowHelper(context);
        }
        return instance;
    }

    /**
     * followed or unfollowed can be null for one-direction changes and for logout, so listeners
     * must accept null lists.
     */
    private void notifyListeners(List<String> followed, List<String> unfollowed) {
        for (FollowStateListener listener : stateListeners) {
            listener.onFollowChanged(followed, unfollowed);
        }
    }

    /**
     * Add and remove results go to followUnFollowRequestReceiver; status query results go to
     * queryFollowReceiver.
     */
    private void registerReceivers() {
        IntentFilter followRequestFilter = new IntentFilter();
        followRequestFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_ADD_FOLLOW_SUCCESS");
        followRequestFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_ADD_FOLLOW_FAILURE");
        followRequestFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_SUCCESS");
        followRequestFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_FAILURE");
        broadcastManager.registerReceiver(followUnFollowRequestReceiver, followRequestFilter);

        IntentFilter followStatusFilter = new IntentFilter();
        followStatusFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_QUERY_FOLLOW_STATUS_SUCCESS");
        followStatusFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_QUERY_FOLLOW_STATUS_FAILURE");
        broadcastManager.registerReceiver(queryFollowReceiver, followStatusFilter);
    }

    /**
     * Detaches from account events and broadcasts and drops the singleton. The cached maps go with
     * this object, so the next getInstance starts empty.
     */
    private void release() {
        HomerunAccountManager.getInstance().removeListener(this);
        unRegisterReceivers();
        instance = null;
    }

    private void unRegisterReceivers() {
        broadcastManager.unregisterReceiver(followUnFollowRequestReceiver);
        broadcastManager.unregisterReceiver(queryFollowReceiver);
    }

    /**
     * Removing first stops a listener from being registered twice and moves it to the end of the
     * notification order.
     */
    public void addStateListener(FollowStateListener listener) {
        stateListeners.remove(listener);
        stateListeners.add(listener);
    }

    /**
     * Reads only the cache. It returns -1 for an empty id or an uncached one; the callback
     * overload fetches from the network.
     */
    public int getFollowerCount(String id) {
        if (StringUtils.isEmpty(id)) {
            return -1;
        }
        Integer count = countCache.get(id);
        return (count != null) ? count.intValue() : -1;
    }

    @Override
    public void onLogin(String userId) {
        // re-query all
        List<String> keys = new ArrayList<>(uuidInfoMap.keySet());
        // Re-queries every cached uuid at once instead of going through the 300 ms batch.
        streamController.queryFollowStatus(keys);
    }

    @Override
    public void onLogout() {

        // Created on the calling thread, so listeners are notified back on that thread after the
        // background loop finishes.
        final Handler handler = new Handler();

        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                final List<String> unfollows = new ArrayList<>();
                for (Iterator<Info> it = uuidInfoMap.values().iterator(); it.hasNext(); ) {
                    Info info = it.next();
                    info.follow = false;
                    // A timestamp of 0 counts as already expired, so the first queryStatus after
                    // logging back in re-queries this uuid.
                    info.timestamp = 0;
                    unfollows.add(info.uuid);
                }

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // followed is null here; every cached uuid is reported as unfollowed.
                        notifyListeners(null, unfollows);
                    }
                });
            }
        });
    }

    /**
     * Returns the cached Info right away, even if it is stale or null, and returns null when
     * logged out. When logged in and the entry is missing or its expiry has passed, it schedules a
     * batched query; the fresh answer arrives later through onFollowChanged.
     */
    public Info queryStatus(String uuid) {

        Info info = null;

        if (HomerunAccountManager.getInstance().isUserLoggedIn()) {

            info = uuidInfoMap.get(uuid);

            if (info == null || info.timestamp < SystemClock.elapsedRealtime()) {
                List<String> request = new ArrayList<>();
                request.add(uuid);
                addStatusRequest(request);
            }
        }

        return info;
    }

    /**
     * Removing the last listener releases the singleton, so later getInstance callers get a new
     * helper.
     */
    public void removeStateListener(FollowStateListener listener) {
        stateListeners.remove(listener);

        if (stateListeners.size() == 0) {
            release();
        }
    }

    /**
     * The first request for a uuid calls addFollow and opens its callback list. Requests for the
     * same uuid made before the result broadcast only add their callback.
     */
    public void requestFollow(String uuid, @Type String type,
                              @Nullable String description,
                              RequestCallback requestCallback) {
        List<RequestCallback> callbacks = requestCallbacksMap.get(uuid);

        if (callbacks == null) {
            callbacks = new ArrayList<>();
            streamController.addFollow(uuid, type, description);
            requestCallbacksMap.put(uuid, callbacks);
        }

        callbacks.add(requestCallback);
    }

    public void requestFollowChannel(String channelId,
                                     RequestCallback requestCallback) {
        requestFollow(channelId, TYPE_CHANNEL, null, requestCallback);
    }

    /**
     * If any request for this uuid is still pending, removeFollow is not sent and the callback
     * waits on that request's result.
     */
    public void requestUnFollow(String uuid, RequestCallback callback) {
        List<RequestCallback> callbacks = requestCallbacksMap.get(uuid);

        if (callbacks == null) {
            callbacks = new ArrayList<>();
            streamController.removeFollow(uuid);
            requestCallbacksMap.put(uuid, callbacks);
        }

        callbacks.add(callback);
    }

    /**
     * Ignores empty ids and negative counts, so -1 from getFollowerCount always means unknown.
     */
    public void updateFollowerCount(String id, int count) {
        if (!StringUtils.isEmpty(id) && count >= 0) {
            countCache.put(id, count);
        }
    }

    /**
     * Fetches the count off the calling thread through CallbackTask, caches it, and hands it to
     * callback. doInBackground throws if the response lacks following_count.result[0].count.
     */
    public void getFollowerCount(@NonNull final String id, Callback<Integer> callback) {
        new CallbackTask<Integer>("getFollowerCount", callback) {

            private static final String URI_FOLLOWS_COUNT = "/v1/follows/count";

            @Override
            public Result<Integer> doInBackground() throws Throwable {

                ArrayList<NameValuePair> params = new ArrayList<>();
                params.add(new NameValuePair("id", id));

                FollowQueryRequest request = new FollowQueryRequest(
                        URI_FOLLOWS_COUNT, params, 1);

                int count = request.responseData().getJSONObject("following_count")
                        .getJSONArray("result")
                        .getJSONObject(0)
                        .getInt("count");

                updateFollowerCount(id, count);

                return resultSuccess(count);
            }
        }.execute();
    }

    /**
     * Returns only entries that are already cached, fresh or stale, and requests any that are
     * missing or expired. With an empty cache every uuid is sent immediately without batching.
     * Example: if a is cached and expired and b is fresh, then [a, b, c] returns [a, b] and
     * batches [a, c].
     */
    public List<Info> queryStatus(List<String> uuids) {

        List<Info> list = new ArrayList<>();

        if (!HomerunAccountManager.getInstance().isUserLoggedIn()) {
            return list;
        }

        if (uuidInfoMap.size() == 0) {
            streamController.queryFollowStatus(uuids);
        } else {

            List<String> request = new ArrayList<>();
            Info info;

            long now = SystemClock.elapsedRealtime();

            for (String uuid : uuids) {
                info = uuidInfoMap.get(uuid);
                if (info == null) {
                    request.add(uuid);
                } else {
                    if (now > info.timestamp) {
                        request.add(uuid);
                    }

                    list.add(info);
                }
            }

            addStatusRequest(request);
        }

        return list;
    }

    /**
     * Either list can be null; see notifyListeners.
     */
    public interface FollowStateListener {
        void onFollowChanged(List<String> followed, List<String> unfollowed);
    }

    /**
     * timestamp is an elapsedRealtime expiry time, not a fetch time, and 0 means expired. Only
     * FollowHelper sets uuid and timestamp.
     */
    public static class Info implements FollowStateObserver {
        private String uuid;
        private boolean follow;
        private long timestamp;

        @Override
        public String getObservingId() {
            return uuid;
        }

        @Override
        public boolean isFollow() {
            return follow;
        }

        @Override
        public void setFollow(boolean follow) {
            this.follow = follow;
        }
    }

    /**
     * isFollow is true for a completed follow and false for a completed unfollow. onFail receives
     * no reason.
     */
    public interface RequestCallback {

        void onSuccess(String uuid, boolean isFollow);

        void onFail(String uuid);
    }

    private BroadcastReceiver followUnFollowRequestReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // With no listeners, the helper releases itself and ignores the broadcast, and no
            // pending RequestCallback runs.
            if (stateListeners.size() == 0) {
                release();
                return;
            }

            final String action = intent.getAction();
            final String uuid = intent.getStringExtra("key_content_uuid");

            // A broadcast without a uuid extra is ignored, and the pending callbacks for that uuid
            // stay in place.
            if (uuid == null) {
                return;
            }

            // The list is removed before dispatch, so a callback that issues a new request for the
            // same uuid sends it to the controller.
            List<RequestCallback> callbacks = requestCallbacksMap.remove(uuid);

            if ("com.yahoo.mobile.client.android.newstw.action.ACTION_ADD_FOLLOW_SUCCESS".equals(action) ||
                    "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_SUCCESS".equals(action)) {

                boolean isFollow = ("com.yahoo.mobile.client.android.newstw.action.ACTION_ADD_FOLLOW_SUCCESS".equals(action));

                if (callbacks != null && callbacks.size() > 0) {
                    for (RequestCallback callback : callbacks) {
                        callback.onSuccess(uuid, isFollow);
                    }
                }

                Info info = uuidInfoMap.get(uuid);

                if (info == null) {
                    info = new Info();
                    info.uuid = uuid;
                    uuidInfoMap.put(uuid, info);
                }
                info.follow = isFollow;

                // add time
                info.timestamp = SystemClock.elapsedRealtime() + TIME_UPDATE_MILI;

                List<String> list = new ArrayList<>();
                list.add(uuid);

                if (isFollow) {
                    notifyListeners(list, null);
                } else {
                    notifyListeners(null, list);
                }

            } else if (callbacks != null && callbacks.size() > 0) {

                // Failure actions leave the cached Info and the state listeners untouched.
                for (RequestCallback callback : callbacks) {
                    callback.onFail(uuid);
                }
            }
        }
    };

    private BroadcastReceiver queryFollowReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (stateListeners.size() == 0) {
                release();
                return;
            }

            final String action = intent.getAction();

            // Failure results are dropped; the requested uuids stay stale and are asked for again
            // on the next queryStatus.
            if (!"com.yahoo.mobile.client.android.newstw.action.ACTION_QUERY_FOLLOW_STATUS_SUCCESS".equals(action)) {
                return;
            }

            List<String> followed =
                    intent.getStringArrayListExtra("key_followed");
            List<String> unfollowed =
                    intent.getStringArrayListExtra("key_unfollowed");

            // Both extras must be present; otherwise the helper releases itself.
            if (followed == null || unfollowed == null) {
                release();
                return;
            }

            List<String> add = new ArrayList<>();
            List<String> remove = new ArrayList<>();

            Info info;

            for (String uuid : followed) {
                info = uuidInfoMap.get(uuid);
                // Only uuids that were unknown or whose state changed go into add, but every
                // listed uuid gets its expiry renewed. The unfollowed loop below mirrors this for
                // remove.
                if (info == null || !info.follow) {
                    if (info == null) {
                        info = new Info();
                        info.uuid = uuid;
                        uuidInfoMap.put(uuid, info);
                    }

                    info.follow = true;
                    add.add(uuid);
                }
                info.timestamp = SystemClock.elapsedRealtime() + TIME_UPDATE_MILI;
            }

            for (String uuid : unfollowed) {
                info = uuidInfoMap.get(uuid);
                if (info == null || info.follow) {

                    if (info == null) {
                        info = new Info();
                        info.uuid = uuid;
                        uuidInfoMap.put(uuid, info);
                    }

                    info.follow = false;
                    remove.add(uuid);
                }
                info.timestamp = SystemClock.elapsedRealtime() + TIME_UPDATE_MILI;
            }

            // Both lists can be empty here but are never null.
            notifyListeners(add, remove);
        }
    };
}
