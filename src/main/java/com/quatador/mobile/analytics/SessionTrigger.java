package com.quatador.mobile.analytics;

import android.app.Activity;
import android.net.Uri;

/** What started an app session. */
public final class SessionTrigger {
    private SessionTrigger() {
    }

    public enum Type { LAUNCHER, DEEP_LINK, NOTIFICATION, WIDGET }

    /** The app or page that sent the activity's intent, or null. */
    public static String getReferrer(Activity activity) {
        Uri referrer = activity == null ? null : activity.getReferrer();
        return referrer == null ? null : referrer.toString();
    }
}
