/*
 * Declares the push messaging contract that the app codes against. init takes the environment, an
 * error logger and a listener, which then hears the init outcome, new push tokens and incoming
 * messages. Topic subscriptions and user associations, including tags on an association, are
 * changed through requests that answer in callbacks carrying an Exception?. Notification lifecycle
 * events are logged with optional string parameters.
 */
package com.yahoo.mobile.client.android.abu.notification

import android.app.Application
import com.google.firebase.messaging.RemoteMessage
import java.net.HttpCookie

/**
 * The push messaging SDK as the app uses it (registration, topic and association subscriptions,
 * notification events); ShadowfaxSdkManager implements it.
 */
interface MessageSdkManager {
    enum class Environment {
        STAGING,
        PRODUCTION,
    }

    /**
     * raw holds the type's string form, which Yahoo.namespace returns.
     */
    enum class AssociationType(val raw: String) {
        YAHOO("yahoo"),
    }

    /**
     * A user identity that messages can be addressed to.
     */
    sealed class Association(val type: AssociationType, val value: String) {
        /**
         * A signed-in account, authenticated with its access token ([value]) and A cookies.
         */
        class Yahoo(val guid: String, token: String, val aCookies: List<HttpCookie>) :
            Association(AssociationType.YAHOO, token) {
            /**
             * This is always "yahoo" for this subclass, since its type is fixed to YAHOO.
             */
            val namespace: String
                get() = type.raw
        }
    }

    interface MessageSdkManagerListener {
        fun onMessageSdkManagerInitialized(isSuccess: Boolean, exception: Exception?)

        fun onNewToken(token: String)

        fun onMessageReceived(remoteMessage: RemoteMessage)
    }

    fun init(
        application: Application,
        environment: Environment,
        errorLogger: (String, Exception?) -> Unit,
        listener: MessageSdkManagerListener
    )

    fun retryInitIfNeed()

    fun getPushToken(): String?

    fun injectMessage(remoteMessage: RemoteMessage)

    /**
     * Adds and removes topics in one request, and listener reports once for the whole change.
     */
    fun requestTopicSubscription(
        addTopics: Collection<String>,
        removeTopics: Collection<String>,
        listener: (Exception?) -> Unit
    )

    fun addAssociation(association: Association, callback: (Exception?) -> Unit)

    fun removeAssociation(association: Association, callback: (Exception?) -> Unit)

    /**
     * The answer is a nullable Boolean passed with the exception, so callers must handle it being
     * null.
     */
    fun hasAssociation(association: Association, callback: (hasAssociation: Boolean?, Exception?) -> Unit)

    fun subscribeTagOnAssociation(tags: Collection<String>, association: Association, callback: (ex: Exception?) -> Unit)

    fun unsubscribeTagOnAssociation(tags: Collection<String>, association: Association, callback: (Exception?) -> Unit)

    fun logSubscribeEvent(topic: String)

    fun logUnsubscribeEvent(topic: String)

    fun logNotificationFiredEvent(messageText: String, remoteMessage: RemoteMessage, optionalParams: Map<String, String>)

    /**
     * Unlike the fired event, remoteMessage may be null here.
     */
    fun logNotificationEngagedEvent(messageText: String, remoteMessage: RemoteMessage?, optionalParams: Map<String, String>)

    fun logLocalNotificationFiredEvent(messageText: String, optionalParams: Map<String, String>)

    fun logLocalNotificationEngagedEvent(messageText: String, optionalParams: Map<String, String>)

    fun logDiscardNotificationEvent(
        messageText: String,
        remoteMessage: RemoteMessage,
        errorType: String,
        optionalParams: Map<String, String>
    )
}
