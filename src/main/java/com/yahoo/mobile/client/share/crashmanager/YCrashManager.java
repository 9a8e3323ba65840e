/*
 * Keeps static crash context shared across threads: breadcrumbs in a bounded queue and tags in an
 * ordered map, each locked on itself, plus a user name and app id. initialize installs a default
 * uncaught-exception handler that writes these into a text report and then passes the exception to
 * the handler installed before it. Breadcrumbs and handled exceptions also go to the optional
 * delegate.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Crash manager: keeps the last breadcrumbs, tags and user name, logs handled exceptions and, once
 * initialized, writes a report of each uncaught exception to the app's files dir before the
 * previous handler runs.
 */
public final class YCrashManager {
    /** Receives the breadcrumbs and handled exceptions as well, e.g. a performance monitor. */
    public interface Delegate {
        void leaveBreadcrumb(String breadcrumb);

        void logHandledException(Throwable throwable);
    }

    private static final String TAG = "YCrashManager";
    private static final int MAX_BREADCRUMBS = 100;
    private static final ArrayDeque<String> breadcrumbs = new ArrayDeque<>();
    /**
     * Keeps insertion order, so a report lists tags in the order first set; setting an existing
     * key replaces its value in place.
     */
    private static final Map<String, String> tags = new LinkedHashMap<>();
    private static volatile Delegate delegate;
    private static volatile String username;
    private static volatile String appId;
    private static Application application;

    private YCrashManager() {}

    public static synchronized void initialize(Application app, String applicationId) {
        // A second call is ignored, so the handler is installed once and never wraps itself.
        if (application != null) return;
        application = app;
        appId = applicationId;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            writeReport(thread, throwable);
            // The earlier handler still gets the exception, after the report is on disk.
            if (previous != null) previous.uncaughtException(thread, throwable);
        });
    }

    public static void setDelegate(Delegate crashDelegate) {
        delegate = crashDelegate;
    }

    public static void leaveBreadcrumb(String breadcrumb) {
        synchronized (breadcrumbs) {
            // A full queue drops its oldest entry, so after 101 calls the first breadcrumb is gone
            // and 100 remain.
            if (breadcrumbs.size() == MAX_BREADCRUMBS) breadcrumbs.removeFirst();
            // Only the stored copy carries the millisecond timestamp; the delegate gets the bare
            // text.
            breadcrumbs.addLast(System.currentTimeMillis() + " " + breadcrumb);
        }
        // Reading the volatile field once makes the null check and the call see the same delegate.
        Delegate d = delegate;
        if (d != null) d.leaveBreadcrumb(breadcrumb);
    }

    public static void logHandledException(Throwable throwable) {
        Log.w(TAG, "handled exception", throwable);
        Delegate d = delegate;
        if (d != null) d.logHandledException(throwable);
    }

    public static void logException(Throwable throwable, YCrashSeverity severity) {
        leaveBreadcrumb("exception " + severity + ": " + throwable);
        logHandledException(throwable);
    }

    public static void setTag(String key, String value) {
        synchronized (tags) {
            tags.put(key, value);
        }
    }

    public static void setUsername(String name) {
        username = name;
    }

    private static void writeReport(Thread thread, Throwable throwable) {
        Application app = application;
        // Nothing is written before initialize has run.
        if (app == null) return;
        File dir = new File(app.getFilesDir(), "ycrash");
        if (!dir.isDirectory() && !dir.mkdirs()) return;
        // Each report gets its own file named by the current time in milliseconds. Any write error
        // is only logged, so the earlier handler still runs.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".txt")))) {
            out.println("app: " + appId);
            out.println("thread: " + thread.getName());
            out.println("user: " + username);
            synchronized (tags) {
                for (Map.Entry<String, String> e : tags.entrySet()) out.println("tag " + e.getKey() + "=" + e.getValue());
            }
            synchronized (breadcrumbs) {
                for (String b : breadcrumbs) out.println("breadcrumb " + b);
            }
            throwable.printStackTrace(out);
        } catch (Exception e) {
            Log.e(TAG, "could not write crash report", e);
        }
    }
}
