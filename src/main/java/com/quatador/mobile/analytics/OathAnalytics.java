/*
 * Gives the app its analytics entry points: a builder whose init records the space id and log
 * level and starts counting started activities, static calls that write events and telemetry to
 * the Android log, and global parameters shown with each event. All state is static and shared
 * across threads: the global parameters live in a concurrent map and the scalars are volatile.
 * Telemetry calls write only after enableTelemetry(true), and every message passes the log level
 * check in log.
 */
package com.quatador.mobile.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.flurry.android.FlurryModule;

import java.net.HttpCookie;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the analytics sdk's entry point: events, telemetry and global parameters are
 * written to the log; no data leaves the device.
 */
public final class OathAnalytics {
    private static final String TAG = "OathAnalytics";
    /**
     * Null keys and values are dropped before put because ConcurrentHashMap rejects nulls.
     */
    private static final Map<String, Object> globalParameters = new ConcurrentHashMap<>();
    private static volatile String spaceId;
    private static volatile boolean telemetryEnabled;
    /**
     * Number of activities started and not yet stopped; above zero means the app is in the
     * foreground.
     */
    private static volatile int startedActivities;
    private static volatile Config.LogLevel logLevel = Config.LogLevel.NONE;

    private OathAnalytics() {
    }

    /** Told when an asynchronous analytics call has finished; status 0 is success. */
    public interface CompletionCallback {
        void onCompleted(int status);
    }

    public static Builder with(Context context, String flurryKey, long spaceId) {
        return new Builder(context, flurryKey, spaceId);
    }

    /** Without a Flurry key (CommonModule's form). */
    public static Builder with(Context context, long spaceId) {
        return new Builder(context, null, spaceId);
    }

    public static final class Builder {
        final Context context;
        final String flurryKey;
        final long spaceId;
        /**
         * Values init uses when the matching setters are not called.
         */
        Config.Environment environment = Config.Environment.PRODUCTION;
        Config.Flavor flavor = Config.Flavor.PRODUCTION;
        Config.LogLevel logLevel = Config.LogLevel.NONE;
        List<FlurryModule> flurryModules;

        Builder(Context context, String flurryKey, long spaceId) {
            this.context = context;
            this.flurryKey = flurryKey;
            this.spaceId = spaceId;
        }

        public Builder environment(Config.Environment environment) {
            this.environment = environment;
            return this;
        }

        public Builder flavor(Config.Flavor flavor) {
            this.flavor = flavor;
            return this;
        }

        public Builder logLevel(Config.LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder flurryModules(List<FlurryModule> flurryModules) {
            this.flurryModules = flurryModules;
            return this;
        }

        public void init() {
            // The ad module starts only when a key was given; with(context, spaceId) passes null
            // and skips it.
            if (flurryKey != null) com.flurry.android.impl.ads.FlurryAdModuleInternal.start(context);
            // Stored as text, so applicationSpaceId returns 12345L as "12345".
            OathAnalytics.spaceId = String.valueOf(spaceId);
            OathAnalytics.logLevel = logLevel;
            // Registration needs an Application; if the application context is not one, no tracker
            // runs and isAppForeground stays false.
            if (context.getApplicationContext() instanceof Application) {
                ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ForegroundTracker());
            }
        }
    }

    static final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityStarted(Activity activity) { startedActivities++; }
        /**
         * Clamped at zero so a stop without a counted start, such as an activity started before
         * init, cannot make the count negative.
         */
        @Override public void onActivityStopped(Activity activity) { startedActivities = Math.max(0, startedActivities - 1); }
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    /** The app's space id given to {@link #with}, or null before init. */
    public static String applicationSpaceId() {
        return spaceId;
    }

    public static boolean isAppForeground() {
        return startedActivities > 0;
    }

    /**
     * This flag alone gates logTelemetryEvent and logTelemetry; it starts false.
     */
    public static void enableTelemetry(Context context, boolean enable) {
        telemetryEnabled = enable;
    }

    public static void enableComscore() {
        log("comscore enabled");
    }

    public static void setGlobalParameter(String key, Object value) {
        if (key != null && value != null) globalParameters.put(key, value);
    }

    public static void removeGlobalParameterWithKey(String key) {
        if (key != null) globalParameters.remove(key);
    }

    /**
     * The global parameters are printed as they stand at the moment of the call.
     */
    public static void logEvent(String eventName, Config.EventType type, Config.EventTrigger trigger, EventParamMap params) {
        log("event " + eventName + " " + type + "/" + trigger + " " + params + " globals " + globalParameters);
    }

    public static void logTelemetryEvent(String eventName, Map<String, String> params, boolean ignoreSampling) {
        if (telemetryEnabled) log("telemetry event " + eventName + " " + params);
    }

    public static void logTelemetry(String eventName, String url, long duration, int statusCode, TelemetryParamMap params) {
        if (telemetryEnabled) log("telemetry " + eventName + " " + url + " " + duration + "ms " + statusCode + " " + params);
    }

    /** The analytics cookie for web views; the stand-in holds none. */
    public static HttpCookie getWVCookie() {
        return null;
    }

    /** Attaches the analytics cookies to the web view (none here) and reports success. */
    public static void trackWebView(WebView webView, CompletionCallback callback) {
        // A non-null callback hears success (0) at once, on the calling thread.
        if (callback != null) callback.onCompleted(0);
    }

    private static void log(String message) {
        // At level NONE a message is still written when the tag is loggable at DEBUG, for example
        // after setting the log.tag.OathAnalytics system property to DEBUG.
        if (logLevel != Config.LogLevel.NONE || Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, message);
    }
}
