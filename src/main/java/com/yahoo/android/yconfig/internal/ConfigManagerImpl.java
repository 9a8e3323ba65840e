package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.yahoo.android.yconfig.Config;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.ConfigManagerEventListener;
import com.yahoo.android.yconfig.ConfigManagerForceFetchListener;
import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.R;
import com.yahoo.android.yconfig.internal.transport.LocalAssetsTransport;
import com.yahoo.android.yconfig.internal.transport.Transport;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The config manager: the endpoint is the system property "yconfig.endpoint" or else the string
 * resource YCONFIG_ENDPOINT (an http(s) url, or an asset file name; empty: the default asset).
 * The last good payload is cached in the files dir and becomes the next session's original snapshot.
 */
public class ConfigManagerImpl extends ConfigManager {
    public static final Object setupLock = new Object();
    static final String CACHE_FILE = "yconfig_cache.json";
    static final String PREFS = "yconfig";
    static final long FOREGROUND_REFRESH_MILLIS = 60 * 60 * 1000L;
    private static volatile ConfigManagerImpl instance;
    private static final AtomicInteger errorCounter = new AtomicInteger();
    private static final AtomicInteger networkComCounter = new AtomicInteger();

    public final Context appContext;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final List<ConfigManagerEventListener> eventListeners = new ArrayList<>();
    public final List<ConfigManagerForceFetchListener> forceFetchListeners = new ArrayList<>();
    public final ConditionVariable setupCondition = new ConditionVariable();
    public final SnapShots snapShots = new SnapShots();
    public final Map<String, String> sdks = new LinkedHashMap<>();
    public final Hashtable<String, String> filterData = new Hashtable<>();
    public volatile boolean setupStarted;
    public volatile boolean setupFinished;
    public volatile boolean fetchInProgress;
    public volatile Environment environment = Environment.PRODUCTION;
    public volatile boolean debug;
    public volatile boolean experimentationEnabled;

