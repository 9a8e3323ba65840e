package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

/**
 * Push channel of the sign-in core: accounts are subscribed to it for account-key notifications.
 */
public interface INotificationManager {
    void subscribe(@NonNull IAccount account);
}
