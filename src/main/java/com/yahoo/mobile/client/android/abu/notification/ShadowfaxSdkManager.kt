/*
 * Wraps a push-notification SDK module behind the MessageSdkManager interface, using Firebase
 * Cloud Messaging for the device token. init creates the module and asks Firebase for a token.
 * setFcmToken then injects that token and starts a single registration, whose result goes to the
 * listener as the initialization outcome. Subscription and association calls go through wrappers
 * that retry one failed request when shouldRetry allows it, and then map the result to an
 * Exception? callback. Shared state lives in this singleton object: the module, the token and the
 * registering flag. Most public calls need init to have set the lateinit fields first.
 */
package com.yahoo.mobile.client.android.abu.notification

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.AssociateRequest
import com.quatador.mobile.shadowfax.GetSubscriptionRequest
import com.quatador.mobile.shadowfax.IRequestCallback
import com.quatador.mobile.shadowfax.RegisterRequest
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.quatador.mobile.shadowfax.ShadowfaxMetaData
import com.quatador.mobile.shadowfax.SubscribeRequest
import com.quatador.mobile.shadowfax.Subscription
import com.quatador.mobile.shadowfax.UserInformationAlreadySetException
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCM
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationInjectionModule
import com.yahoo.mobile.client.android.abu.common.utils.ConnectivityUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal object ShadowfaxSdkManager: MessageSdkManager {
    /**
     * endpointType is passed unchanged to createNotificationInjectionModule in init to select the
     * backend.
     */
    enum class ShadowfaxEnv(internal val endpointType: Int) {
        STAGING(2),
        PRODUCTION(1)
    }

    /**
     * Besides holding the environment, its initialization marks that init has begun, so a second
     * init call returns early.
     */
    private lateinit var environment: ShadowfaxEnv
    private lateinit var errorLogger: (message: String, ex: Exception?) -> Unit
    private lateinit var module: ShadowfaxFCMNotificationInjectionModule
    /**
     * Set before a register request is sent and cleared only when that request fails, so token
     * updates and retryInitIfNeed never start a second registration while one is pending or done.
     */
    private var isRegisteringOrRegistered: Boolean = false
    /**
     * May be set by onNewToken before init runs; init then hands it to the new module.
     */
    private var fcmToken: String? = null
    private lateinit var messagingSdkManagerListener: MessageSdkManager.MessageSdkManagerListener

    /**
     * Prefixes the current thread name because callbacks here arrive from Firebase tasks, SDK
     * callbacks and the main coroutine scope.
     */
    private fun log(msg: String, ex: Exception? = null) {
        Log.d("ShadowfaxSdkManager", "[${Thread.currentThread().name}]: $msg", ex)
    }

    /**
     * Builds "error for <request> - <code> - <message>" and hands it with this exception to
     * errorLogger, so init must have run before any request error is reported.
     */
    private fun ShadowfaxException.log(tag: String) {
        val msg = "error for $reqName - ${requestErrorCode} - ${errorMsg}"
        errorLogger(msg, this)

        if (requestErrorCode == 1) {
            ConnectivityUtils.isConnected()
        }
    }

    /**
     * Mutates and returns the same builder, so calls can be chained or the return ignored; an
     * empty collection adds nothing.
     */
    private fun addSubscribeTags(builder: SubscribeRequest.Builder, tags: Collection<String>): SubscribeRequest.Builder {
        tags.forEach { builder.addSubscribeTag(it, null) }
        return builder
    }

    private fun addUnsubscribeTags(builder: SubscribeRequest.Builder, tags: Collection<String>): SubscribeRequest.Builder {
        tags.forEach { builder.addUnsubscribeTag(it) }
        return builder
    }

    /**
     * Adapts the SDK's two-method callback to a single lambda: null means success, otherwise a
     * ShadowfaxException carrying the request name, code and message after it has been logged.
     */
    private fun createRequestCallback(callback: (ex: Exception?) -> Unit, requestName: String, tags: String): IRequestCallback {
        return object : IRequestCallback {
            override fun onError(requestErrorCode: Int, errorMsg: String) {
                val ex = ShadowfaxException(requestName, requestErrorCode, errorMsg)
                ex.log(tags)
                callback(ex)
            }

            override fun onSuccess() {
                callback(null)
            }
        }
    }

    /**
     * Same mapping as createRequestCallback, used for association-scoped requests; type is passed
     * through to the exception logging.
     */
    private fun createRequestCallbackForAssociation(
        callback: (Exception?) -> Unit,
        isAdd: Boolean,
        requestName: String,
        type: String
    ): IRequestCallback {
        return object : IRequestCallback {
            override fun onError(requestErrorCode: Int, errorMsg: String) {
                val ex = ShadowfaxException(requestName, requestErrorCode, errorMsg)
                ex.log(type)
                callback(ex)
            }

            override fun onSuccess() {
                callback(null)
            }
        }
    }

    /**
     * Uses the lateinit state of environment as the flag, since init assigns it right after this
     * check.
     */
    private fun isInitializationStarted(): Boolean {
        return ::environment.isInitialized
    }

    private fun logNotificationPermissionStatus() {
        ShadowfaxAnalytics.logNotificationPermissionStatus(application, emptyMap())
    }

    private fun logRemoteMessageReceivedEvent(remoteMessage: RemoteMessage) {
        ShadowfaxAnalytics.logNotificationReceivedEvent(ShadowfaxMetaData.from(remoteMessage), "text", emptyMap())
    }

    private lateinit var application: Application
    /**
     * Requires init to have assigned the listener; it may be called more than once, once per
     * failed or successful attempt.
     */
    private fun notifyInitialized(isSuccess: Boolean, ex: Exception?) {
        messagingSdkManagerListener.onMessageSdkManagerInitialized(isSuccess, ex)
    }

    /**
     * The flag is set synchronously, before the coroutine runs, so a token change arriving in
     * between sees a registration already in progress.
     */
    private fun registerAndNotifyInitResult() {
        isRegisteringOrRegistered = true
        // The register request is issued from a main-thread coroutine; its result is reported
        // through the wrapped callback, not through the coroutine.
        MainScope().launch {
            sendRegisterRequest(module, RegisterRequest.Builder().build(), createRequestCallback({ ex ->
                // allow retryInitIfNeed to register again after a failure
                if (ex != null) {
                    isRegisteringOrRegistered = false
                }
                notifyInitialized(isSuccess = ex == null, ex = ex)
            }, "register", ""))
        }
    }

    /**
     * The wrapper is used only for the first attempt; the retry passes the caller's callback
     * directly, so at most one retry happens and its outcome, success or error, goes straight to
     * the caller.
     */
    private fun sendAssociationRemoveRequest(module: ShadowfaxFCMNotificationInjectionModule, request: AssociateRequest, callback: IRequestCallback) {
        val newCallback = object: IRequestCallback {
            override fun onError(requestErrorCode: Int, errorMsg: String) {
                if (shouldRetry(requestErrorCode)) {
                    errorLogger("association error(${requestErrorCode}, ${errorMsg}): retry one more time for remove_association", null)
                    module.associate(request, callback)
                } else {
                    callback.onError(requestErrorCode, errorMsg)
                }
            }

            override fun onSuccess() {
                callback.onSuccess()
            }

        }
        module.associate(request, newCallback)
    }

    /**
     * Same single-retry pattern as sendAssociationRemoveRequest, applied to module.register.
     */
    private fun sendRegisterRequest(module: ShadowfaxFCMNotificationInjectionModule, request: RegisterRequest, callback: IRequestCallback) {
        val newCallback = object: IRequestCallback {
            override fun onError(requestErrorCode: Int, errorMsg: String) {
                if (shouldRetry(requestErrorCode)) {
                    errorLogger("register error(${requestErrorCode}, ${errorMsg}): retry one more time for register", null)
                    module.register(request, callback)
                } else {
                    callback.onError(requestErrorCode, errorMsg)
                }
            }

            override fun onSuccess() {
                callback.onSuccess()
            }

        }
        module.register(request, newCallback)
    }

    /**
     * Same single-retry pattern, applied to module.manageSubscriptions; used for topic changes and
     * for tag changes on an association.
     */
    private fun sendSubscribeRequest(module: ShadowfaxFCMNotificationInjectionModule, request: SubscribeRequest, callback: IRequestCallback) {
        val newCallback = object: IRequestCallback {
            override fun onError(requestErrorCode: Int, errorMsg: String) {
                if (shouldRetry(requestErrorCode)) {
                    errorLogger("subscription error(${requestErrorCode}, ${errorMsg}): retry one more time for subscription", null)
                    module.manageSubscriptions(request, callback)
                } else {
                    callback.onError(requestErrorCode, errorMsg)
                }
            }

            override fun onSuccess() {
                callback.onSuccess()
            }

        }
        module.manageSubscriptions(request, newCallback)
    }

    /**
     * The access-token association variant authenticates with its namespace and token value; every
     * other variant sends its raw type and value without auth.
     */
    private fun setAssociation(builder: SubscribeRequest.Builder, association: MessageSdkManager.Association): SubscribeRequest.Builder {
        when (association) {
            is MessageSdkManager.Association.Yahoo -> builder.setAccessTokenForAuth(association.namespace, association.value)
            else -> builder.setUserInformationWithoutAuth(association.type.raw, association.value)
        }
        return builder
    }

    /**
     * Token flow: null is ignored. The token is stored for a later init. If the module exists, it
     * is injected and registration starts once. The listener is told only if init has set it,
     * because Firebase may deliver a token before init.
     */
    private fun setFcmToken(value: String?) {
        if (value == null) {
            return
        }

        this.fcmToken = value
        // Before init there is no module, so the stored token is used later when init creates the
        // module.
        if (this.isModuleSet()) {
            this.module.injectPushToken(value)
            if (!isRegisteringOrRegistered) {
                log("token.setter - register")
                registerAndNotifyInitResult()
            } else {
                log("token.setter - no call register bcz already called")
            }
        }

        if (::messagingSdkManagerListener.isInitialized) {
            messagingSdkManagerListener.onNewToken(value)
        }
    }

    /**
     * Only error code 1 is retried, and only while ConnectivityUtils reports a connection; every
     * other code fails at once.
     */
    private fun shouldRetry(requestErrorCode: Int): Boolean {
        return when (requestErrorCode) {
            1 -> ConnectivityUtils.isConnected()
            else -> false
        }
    }

    /**
     * Passes no request object, unlike getUserSubscriptions; the module must already exist or the
     * lateinit access throws.
     */
    fun getSubscriptions(callback: (topics: List<Subscription>) -> Unit, errorCallback: (Int, String?) -> Unit) {
        module.getSubscriptions(null, GetSubscriptionsCallback(callback, errorCallback))
    }

    /**
     * Queries subscriptions tied to an access token under the YAHOO association type; the declared
     * exception can escape from the request builder or the module call.
     */
    @Throws(UserInformationAlreadySetException::class)
    fun getUserSubscriptions(
        token: String,
        callback: (topics: List<Subscription>) -> Unit,
        errorCallback: (Int, String?) -> Unit
    ) {
        val request = GetSubscriptionRequest.Builder().setAssociationWithAccessToken(MessageSdkManager.AssociationType.YAHOO.raw, token).build()
        module.getSubscriptions(request, GetUserSubscriptionsCallback(callback, errorCallback))
    }

    fun getAssociations(
        callback: (associations: List<com.quatador.mobile.shadowfax.Association>) -> Unit,
        errorCallback: (Int, String?) -> Unit
    ) {
        module.getAssociations(GetAssociationsCallback(callback, errorCallback))
    }

    /**
     * The operation string is "add" when isAdd is true and "delete" otherwise; the access-token
     * variant also sends its aCookies.
     */
    private fun toAssociationRequest(association: MessageSdkManager.Association, isAdd: Boolean): AssociateRequest {
        val operation = if (isAdd) "add" else "delete"
        val builder = AssociateRequest.Builder()
        when (association) {
            is MessageSdkManager.Association.Yahoo -> builder.setAccessTokenAndACookiesForAuth(
                association.namespace,
                association.value,
                association.aCookies,
                operation
            )
            else -> builder.setUserInformationWithoutAuth(association.type.raw, association.value, operation)
        }

        return builder.build()
    }
    /**
     * One-to-one mapping; the when is exhaustive over both Environment values.
     */
    private fun toShadowfaxEnv(environment: MessageSdkManager.Environment) = when(environment) {
        MessageSdkManager.Environment.STAGING -> ShadowfaxEnv.STAGING
        MessageSdkManager.Environment.PRODUCTION -> ShadowfaxEnv.PRODUCTION
    }

    /**
     * Wraps the request inline rather than through a send helper. The first failure is retried
     * once if shouldRetry allows, and the retry reports through requestCallback. Success on the
     * first attempt calls the caller's lambda directly.
     */
    override fun addAssociation(
        association: MessageSdkManager.Association,
        callback: (Exception?) -> Unit
    ) {
        val request = toAssociationRequest(association, true)
        val requestCallback = createRequestCallbackForAssociation(
            callback,
            true,
            "add_association_${association.type.raw}",
            ""
        )
        val newCallback = object: IRequestCallback {
            override fun onError(requestErrorCode: Int, errorMsg: String) {
                if (shouldRetry(requestErrorCode)) {
                    errorLogger("association error(${requestErrorCode}, ${errorMsg}): retry one more time for association", null)
                    module.associate(request, requestCallback)
                } else {
                    requestCallback.onError(requestErrorCode, errorMsg)
                }
            }

            override fun onSuccess() {
                callback(null)
            }
        }
        module.associate(request, newCallback)
    }

    /**
     * Returns null before init; afterwards the token comes from the module, not from fcmToken.
     */
    override fun getPushToken(): String? {
        if (!isModuleSet()) {
            return null
        }

        return this.module.pushToken
    }

    /**
     * Lists every association and matches on both raw type and value; for example, the same type
     * with a different value gives false. Errors give a null result with an exception and are not
     * retried or logged.
     */
    override fun hasAssociation(
        association: MessageSdkManager.Association,
        callback: (hasAssociation: Boolean?, Exception?) -> Unit
    ) {
        module.getAssociations(object : IRequestCallback.GetAssociationCallback {
            override fun onError(requestErrorCode: Int, errorMsg: String) {
                val ex = ShadowfaxException("query_association_${association.type.raw}", requestErrorCode, errorMsg)
                callback(null, ex)
            }

            override fun onSuccess(result: MutableList<com.quatador.mobile.shadowfax.Association>) {
                val hasAssociation = result.any { it.type == association.type.raw && it.value == association.value }
                callback(hasAssociation, null)
            }
        })
    }

    /**
     * Order matters: FirebaseApp must be initialized before FirebaseMessaging.getInstance, and the
     * module must exist before the token callback runs setFcmToken, which injects into it and
     * registers.
     */
    override fun init(
        application: Application,
        environment: MessageSdkManager.Environment,
        errorLogger: (String, Exception?) -> Unit,
        listener: MessageSdkManager.MessageSdkManagerListener
    ) {
        // Repeat calls are ignored entirely, including a new listener or a new environment.
        if (isInitializationStarted()) {
            return
        }

        FirebaseApp.initializeApp(application)
        this.environment = toShadowfaxEnv(environment)
        messagingSdkManagerListener = listener
        this.application = application
        this.errorLogger = errorLogger
        log("init module: fcmToken? ${fcmToken?.takeLast(5)}")
        // fcmToken is usually null here unless onNewToken ran earlier; a later token is injected
        // by setFcmToken.
        this.module = ShadowfaxFCM.getInstance(application)
            .createNotificationInjectionModule(fcmToken, this.environment.endpointType)
        // If getInstance throws a NullPointerException, failure is reported and firebaseMessaging
        // stays null, so no token is requested and no registration follows from init.
        var firebaseMessaging: FirebaseMessaging? = null
        try {
            firebaseMessaging = FirebaseMessaging.getInstance()
        } catch (ex: NullPointerException) {
            log("Unable to get FirebaseMessaging instance", ex)
            notifyInitialized(isSuccess = false, ex = ex)
        }
        log("Before calling get token: firebaseMessaging=$firebaseMessaging")
        // On success, setFcmToken registers and the register result is reported as initialization;
        // on failure, the Firebase exception is reported instead.
        firebaseMessaging?.token?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                log("FirebaseMessaging.token.OnComplete: fcmToken? ${task.result?.takeLast(5)}")
                setFcmToken(task.result)
            } else {
                log("FirebaseMessaging.token.OnComplete: Failed", task.exception)
                notifyInitialized(isSuccess = false, ex = task.exception)
            }

            // Runs whether or not the token fetch succeeded.
            logNotificationPermissionStatus()
        }
    }

    /**
     * Messages arriving before init are dropped without notice.
     */
    override fun injectMessage(remoteMessage: RemoteMessage) {
        if (isModuleSet()) {
            module.injectMessage(remoteMessage)
        }
    }


    /**
     * Guards the lateinit module for the calls that may arrive before init.
     */
    fun isModuleSet(): Boolean {
        return ::module.isInitialized
    }

    override fun logDiscardNotificationEvent(
        messageText: String,
        remoteMessage: RemoteMessage,
        errorType: String,
        optionalParams: Map<String, String>
    ) {
        ShadowfaxAnalytics.logNotificationDiscardedEvent(
            messageText,
            ShadowfaxMetaData.from(remoteMessage),
            errorType,
            optionalParams
        )
    }

    /**
     * Local notifications have no remote message, so null metadata is sent with the same "text"
     * and "open" values as remote engagement.
     */
    override fun logLocalNotificationEngagedEvent(messageText: String, optionalParams: Map<String, String>) {
        ShadowfaxAnalytics.logNotificationEngagedEvent(messageText, null, "text", "open", optionalParams)
    }

    override fun logLocalNotificationFiredEvent(messageText: String, optionalParams: Map<String, String>) {
        ShadowfaxAnalytics.logUserNotificationReceivedEvent(messageText, null, "text", optionalParams)
    }

    override fun logNotificationEngagedEvent(
        messageText: String,
        remoteMessage: RemoteMessage?,
        optionalParams: Map<String, String>
    ) {
        ShadowfaxAnalytics.logNotificationEngagedEvent(
            messageText,
            ShadowfaxMetaData.from(remoteMessage),
            "text",
            "open",
            optionalParams
        )
    }

    override fun logNotificationFiredEvent(
        messageText: String,
        remoteMessage: RemoteMessage,
        optionalParams: Map<String, String>
    ) {
        ShadowfaxAnalytics.logUserNotificationReceivedEvent(
            messageText,
            ShadowfaxMetaData.from(remoteMessage),
            "text",
            optionalParams
        )
    }

    /**
     * Topic subscription changes are recorded as a notification permission change with true;
     * logUnsubscribeEvent sends false.
     */
    override fun logSubscribeEvent(topic: String) {
        ShadowfaxAnalytics.logNotificationPermissionChanged(true, topic, emptyMap())
    }

    override fun logUnsubscribeEvent(topic: String) {
        ShadowfaxAnalytics.logNotificationPermissionChanged(false, topic, emptyMap())
    }

    /**
     * Requires init to have set the listener, or the lateinit access throws; analytics are logged
     * before the listener sees the message.
     */
    internal fun onMessageReceived(remoteMessage: RemoteMessage) {
        logRemoteMessageReceivedEvent(remoteMessage)
        messagingSdkManagerListener.onMessageReceived(remoteMessage)
        YCrashManager.leaveBreadcrumb("onNotificationReceived - ${remoteMessage.messageId}")
    }

    /**
     * Forwards the new token to the same path as init's token fetch, so a refreshed token is
     * re-injected, and registration starts only if none is pending or done.
     */
    internal fun onNewToken(token: String) {
        log("onNewToken ${token.takeLast(5)}")
        setFcmToken(token)
    }

    /**
     * The caller's lambda is wrapped under the same name, and the wrapped callback goes to
     * sendAssociationRemoveRequest for its single retry.
     */
    override fun removeAssociation(
        association: MessageSdkManager.Association,
        callback: (Exception?) -> Unit
    ) {
        val request = toAssociationRequest(association, false)
        val callback = createRequestCallbackForAssociation(
            callback,
            false,
            "remove_assocation_${association.type.raw}",
            ""
        )
        sendAssociationRemoveRequest(module, request, callback)
    }

    /**
     * Adds and removes are sent in one request. The log string for adds ["a","b"] and removes
     * ["c"] is "+:a, b; -:c".
     */
    override fun requestTopicSubscription(
        addTopics: Collection<String>,
        removeTopics: Collection<String>,
        listener: (Exception?) -> Unit
    ) {
        val builder = SubscribeRequest.Builder()
        addSubscribeTags(builder, addTopics)
        addUnsubscribeTags(builder, removeTopics)

        sendSubscribeRequest(
            this.module,
            builder.build(),
            createRequestCallback(listener, "request_tag_subscription", "+:${addTopics.joinToString()}; -:${removeTopics.joinToString()}")
        )
    }

    /**
     * Retries registration only after a failure has cleared the flag, and only once both the
     * module and a token exist.
     */
    override fun retryInitIfNeed() {
        if (isModuleSet() && !isRegisteringOrRegistered && fcmToken != null) {
            log("retryInitIfNeed - register")
            registerAndNotifyInitResult()
        }
    }

    /**
     * The association is set on the builder before the tags are added, and the request goes
     * through the single-retry subscribe path.
     */
    override fun subscribeTagOnAssociation(
        tags: Collection<String>,
        association: MessageSdkManager.Association,
        callback: (ex: Exception?) -> Unit
    ) {
        val builder = SubscribeRequest.Builder()
        setAssociation(builder, association)
        addSubscribeTags(builder, tags)
        val request = builder.build()
        sendSubscribeRequest(
            this.module,
            request,
            createRequestCallbackForAssociation(
                callback,
                true,
                "subscribe_on_association_${association.type.raw}",
                tags.joinToString()
            )
        )
    }

    /**
     * Mirror of subscribeTagOnAssociation, using unsubscribe tags and isAdd false.
     */
    override fun unsubscribeTagOnAssociation(
        tags: Collection<String>,
        association: MessageSdkManager.Association,
        callback: (Exception?) -> Unit
    ) {
        val builder = SubscribeRequest.Builder()
        setAssociation(builder, association)
        addUnsubscribeTags(builder, tags)

        sendSubscribeRequest(
            this.module,
            builder.build(),
            createRequestCallbackForAssociation(
                callback,
                false,
                "unsubscribe_on_association_${association.type.raw}",
                tags.joinToString()
            )
        )
    }
}
