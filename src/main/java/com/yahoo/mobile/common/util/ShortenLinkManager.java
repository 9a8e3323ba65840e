/*
 * Looks up a content's short link in an in-memory map keyed by content id. On a miss it queues a
 * server request on a background thread. A non-empty link is stored and posted as RESULT_OK, while
 * any failure posts RESULT_FAILED with null. The map has its own lock because both the calling
 * thread and the worker read or write it.
 */
package com.yahoo.mobile.common.util;

import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.newsabu.io.request.HrGetRequest;
import com.yahoo.mobile.common.http.NameValuePair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the short share link of a content (by uuid and type) from the HR server and keeps the
 * links already fetched. The result arrives on the main thread: RESULT_OK with the link, or
 * RESULT_FAILED with null.
 */
public class ShortenLinkManager {
    private static final String TAG = "ShortenLinkManager";

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;

    private static final String PATH = "/v1/content/shorten_link";

    public interface FetchResultCallBack {
        void onResult(int errorCode, String shortenedLink);
    }

    private static ShortenLinkManager instance;

    /**
     * Keyed by content id only, so a stored link is returned whatever contentType a later call
     * passes.
     */
    private final Map<String, String> links = new HashMap<>();
    /**
     * One worker thread, so requests run one at a time in call order; two calls for the same
     * missing id both reach the server.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ShortenLinkManager() {
    }

    public static synchronized ShortenLinkManager getInttance() {
        if (instance == null) {
            instance = new ShortenLinkManager();
        }
        return instance;
    }

    public void fetchLink(final String contentId, final String contentType, final FetchResultCallBack callBack) {
        final String cached;
        synchronized (links) {
            cached = links.get(contentId);
        }
        if (cached != null) {
            // A stored link also goes through the main-thread post, so the callback never runs
            // inside fetchLink itself.
            deliver(callBack, RESULT_OK, cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String link = null;
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new NameValuePair("uuid", contentId));
                    // The type parameter is left out when contentType is null; uuid is always
                    // sent.
                    if (contentType != null) {
                        params.add(new NameValuePair("type", contentType));
                    }
                    JSONObject response = new HrGetRequest(PATH, params).responseData();
                    link = JsonUtils.getString(response, "shorten_link");
                } catch (Exception e) {
                    NewsLog.w(TAG, "fetchLink failed for " + contentId + ": " + e.getMessage());
                }
                // An empty link counts as a failure and is not stored, so a later call asks the
                // server again.
                if (link == null || link.isEmpty()) {
                    deliver(callBack, RESULT_FAILED, null);
                } else {
                    synchronized (links) {
                        links.put(contentId, link);
                    }
                    deliver(callBack, RESULT_OK, link);
                }
            }
        });
    }

    private void deliver(final FetchResultCallBack callBack, final int errorCode, final String link) {
        // With a null callback a fetched link is still stored, but nothing is posted.
        if (callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(errorCode, link);
            }
        });
    }
}
