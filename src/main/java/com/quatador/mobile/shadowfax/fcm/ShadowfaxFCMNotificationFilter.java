package com.quatador.mobile.shadowfax.fcm;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Matches push messages by a path into their data (the first step is a data key, later steps walk
 * the JSON held there) and an expected value; a match goes to the filter's listener.
 */
public class ShadowfaxFCMNotificationFilter {

    public interface INotificationListener {
        void onNotificationReceived(RemoteMessage remoteMessage);
    }

    final List<String> path = new ArrayList<>();
    String expected;
    INotificationListener listener;

    public ShadowfaxFCMNotificationFilter withNextPath(String step) {
        path.add(step);
        return this;
    }

    public ShadowfaxFCMNotificationFilter withEqual(String value) {
        expected = value;
        return this;
    }

    public void setNotificationListener(INotificationListener listener) {
        this.listener = listener;
    }

    public INotificationListener getNotificationListener() {
        return listener;
    }

    public boolean matches(RemoteMessage remoteMessage) {
        if (path.isEmpty()) return expected == null;
        Object value = remoteMessage.getData().get(path.get(0));
        for (int i = 1; i < path.size() && value != null; i++) {
            try {
                JSONObject json = value instanceof JSONObject ? (JSONObject) value : new JSONObject(String.valueOf(value));
                value = json.opt(path.get(i));
            } catch (JSONException e) {
                return false;
            }
        }
        return value != null && Objects.equals(expected, String.valueOf(value));
    }
}
