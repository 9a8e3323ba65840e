package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

/**
 * Shows nothing. Use it wherever a NotificationHandler is required.
 */
public final class NoOpPendingNotificationListener implements ActivityLifecycleDetector.NotificationHandler {
    public NoOpPendingNotificationListener() {
    }

    @Override
    public void showPendingNotification(Context context) {
        // nop
    }
}
