package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationFilter
import org.json.JSONException
import org.json.JSONObject

/**
 * Turns a push message's data into JSON and hands it to [listener], dropping repeats: a message whose
 * message or notification id [PushMessageDeduper] has already seen is not delivered again.
 */
class PushMessageListenerDedupDecorator(
    private val listener: (JSONObject) -> Unit,
    context: Context
) : ShadowfaxFCMNotificationFilter.INotificationListener {

    private val deduper = PushMessageDeduper.getInstance(context)

    override fun onNotificationReceived(remoteMessage: RemoteMessage) {
        val message = toJson(remoteMessage.data)
        if (deduper.isDuplicate(message)) return
        // Recorded before delivery, so a repeat that comes in meanwhile is dropped.
        deduper.recordMessage(message)
        listener(message)
    }

    companion object {
        /** The data's values as JSON; a value holding a JSON object (e.g. "meta") becomes that object. */
        @JvmStatic
        fun toJson(data: Map<String, String>): JSONObject {
            val json = JSONObject()
            for ((key, value) in data) {
                val trimmed = value.trim()
                json.put(
                    key,
                    if (trimmed.startsWith("{")) {
                        try {
                            JSONObject(trimmed)
                        } catch (e: JSONException) {
                            value
                        }
                    } else {
                        value
                    }
                )
            }
            return json
        }
    }
}
