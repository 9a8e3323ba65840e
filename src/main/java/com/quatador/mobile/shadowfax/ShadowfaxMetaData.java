/*
 * Copies the id, sent time, sender and data map of a received push message into final fields;
 * analytics reads the message id from them.
 */
package com.quatador.mobile.shadowfax;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/** The tracking facts of one push message. */
public class ShadowfaxMetaData {
    public final String messageId;
    public final long sentTime;
    public final String from;
    public final Map<String, String> data;

    public ShadowfaxMetaData(String messageId, long sentTime, String from, Map<String, String> data) {
        this.messageId = messageId;
        this.sentTime = sentTime;
        this.from = from;
        this.data = data;
    }

    public static ShadowfaxMetaData from(RemoteMessage remoteMessage) {
        // A null message yields null rather than an empty object, and analytics then logs no
        // msg_id.
        return remoteMessage == null ? null : new ShadowfaxMetaData(remoteMessage.getMessageId(),
                remoteMessage.getSentTime(), remoteMessage.getFrom(), remoteMessage.getData());
    }
}
