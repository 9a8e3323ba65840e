// Stand-in for the OnePush notification SDK (com.yahoo.onepush.notification), not served by any registry.
package com.yahoo.onepush.notification.registration;

import com.yahoo.onepush.notification.NotificationType;

import org.json.JSONObject;

/** Gets a registration's messages, and hears when its credential is no longer accepted. */
public interface IRegistrationMessageListener {
    void onMessage(String userId, NotificationType type, JSONObject message);

    void onInvalidCredential(Registration registration);
}
