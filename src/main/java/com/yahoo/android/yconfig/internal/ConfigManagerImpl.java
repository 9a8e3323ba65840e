/*
 * Process-wide config manager. Every public trigger (setup, forceRefresh, handlePushAction,
 * activityStart) queues a call to fetch on one single-thread executor. fetch admits one fetch at a
 * time through fetchInProgress and parks later requests, with their listeners, in pendingRequests.
 * It then builds request parameters from the registered sdks, the filter data and the stored
 * change index, picks a transport for the endpoint and hands a FetchCommand to the state machine.
 * The states reach this manager and its shared helpers through the collaborators registered in the
 * constructor. This class only ever sets fetchInProgress, so whatever ends a fetch must clear it
 * and call processPendingRequests before parked requests can run.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.yahoo.android.yconfig.Config;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerEventListener;
import com.yahoo.android.yconfig.ConfigManagerForceFetchListener;
import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.R;
import com.yahoo.android.yconfig.internal.analytics.Analytics;
import com.yahoo.android.yconfig.internal.analytics.SnoopyAnalytics;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.featureconfig.FeatureMetaTagProcessor;
import com.yahoo.android.yconfig.internal.state.Done;
import com.yahoo.android.yconfig.internal.state.Fetching;
import com.yahoo.android.yconfig.internal.state.HandlingFetchResult;
import com.yahoo.android.yconfig.internal.state.WaitingNextRetry;
import com.yahoo.android.yconfig.internal.transport.HttpTransport;
import com.yahoo.android.yconfig.internal.transport.ParameterProvider;
import com.yahoo.android.yconfig.internal.transport.Transport;
import com.yahoo.android.yconfig.internal.transport.TransportFactory;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import gardarel.stateside.noandr.ControlSystem;

/**
 * The config manager: the endpoint is the system property "yconfig.endpoint" or else the string
 * resource YCONFIG_ENDPOINT (an http(s) url, or an asset file name; empty: the default asset).
 * Fetches run through the state machine (Fetching, WaitingNextRetry, HandlingFetchResult, Done) with
 * the transport of TransportFactory; a payload that came with an ETag is stored (IOUtils) and becomes
 * the next session's original snapshot.
 */
public class ConfigManagerImpl extends ConfigManager {
    public static final Object setupLock = new Object();
    static final String PREFS = "yconfig";
    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms. activityStart refetches only when the last good
     * fetch is older than this; a gap of 3,700,000 ms qualifies and one of 3,500,000 ms does not.
     */
    static final long FOREGROUND_REFRESH_MILLIS = 60 * 60 * 1000L;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ConfigManagerImpl instance;
    /**
     * Shared across instances and bumped through increaseErrorCounter, which this class calls when
     * the cached config cannot be read.
     */
    private static final AtomicInteger errorCounter = new AtomicInteger();
    /**
     * Counts only fetches whose transport is an HttpTransport; fetches through other transports
     * are not counted.
     */
    private static final AtomicInteger networkComCounter = new AtomicInteger();

    public final Context appContext;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker runs setup's cache read and every queued fetch in submission order, so setup
     * applies the cached snapshot before its first fetch starts.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Each listener list is guarded by synchronizing on the list itself.
     */
    public final List<ConfigManagerEventListener> eventListeners = new ArrayList<>();
    public final List<ConfigManagerForceFetchListener> forceFetchListeners = new ArrayList<>();
    public final ConditionVariable setupCondition = new ConditionVariable();
    public final SnapShots snapShots = new SnapShots();
    /**
     * LinkedHashMap keeps registration order, and sdkList in fetch follows that order. Registering
     * a name again replaces its version but keeps the name's first position.
     */
    public final Map<String, String> sdks = new LinkedHashMap<>();
    /**
     * Hashtable throws NullPointerException on null keys and values, which is why setFilterData
     * drops null pairs.
     */
    public final Hashtable<String, String> filterData = new Hashtable<>();
    /**
     * The first setup call sets setupStarted; setupFinished gates the refetches in setup and
     * activityStart.
     */
    public volatile boolean setupStarted;
    public volatile boolean setupFinished;
    public volatile boolean fetchInProgress;
    public volatile Environment environment = Environment.PRODUCTION;
    public volatile boolean experimentationEnabled;
    public final Settings settings;
    public final Experiments experiments;
    public final ScheduledConfigUpdater scheduledConfigUpdater;
    public final TransportFactory transportFactory;
    public final ControlSystem stateMachine = new ControlSystem();
    /**
     * FIFO of requests made while a fetch runs, each stored as {NetworkRequestType,
     * FetchListener}. Its monitor also guards the check-and-set of fetchInProgress.
     */
    final ArrayDeque<Object[]> pendingRequests = new ArrayDeque<>();
    /**
     * Static, so the instance made by each constructor call replaces the previous one returned by
     * getAnalytics.
     */
    private static volatile Analytics analytics;

