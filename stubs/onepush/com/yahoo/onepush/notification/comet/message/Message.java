// Stand-in for the OnePush notification SDK's comet (Bayeux) message (com.yahoo.onepush.notification.comet.message.Message).
package com.yahoo.onepush.notification.comet.message;

import org.json.JSONObject;

/** One Bayeux message: a JSON object whose "channel" names where it goes (e.g. "/meta/handshake"). */
public class Message {
    private final JSONObject jsonObject;

    public Message(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getChannel() {
        return jsonObject.optString("channel", null);
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return jsonObject.toString();
    }
}
