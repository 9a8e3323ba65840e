package com.yahoo.mobile.client.android.newsabu.io.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts services without letting the platform's refusals reach the caller.
 */
public final class ServiceUtils {

    private static final String TAG = "ServiceUtils";

    private ServiceUtils() {
    }

    /**
     * Starts the service named by the intent. Returns false when there is no context, when no
     * service answers the intent, or when the platform refuses the start (for example an app in
     * the background, which throws IllegalStateException, or a missing permission).
     */
    public static boolean startServiceSafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            return context.startService(intent) != null;
        } catch (IllegalStateException | SecurityException e) {
            Log.w(TAG, "Could not start service for " + intent.getAction(), e);
            return false;
        }
    }
}