    public ConfigManagerImpl(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @NonNull
    public static ConfigManagerImpl getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (ConfigManagerImpl.class) {
                if (instance == null) {
                    instance = new ConfigManagerImpl(context);
                }
            }
        }
        return instance;
    }

    public static void increaseErrorCounter() {
        errorCounter.incrementAndGet();
    }

    public static int getErrorCounter() {
        return errorCounter.get();
    }

    public static int getNetworkComCounter() {
        return networkComCounter.get();
    }

    @Override
    public Config getAppConfig() {
        return getDomainConfig(appContext.getPackageName());
    }

    @Override
    public Config getDomainConfig(String domain) {
        return new Config(appContext, domain, snapShots);
    }

    @Override
    public ConfigManager registerSdkIntoYconfig(String sdkName, String sdkVersion) {
        synchronized (sdks) {
            sdks.put(sdkName, sdkVersion);
        }
        return this;
    }

    @Override
    public void setExperimentationEnabled(boolean enabled) {
        experimentationEnabled = enabled;
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    @Override
    public void setIsDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void setFilterData(String key, String value) {
        if (key != null && value != null) filterData.put(key, value);
    }

    @Override
    public void registerListener(ConfigManagerEventListener listener) {
        synchronized (eventListeners) {
            if (!eventListeners.contains(listener)) eventListeners.add(listener);
        }
    }

    /**
     * Loads the cached config, then fetches; listeners hear onSetupFinished. A later call (e.g.
     * from {@link CookieChangeSetupObserver} when the device cookie changes) fetches again.
     */
    @Override
    public void setup() {
        if (setupStarted) {
            if (setupFinished) executor.execute(() -> fetch(NetworkRequestType.SETUP, false));
            return;
        }
        setupStarted = true;
        BCookieProviderFactory.getDefault(appContext).addCookieChangeObserver(new CookieChangeSetupObserver(this));
        executor.execute(() -> {
            File cache = new File(appContext.getFilesDir(), CACHE_FILE);
            if (cache.exists()) {
                try {
                    ExperimentsDataStore cached = new ExperimentsDataStore(
                            new JSONObject(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8)));
                    snapShots.setOriginalSnapshot(cached);
                    snapShots.setLatestSnapshot(cached);
                } catch (IOException | JSONException e) {
                    increaseErrorCounter();
                    Log.e("YCONFIG", "Exception while reading the cached config", e);
                }
            }
            fetch(NetworkRequestType.SETUP, false);
            setupFinished = true;
            setupCondition.open();
            synchronized (setupLock) {
                setupLock.notifyAll();
            }
            mainHandler.post(new SetupFinishedNotifier(this));
        });
    }

    @Override
    public void forceRefresh(ConfigManagerForceFetchListener listener) {
        if (listener != null) {
            synchronized (forceFetchListeners) {
                forceFetchListeners.add(listener);
            }
        }
        executor.execute(() -> fetch(NetworkRequestType.FORCE_REFRESH, true));
    }

    /** A config push asks for a new fetch. */
    public void handlePushAction(String action) {
        if (debug) Log.d("YCONFIG", "push action: " + action);
        executor.execute(() -> fetch(NetworkRequestType.PUSH, false));
    }

    /** Coming to the foreground refetches when the last good fetch is old. */
    @Override
    public void activityStart() {
        long last = prefs().getLong("last_fetch", 0L);
        if (setupFinished && !fetchInProgress && System.currentTimeMillis() - last > FOREGROUND_REFRESH_MILLIS) {
            executor.execute(() -> fetch(NetworkRequestType.FOREGROUND, false));
        }
    }

    @Override
    public void activityStop() {
        prefs().edit().putLong("last_stop", System.currentTimeMillis()).apply();
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    String endpoint() {
        String endpoint = System.getProperty("yconfig.endpoint");
        return Utils.isEmpty(endpoint) ? appContext.getString(R.string.YCONFIG_ENDPOINT) : endpoint;
    }

    /** Runs one fetch on the calling (executor) thread and notifies the listeners. */
    void fetch(NetworkRequestType type, boolean force) {
        fetchInProgress = true;
        String endpoint = endpoint();
        Transport transport;
        if (endpoint.startsWith("http://") || endpoint.startsWith("https://")) {
            transport = new UrlTransport(this, endpoint, type);
            networkComCounter.incrementAndGet();
        } else {
            transport = new LocalAssetsTransport(appContext, Utils.isEmpty(endpoint) ? null : endpoint);
        }
        transport.run();
        ConfigManagerError error = transport.getError();
        boolean changed = false;
        if (error == null && transport.getResponseCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
            if (transport.getPayload() == null) {
                error = new ConfigManagerError(ConfigManagerError.Category.IO, "No config payload");
            } else {
                try {
                    ExperimentsDataStore store = new ExperimentsDataStore(transport.getJsonPayload());
                    try (OutputStream os = new FileOutputStream(new File(appContext.getFilesDir(), CACHE_FILE))) {
                        os.write(transport.getPayload().getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        increaseErrorCounter();
                        Log.e("YCONFIG", "Exception while caching the config", e);
                    }
                    if (snapShots.getOriginalSnapshot() == null) snapShots.setOriginalSnapshot(store);
                    snapShots.setLatestSnapshot(store);
                    if (!Utils.isEmpty(transport.getETag())) prefs().edit().putString("etag", transport.getETag()).apply();
                    changed = true;
                } catch (JSONException e) {
                    increaseErrorCounter();
                    error = new ConfigManagerError(ConfigManagerError.Category.NOT_VALID_JSON, e.toString());
                }
            }
        }
        if (error == null) prefs().edit().putLong("last_fetch", System.currentTimeMillis()).apply();
        fetchInProgress = false;
        final ConfigManagerError fetchError = error;
        final boolean loaded = changed;
        mainHandler.post(() -> {
            List<ConfigManagerEventListener> listeners;
            synchronized (eventListeners) {
                listeners = new ArrayList<>(eventListeners);
            }
            for (ConfigManagerEventListener l : listeners) {
                if (fetchError != null) l.onError(fetchError);
                else if (loaded) l.onLoadExperiments();
            }
            if (force) {
                synchronized (forceFetchListeners) {
                    for (ConfigManagerForceFetchListener l : forceFetchListeners) {
                        if (fetchError != null) l.onForceFetchError(fetchError);
                        else l.onForceFetchSuccess();
                    }
                }
            }
        });
        if (force) mainHandler.post(new ForceFetchFinishedNotifier(this));
        if (debug) Log.d("YCONFIG", "fetch " + type + " done, error: " + error);
    }

    /** POSTs the registered sdks, filters and environment to the endpoint; reads the config back. */
    static final class UrlTransport extends Transport {
        final ConfigManagerImpl manager;
        HttpURLConnection connection;

        UrlTransport(ConfigManagerImpl manager, String endpoint, NetworkRequestType type) {
            this.manager = manager;
            this.endpoint = endpoint;
            this.mRequestType = type;
        }

        @Override
        public InputStream openStream() throws IOException {
            long start = System.currentTimeMillis();
            JSONObject body = new JSONObject();
            try {
                synchronized (manager.sdks) {
                    body.put("sdks", new JSONObject(manager.sdks));
                }
                body.put("filters", new JSONObject(new LinkedHashMap<>(manager.filterData)));
                body.put("environment", manager.environment.name());
                body.put("experimentation", manager.experimentationEnabled);
                body.put("reason", mRequestType.name());
            } catch (JSONException e) {
                throw new IOException(e);
            }
            connection = (HttpURLConnection) new URL(endpoint).openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            String etag = manager.prefs().getString("etag", null);
            if (!Utils.isEmpty(etag) && new File(manager.appContext.getFilesDir(), CACHE_FILE).exists()) {
                connection.setRequestProperty("If-None-Match", etag);
            }
            connection.setDoOutput(true);
            try (OutputStream os = connection.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            mResponseCode = connection.getResponseCode();
            mDuration = System.currentTimeMillis() - start;
            mRequestId = connection.getHeaderField("x-request-id");
            mEtag = connection.getHeaderField("Etag");
            if (mResponseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return new java.io.ByteArrayInputStream(new byte[0]);
            }
            if (mResponseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server response code is " + mResponseCode);
            }
            return connection.getInputStream();
        }

        @Override
        public void close() {
            if (connection != null) connection.disconnect();
        }
    }
}
