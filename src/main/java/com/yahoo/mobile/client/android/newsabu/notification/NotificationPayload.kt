/*
 * Holds a parsed push message with its source RemoteMessage, exposing topicId and guid shortcuts
 * and handing template lookups to the optional topic data.
 */
package com.yahoo.mobile.client.android.newsabu.notification

import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

data class NotificationPayload(
    val title: String,
    val summary: String,
    val description: String,
    val action: Action,
    val image: String?,
    val topicData: TopicData?,
    val meta: Meta,
    val metadata: JSONObject?,
    val remoteMessage: RemoteMessage
) {
    val topicId = action.topicId
    val guid = meta.guid

    /**
     * Both template helpers return null when topicData is null.
     */
    fun getDescByTemplateParameters(parameters: Array<String>) = topicData?.getDescriptionByTemplateParameters(parameters)

    fun getParametersForTemplateKey(templateKey: String) = topicData?.getParametersForTemplateKey(templateKey)
}
