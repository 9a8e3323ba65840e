/*
 * Filters push registration messages before passing them on: a message the deduper has already
 * recorded is dropped, and a new one is recorded, then forwarded. Credential problems pass
 * straight through, and both fields must be set before the first call since nothing here assigns
 * them.
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

import com.yahoo.onepush.notification.NotificationType;
import com.yahoo.onepush.notification.registration.IRegistrationMessageListener;
import com.yahoo.onepush.notification.registration.Registration;

import org.json.JSONObject;

public final class RegistrationMessageListener implements IRegistrationMessageListener {
    public CometMessageListener listener;
    public PushMessageDeduper duplicateChecker;

    @Override
    public void onMessage(String registrationId, NotificationType type, @NonNull JSONObject jsonObject) {
        if (jsonObject != null && !duplicateChecker.isDuplicate(jsonObject)) {
            // Recording before forwarding means a repeat of this message is dropped even if the
            // listener throws.
            duplicateChecker.recordMessage(jsonObject);
            listener.onMessage(registrationId, type, jsonObject);
        }
    }

    @Override
    public void onInvalidCredential(Registration registration) {
        listener.onInvalidCredential(registration);
    }
}
