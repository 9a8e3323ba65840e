package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

/**
 * Shows nothing. Use it wherever a PendingNotificationListener is required.
 */
public final class NoOpPendingNotificationListener implements NotificationHelper.PendingNotificationListener {
    public NoOpPendingNotificationListener() {
    }

    @Override
    public void showPendingNotification(Context context) {
        // nop
    }
}
