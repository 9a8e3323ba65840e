/*
 * Keeps registration, topic subscriptions and user associations in memory and answers each request
 * through a callback posted to the main looper. register, manageSubscriptions and associate first
 * need a push token and otherwise fail with ERROR_NO_TOKEN; the two getters answer even without
 * one. injectMessage logs the message, records a received event and passes it to ShadowfaxFCM,
 * which fans it out to the notification modules' filters. The collections are synchronized
 * wrappers, and each iteration over one holds its lock.
 */
package com.quatador.mobile.shadowfax.fcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.quatador.mobile.shadowfax.AssociateRequest;
import com.quatador.mobile.shadowfax.Association;
import com.quatador.mobile.shadowfax.GetSubscriptionRequest;
import com.quatador.mobile.shadowfax.IRequestCallback;
import com.quatador.mobile.shadowfax.RegisterRequest;
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics;
import com.quatador.mobile.shadowfax.ShadowfaxMetaData;
import com.quatador.mobile.shadowfax.SubscribeRequest;
import com.quatador.mobile.shadowfax.Subscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the push channel's service: registration, topic subscriptions and user
 * associations are kept on the device, and every request is answered on the main thread.
 * Error code 2: the device has no push token yet.
 */
public class ShadowfaxFCMNotificationInjectionModule {
    static final String TAG = "ShadowfaxFCM";
    public static final int ERROR_NO_TOKEN = 2;
    final Context context;
    final int endpointType;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * LinkedHashSet keeps associations in first-added order, which getAssociations reports.
     * Association's value equality makes a repeated add a no-op.
     */
    final Set<Association> associations = Collections.synchronizedSet(new LinkedHashSet<>());
    /**
     * Keyed by Association value equality, so separately built requests with the same type and
     * value share one topic set.
     */
    final Map<Association, Set<String>> userSubscriptions = Collections.synchronizedMap(new java.util.HashMap<>());
    final Set<String> deviceSubscriptions = Collections.synchronizedSet(new LinkedHashSet<>());
    volatile String pushToken;
    volatile boolean registered;

    ShadowfaxFCMNotificationInjectionModule(Context context, String pushToken, int endpointType) {
        this.context = context;
        this.pushToken = pushToken;
        this.endpointType = endpointType;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void injectPushToken(String token) {
        // A null token is ignored, so once a token is set it can be replaced but not cleared.
        if (token != null) pushToken = token;
    }

    /**
     * Returns true after posting the error, telling the caller to stop. The check runs on the
     * calling thread, while the error arrives later on the main thread.
     */
    private boolean answerNoToken(IRequestCallback callback) {
        if (pushToken != null) return false;
        mainHandler.post(() -> callback.onError(ERROR_NO_TOKEN, "no push token"));
        return true;
    }

    public void register(RegisterRequest request, IRequestCallback callback) {
        if (answerNoToken(callback)) return;
        registered = true;
        mainHandler.post(callback::onSuccess);
    }

    public void manageSubscriptions(SubscribeRequest request, IRequestCallback callback) {
        if (answerNoToken(callback)) return;
        Set<String> target;
        if (request.association == null) {
            target = deviceSubscriptions;
        } else {
            // Lookup and insert run under the map's lock so two requests for the same new user
            // cannot each create a set and lose one set's topics.
            synchronized (userSubscriptions) {
                target = userSubscriptions.get(request.association);
                if (target == null) userSubscriptions.put(request.association, target = Collections.synchronizedSet(new LinkedHashSet<>()));
            }
        }
        // Adds run before removes, so a tag in both lists ends up unsubscribed; for example,
        // subscribe [a, b] with unsubscribe [b] leaves just a.
        target.addAll(request.subscribeTags);
        target.removeAll(request.unsubscribeTags);
        mainHandler.post(callback::onSuccess);
    }

    public void associate(AssociateRequest request, IRequestCallback callback) {
        if (answerNoToken(callback)) return;
        // Any operation string other than delete adds the association; deleting one that is not
        // present changes nothing but still reports success.
        if (AssociateRequest.OPERATION_DELETE.equals(request.operation)) associations.remove(request.association);
        else associations.add(request.association);
        mainHandler.post(callback::onSuccess);
    }

    public void getAssociations(IRequestCallback.GetAssociationCallback callback) {
        // The copy is taken now, on the calling thread, so the callback gets a snapshot that later
        // changes don't touch.
        List<Association> result = new ArrayList<>(associations);
        mainHandler.post(() -> callback.onSuccess(result));
    }

    /** With no request: the device's topics; else the topics of the request's user. */
    public void getSubscriptions(GetSubscriptionRequest request, IRequestCallback.IGetSubscriptionCallback callback) {
        List<Subscription> result = new ArrayList<>();
        // A user with no stored set yields null here, and the callback then gets an empty list.
        Set<String> topics = request == null || request.association == null ? deviceSubscriptions : userSubscriptions.get(request.association);
        if (topics != null) {
            // Iterating a synchronized set needs its lock held; otherwise a concurrent add could
            // throw ConcurrentModificationException.
            synchronized (topics) {
                // Each subscription carries the request's association, which is null for device
                // topics.
                for (String topic : topics) result.add(new Subscription(topic, request == null ? null : request.association));
            }
        }
        mainHandler.post(() -> callback.onSuccess(result));
    }

    /** A push message reached the app: it is recorded and handed to the matching notification filters. */
    public void injectMessage(RemoteMessage remoteMessage) {
        Log.d(TAG, "message " + remoteMessage.getMessageId() + " " + remoteMessage.getData());
        // Every injected message is recorded with type text and no extra parameters, whatever its
        // payload.
        ShadowfaxAnalytics.logNotificationReceivedEvent(ShadowfaxMetaData.from(remoteMessage), "text", Collections.emptyMap());
        // Dispatch runs synchronously on the caller's thread; only the filters' listener calls are
        // posted to each notification module's handler.
        ShadowfaxFCM.getInstance(context).dispatch(remoteMessage);
    }
}