    public ConfigManagerImpl(Context context) {
        // Prefers the application context and falls back to the given one when that is null, so
        // the singleton does not hold an Activity.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // IOUtils is initialised before anything else is built and before setup reads cached data
        // through it.
        IOUtils.init(appContext);
        settings = new Settings(appContext);
        experiments = new Experiments(appContext);
        scheduledConfigUpdater = new ScheduledConfigUpdater(this);
        transportFactory = new TransportFactory(appContext);
        analytics = new SnoopyAnalytics();
        // The four states are registered before any transition is requested; fetch starts each run
        // at Fetching.
        stateMachine.managed(new Fetching());
        stateMachine.managed(new WaitingNextRetry());
        stateMachine.managed(new HandlingFetchResult());
        stateMachine.managed(new Done());
        // Each collaborator is passed with its class as key. The ConfigMeta and
        // FeatureMetaTagProcessor made here are held nowhere else in this class.
        stateMachine.addCollaborator(ConfigManagerImpl.class, this)
                .addCollaborator(ConfigMeta.class, new ConfigMeta(appContext, settings))
                .addCollaborator(FeatureMetaTagProcessor.class, new FeatureMetaTagProcessor())
                .addCollaborator(Experiments.class, experiments)
                .addCollaborator(SnapShots.class, snapShots)
                .addCollaborator(ScheduledConfigUpdater.class, scheduledConfigUpdater);
    }

    public static Analytics getAnalytics() {
        return analytics;
    }

    /** A config asks to forget the GUID of the last good fetch. */
    public static void resetGuidMap() {
        IOUtils.clearGUIDSuccessfulFetch();
    }

    @NonNull
    public static ConfigManagerImpl getInstance(@NonNull Context context) {
        // Double-checked locking: only the first caller's context is used, and contexts passed
        // later are ignored.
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
        // Returns a new Config on every call, but every one is given the same snapShots object.
        return new Config(appContext, domain, snapShots);
    }

