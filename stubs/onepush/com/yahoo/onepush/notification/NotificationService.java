// Stand-in for the OnePush notification SDK (com.yahoo.onepush.notification), not served by any registry.
package com.yahoo.onepush.notification;

import android.content.Context;

import com.yahoo.onepush.notification.registration.IRegisterOperationListener;
import com.yahoo.onepush.notification.registration.IRegistrationMessageListener;
import com.yahoo.onepush.notification.registration.RegisterOperationContext;
import com.yahoo.onepush.notification.registration.Registration;
import com.yahoo.onepush.notification.registration.credential.ICookiesExpired;
import com.yahoo.onepush.notification.registration.credential.YahooGUIDCredential;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One producer's notification service. This stand-in has no comet server: a register call is
 * accepted and kept, and no message ever arrives.
 */
public class NotificationService {
    private static final String TAG = "NotificationService";
    private static final Map<String, NotificationService> INSTANCES = new ConcurrentHashMap<>();
    private static volatile Context appContext;

    private final String producerId;
    private final Map<String, Registration> registrations = new ConcurrentHashMap<>();
    private final Map<String, ICookiesExpired> cookiesExpiredListeners = new ConcurrentHashMap<>();
    private final Map<String, IRegistrationMessageListener> messageListeners = new ConcurrentHashMap<>();

    private NotificationService(String producerId) {
        this.producerId = producerId;
    }

    public static void initialize(Context context, Log.Level level) {
        appContext = context.getApplicationContext();
    }

    public static NotificationService getInstance(String producerId, String producerKey) {
        if (producerId == null || producerId.isEmpty()) {
            throw new IllegalArgumentException("producer id is empty");
        }
        NotificationService service = INSTANCES.get(producerId);
        if (service == null) {
            service = new NotificationService(producerId);
            NotificationService previous = INSTANCES.putIfAbsent(producerId, service);
            if (previous != null) {
                service = previous;
            }
        }
        return service;
    }

    public void register(YahooGUIDCredential credential, NotificationType type, IRegisterOperationListener listener,
                         ICookiesExpired cookiesExpired, boolean useNewEndpoint) {
        if (credential == null || credential.getCookies() == null || credential.getCookies().isEmpty()) {
            throw new IllegalArgumentException("credential has no cookies");
        }
        Registration registration = new Registration(credential.getGUID(), type,
                "/" + producerId + "/" + credential.getGUID());
        registrations.put(credential.getGUID(), registration);
        if (cookiesExpired != null) {
            cookiesExpiredListeners.put(credential.getGUID(), cookiesExpired);
        }
        Log.i(TAG, "registered " + registration);
        if (listener != null) {
            listener.onComplete(new RegisterOperationContext(OperationError.ERR_OK, null), registration);
        }
    }

    /**
     * The listener is stored by user id, but this stub never calls it, so no message or
     * invalid-credential event ever arrives, whereas the SDK delivers the registration's channel
     * messages to it.
     */
    public void listenToRegistration(Registration registration, IRegistrationMessageListener listener) {
        if (registration != null && listener != null) {
            messageListeners.put(registration.getUserId(), listener);
        }
    }
}
