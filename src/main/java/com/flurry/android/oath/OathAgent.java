package com.flurry.android.oath;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.flurry.android.FlurryEventRecordStatus;
import com.flurry.sdk.a_2;
import com.flurry.sdk.ak;
import com.flurry.sdk.al;
import com.flurry.sdk.cx;
import com.flurry.sdk.dy;
import com.flurry.sdk.n_2;
import com.flurry.sdk.o_2;

import java.util.Locale;
import java.util.Map;

/**
 * Static entry points; each public method first checks the device SDK version and does nothing (or
 * returns kFlurryEventFailed) when it is older than JELLY_BEAN.
 */
public final class OathAgent {

    private static GUIDFetchListener guidFetchListener;

    /**
     * Subscribed only while a GUID request is waiting; any update simply retries fetchGuid, which
     * unsubscribes it once an id is found.
     */
    private static final o_2<ak> idProviderListener = new o_2() {
        @Override
        public final void a(Object obj) {
            OathAgent.onIdProviderUpdated();
        }
    };

    /**
     * Intercepts the update of Id provider to get GUID from Flurry.
     */
    public static void onIdProviderUpdated() {
        fetchGuid();
    }

    /**
     * Fetch GUID from Flurry, and use the registered listener to return the value.
     */
    private synchronized static void fetchGuid() {
        // Synchronized on the class, so once a listener has been called and cleared, a second call
        // finds it null and calls nothing. A missing id returns before the reset, keeping the
        // listener and subscription for a later update.
        final String androidInstallationId = (String) n_2.a().h.a().a().get(al.AndroidInstallationId);
        if (androidInstallationId == null) {
            cx.a(5, "OathAgent", "Can't get GUID from Flurry");
            return;
        }

        // Uses the platform default charset.
        final byte[] androidInstallationIdBytes = androidInstallationId.getBytes();
        // With no listener the GUID is not computed, but the reset and unsubscribe below still
        // run.
        if (guidFetchListener != null) {
            String guid = dy.a(androidInstallationIdBytes);
            cx.a(3, "OathAgent", "GUID: " + guid);
            guidFetchListener.onGUIDFetched(guid);
        }

        // Reset listener no matter sent out event or not.
        guidFetchListener = null;
        // Registered idProviderListener need to be unsubscribe after use.
        n_2.a().h.unsubscribe(idProviderListener);
    }

    /**
     * Checks the device SDK version against {@link Build.VERSION_CODES#JELLY_BEAN}.
     *
     * @return true if device SDK version is high enough.
     */
    private static boolean checkSdkVersion() {
        if (!dy.a(Build.VERSION_CODES.JELLY_BEAN)) {
            cx.b("OathAgent", "Device SDK Version older than " + Build.VERSION_CODES.JELLY_BEAN);
            return false;
        }
        return true;
    }

    /**
     * Check Device SDK and log meaningful messages if necessary.
     *
     * @return true if device SDK version is high enough.
     */
    private static boolean checkSdkVersionWithLog() {
        if (!dy.a(Build.VERSION_CODES.JELLY_BEAN)) {
            cx.b("OathAgent",
                    String.format(Locale.getDefault(), "Device SDK Version older than %d", Build.VERSION_CODES.JELLY_BEAN));
            return false;
        }
        return true;
    }


    /**
     * This is an interface with a callback function to get GUID returned from Flurry SDK.
     */
    public interface GUIDFetchListener {
        /**
         * Callback function to retrieve GUID.
         */
        void onGUIDFetched(String guid);
    }

    /**
     * End a timed event.
     * @param eventId Unique id of the timed event
     * @param eventName Name of the timed event
     */
    @Deprecated
    public static void endTimedEvent(@NonNull final String eventName, @NonNull final String eventId) {
        if (!checkSdkVersionWithLog()) {
            return;
        }
        a_2.a().b(eventName, eventId);
    }

    /**
     * Log an event.
     * @param eventId  Unique id of the event
     * @param eventName Name of the event
     */
    @Deprecated
    @NonNull
    public static FlurryEventRecordStatus logEvent(@NonNull final String eventName, @NonNull final String eventId) {
        // Preset to failure so the version check can return it directly.
        FlurryEventRecordStatus kFlurryEventFailed = FlurryEventRecordStatus.kFlurryEventFailed;
        if (!checkSdkVersionWithLog()) {
            return kFlurryEventFailed;
        }
        return a_2.a().a(eventName, eventId);
    }

    /**
     * Get GUID from Flurry asynchronously. If the GUID is already available the listener is called at once,
     * otherwise it is called once the ID provider is ready.
     */
    public static void registerGUIDFetchListener(GUIDFetchListener guidFetchListener) {
        if (!checkSdkVersion()) {
            return;
        }

        // Replaces any listener still waiting; only the latest one is called.
        OathAgent.guidFetchListener = guidFetchListener;
        if (n_2.a().h.c()) {
            // if GUID is available
            cx.a(3, "OathAgent", "GUID is available now");
            fetchGuid();
        } else {
            cx.a("OathAgent", "Waiting for ID provider.");
            n_2.a().h.subscribe(idProviderListener);
        }
    }


    /**
     * Only checks the device SDK version; no session is started here.
     */
    public static void startSessionImmediately(Context context, String accessKey) {
        if (!checkSdkVersion()) {
            return;
        }
    }

    /**
     * End a timed event.
     * @param eventId Unique id of the timed event
     * @param eventName Name of the timed event
     * @param eventParams params
     */
    @Deprecated
    public static void endTimedEvent(@NonNull final String eventName, @NonNull Map<String, String> eventParams, @NonNull final String eventId) {
        if (!checkSdkVersionWithLog()) {
            return;
        }
        a_2.a().b(eventName, eventParams, eventId);
    }

    /**
     * Log an event with parameters.
     * @param eventId  Unique id of the event
     * @param eventName Name of the event
     * @param eventParams params
     */
    @Deprecated
    @NonNull
    public static FlurryEventRecordStatus logEvent(@NonNull String eventName, @NonNull Map<String, String> eventParams,
                                                   @NonNull String eventId) {
        FlurryEventRecordStatus kFlurryEventFailed = FlurryEventRecordStatus.kFlurryEventFailed;
        if (!checkSdkVersionWithLog()) {
            return kFlurryEventFailed;
        }

        // A null name fails without calling through.
        if (eventName == null) {
            cx.b("OathAgent", "String eventId passed to logEvent was null.");

            return kFlurryEventFailed;
        }

        // Null parameters are only logged; the call proceeds with a null map.
        if (eventParams == null) {
            cx.c("OathAgent", "String parameters passed to logEvent was null.");
        }

        return a_2.a().a(eventName, eventParams, eventId);
    }
}