    @Override
    public ConfigManager registerSdkIntoYconfig(String sdkName, String sdkVersion) {
        synchronized (sdks) {
            // A repeated name overwrites its version. The change reaches the server only with the
            // next fetch, which copies this map.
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
        settings.debug = debug;
    }

    @Override
    public void setFilterData(String key, String value) {
        // Hashtable throws on null, so a pair with a null side is silently dropped; a repeated key
        // overwrites its value.
        if (key != null && value != null) filterData.put(key, value);
    }

    @Override
    public void registerListener(ConfigManagerEventListener listener) {
        synchronized (eventListeners) {
            // contains compares with equals, so registering the same listener twice has no effect.
            if (!eventListeners.contains(listener)) eventListeners.add(listener);
        }
    }

    /**
     * Loads the cached config, then fetches through the state machine; listeners hear
     * onSetupFinished (FetchStatusListener). A later call (e.g. from {@link CookieChangeSetupObserver}
     * when the device cookie changes) fetches again.
     */
    @Override
    public void setup() {
        // On later calls, if the first setup has finished, this queues a plain SETUP fetch with no
        // FetchListener. If the first setup is still running, it does nothing.
        if (setupStarted) {
            if (setupFinished) executor.execute(() -> fetch(NetworkRequestType.SETUP, null));
            return;
        }
        setupStarted = true;
        // The observer is added only on the first call, because later calls return above.
        BCookieProviderFactory.getDefault(appContext).addCookieChangeObserver(new CookieChangeSetupObserver(this));
        executor.execute(() -> {
            JSONObject yuidMapping = IOUtils.readYUIDMapping();
            // The mapping's "latest" entry names the etag of the last stored payload. A missing
            // mapping gives an empty etag, optString gives empty for a missing key, and in either
            // case no cache is read.
            String eTag = yuidMapping == null ? "" : yuidMapping.optString("latest");
            String cached = Utils.isEmpty(eTag) ? null : IOUtils.readParsedData(eTag);
            if (cached != null) {
                try {
                    // The stored text is a Gson-serialized ParserResult. Only its payload field
                    // survives, because store is transient, and the payload is parsed lazily on
                    // first use.
                    ParserResult result = new Gson().fromJson(cached, ParserResult.class);
                    scheduledConfigUpdater.applyNewSchedule(result.getPropertyValues(), result.getExperimentsMetaInfo(),
                            result.getCheckPoints(), result.getLogString(), true);
                } catch (RuntimeException e) {
                    increaseErrorCounter();
                    Log.e("YCONFIG", "Exception while reading the cached config", e);
                }
            }
            // Setup's fetch differs from forceRefresh's only in its request type and in the false
            // passed to FetchStatusListener.
            fetch(NetworkRequestType.SETUP, new FetchStatusListener(this, false));
        });
    }

    @Override
    public void forceRefresh(ConfigManagerForceFetchListener listener) {
        // A null listener is allowed and only skips registration. Unlike registerListener, this
        // does not filter duplicates, so AccountImpl tells a twice-added listener twice.
        if (listener != null) {
            synchronized (forceFetchListeners) {
                forceFetchListeners.add(listener);
            }
        }
        // The fetch is queued even while another is running; fetch then parks it together with its
        // listener.
        executor.execute(() -> fetch(NetworkRequestType.FORCE_REFRESH, new FetchStatusListener(this, true)));
    }

    /** A config push asks for a new fetch. */
    public void handlePushAction(String action) {
        if (settings.isDebug()) Log.d("YCONFIG", "push action: " + action);
        // Passes no FetchListener, so no per-call listener hears how this fetch ends.
        executor.execute(() -> fetch(NetworkRequestType.PUSH, null));
    }

    /** Coming to the foreground refetches when the last good fetch is old. */
    @Override
    public void activityStart() {
        long last = settings.getTimeOfLastSuccessfulFetch();
        // Needs setup to have finished and no fetch in progress. Example: last success at
        // 1,000,000 and now 4,700,000 gives a gap of 3,700,000, which is more than 3,600,000, so a
        // FOREGROUND fetch is queued.
        if (setupFinished && !fetchInProgress && System.currentTimeMillis() - last > FOREGROUND_REFRESH_MILLIS) {
            executor.execute(() -> fetch(NetworkRequestType.FOREGROUND, null));
        }
    }

    @Override
    public void activityStop() {
        prefs().edit().putLong("last_stop", System.currentTimeMillis()).apply();
    }

    /**
     * This is the same "yconfig" preferences file that ConfigMeta and Experiments write to through
     * PREFS.
     */
    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    String endpoint() {
        // A non-empty system property wins; otherwise the YCONFIG_ENDPOINT resource is used. The
        // value is read on every fetch, so a change applies to the next fetch.
        String endpoint = System.getProperty("yconfig.endpoint");
        return Utils.isEmpty(endpoint) ? appContext.getString(R.string.YCONFIG_ENDPOINT) : endpoint;
    }

    /**
     * Starts one fetch through the state machine (Fetching, WaitingNextRetry, HandlingFetchResult,
     * Done); a request made while a fetch runs waits for it (processPendingRequests).
     */
    void fetch(NetworkRequestType type, FetchListener listener) {
        // The check and the set happen under one lock, so processPendingRequests and a concurrent
        // caller cannot both start a fetch. A parked request returns at once, and its listener
        // hears nothing until the request is rerun.
        synchronized (pendingRequests) {
            if (fetchInProgress) {
                pendingRequests.add(new Object[]{type, listener});
                return;
            }
            fetchInProgress = true;
        }
        String endpoint = endpoint();
        List<SdkInfo> sdkList = new ArrayList<>();
        // Copied under the map's lock, so a registration made during this fetch neither disturbs
        // the loop nor joins it halfway.
        synchronized (sdks) {
            for (Map.Entry<String, String> sdk : sdks.entrySet()) sdkList.add(new SdkInfo(sdk.getKey(), sdk.getValue()));
        }
        // The lower-cased type name uses Locale.ROOT, so FORCE_REFRESH always becomes
        // force_refresh whatever the device locale.
        ParameterProvider parameters = new ParameterProvider(appContext, sdkList, "", experiments.getLatestChangeIndex(),
                filterData, "", "", null, type, type.name().toLowerCase(Locale.ROOT));
        // An empty endpoint is passed as null, which leaves the choice of default to
        // TransportFactory.
        Transport transport = transportFactory.createTransport(Utils.isEmpty(endpoint) ? null : endpoint, parameters);
        if (transport instanceof HttpTransport) networkComCounter.incrementAndGet();
        if (settings.isDebug()) Log.d("YCONFIG", "fetch " + type + " from " + transport.getEndpoint());
        // fetchInProgress stays true after this returns, and the state machine now holds the
        // command, including its listener.
        stateMachine.requestTransitionTo(Fetching.class, new FetchCommand(transport, type, listener));
    }

    /** Runs the next request that waited for a fetch to end. */
    public void processPendingRequests() {
        final Object[] next;
        synchronized (pendingRequests) {
            // poll returns null when nothing is waiting, so each call runs at most one parked
            // request.
            next = pendingRequests.poll();
        }
        // The request is rerun through the executor. If another fetch started in between, fetch
        // parks it again at the back of the queue.
        if (next != null) executor.execute(() -> fetch((NetworkRequestType) next[0], (FetchListener) next[1]));
    }
}
