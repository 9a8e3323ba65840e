/*
 * Hands out one cached JsonHttpClient per client type, built from the host provider's per-type
 * config and initialised with the user agent set through init. On each get call the cached client
 * is rebuilt if its host, port or HTTPS flag no longer matches the config. A testing switch
 * bypasses the cache and returns a fresh localhost client on MOCK_SERVER_PORT.
 */
package com.yahoo.mobile.client.android.newsabu.io.request;

import android.util.SparseArray;

import androidx.annotation.IntDef;
import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.common.http.JsonHttpClient;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * JSON HTTP Client Factory.
 */
public class JsonHttpClientFactory {

    /**
     * Keyed by client type. SparseArray is not thread-safe, so every read and write in get holds
     * its lock.
     */
    public static final SparseArray<JsonHttpClient> CLIENT_MAP = new SparseArray<>();

    // HomeRun http client type
    public static final int TYPE_HR = 0;
    // Smart content http client type
    public static final int TYPE_SMART_CONTENT = 2;
    // everyday card http client type
    public static final int TYPE_EVERYDAY_CARD = 3;
    // bookmark http client type
    public static final int TYPE_BOOKMARK = 5;
    // TV stage http client type
    public static final int TYPE_TV_STAGE = 6;
    // Follow query http client type
    public static final int TYPE_FOLLOW_QUERY = 7;
    // youcard http client type
    public static final int TYPE_YOUCARD = 8;
    // NCP http client type
    public static final int TYPE_NCP = 9;

    /**
     * Passed to client.init when a client is created, so a client keeps whatever value was set at
     * its creation.
     */
    private static String userAgent = "";

    private static boolean enableMockableClient = false;
    @VisibleForTesting
    public static int MOCK_SERVER_PORT = 12345;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_HR, TYPE_SMART_CONTENT, TYPE_EVERYDAY_CARD, TYPE_BOOKMARK, TYPE_TV_STAGE,
            TYPE_FOLLOW_QUERY, TYPE_NCP, TYPE_YOUCARD})
    public @interface Type {
    }

    private static NewsAppHostProvider hostProvider = new NewsAppHostProviderImpl();

    public static JsonHttpClient get(@Type final int clientType) {
        // Mock clients are new on each call and are never stored in CLIENT_MAP.
        if (enableMockableClient) {
            JsonHttpClient client = new JsonHttpClient("localhost", MOCK_SERVER_PORT, false);
            client.init(userAgent);
            return client;
        }
        // A cached client is replaced once its type's host setting has changed.
        NewsAppHostProvider.JsonHttpClientConfig config = hostProvider.getHostConfig(clientType);
        JsonHttpClient client;
        synchronized (CLIENT_MAP) {
            client = CLIENT_MAP.get(clientType, null);
        }
        // The config comparison runs outside the lock. The recheck inside the lock stops two
        // threads that both saw a missing or stale client from each building and storing one.
        if (client == null || !isFor(client, config)) {
            synchronized (CLIENT_MAP) {
                client = CLIENT_MAP.get(clientType, null);
                if (client == null || !isFor(client, config)) {
                    client = config.createJsonHttpClient();
                    client.init(userAgent);
                    CLIENT_MAP.put(clientType, client);
                }
            }
        }
        return client;
    }

    /**
     * A client matches only when host, port and HTTPS flag all equal the config's.
     */
    private static boolean isFor(JsonHttpClient client, NewsAppHostProvider.JsonHttpClientConfig config) {
        return client.getHost().equals(config.getHost()) && client.getPort() == config.getPort()
                && client.isHttps() == config.isHttps();
    }

    public static JsonHttpClient getHrClient() {
        return get(TYPE_HR);
    }

    public static void init(String userAgent) {
        JsonHttpClientFactory.userAgent = userAgent;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public static void setEnableMockableClient(boolean enableMockableClient) {
        JsonHttpClientFactory.enableMockableClient = enableMockableClient;
    }
}
