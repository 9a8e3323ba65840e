package com.quatador.mobile.platform.phoenix.core;

import android.view.View;

/**
 * Holds no state, so one instance can serve any number of views.
 */
public final class FloatingNotificationClickListener implements View.OnClickListener {

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only reads the shared builder; the click has no other effect.
        FloatingNotification.Builder builder = FloatingNotification.Builder;
    }
}
