/*
 * Wraps the Shadowfax FCM notification module in a process-wide singleton that sets up push
 * messaging, registers the device, and sends topic subscriptions, user subscriptions, association
 * requests and analytics events. Setup starts in init, which calls doInit at once or, if offline,
 * when connectivity returns; doInit fetches a Firebase token, creates the module once, and
 * schedules registration, whose result reaches the listener through notifyInitialized. Most public
 * request methods read the lateinit module directly, so they must not run before it exists;
 * injectMessage checks isModuleSet instead. Outgoing requests pass through the send* extension
 * helpers, which retry once when shouldRetry allows. Callers get results through callbacks built
 * by the createRequestCallback helpers.
 */
package com.yahoo.mobile.client.android.newsabu.notification

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.AssociateRequest
import com.quatador.mobile.shadowfax.Association
import com.quatador.mobile.shadowfax.IRequestCallback
import com.quatador.mobile.shadowfax.RegisterRequest
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.quatador.mobile.shadowfax.ShadowfaxMetaData
import com.quatador.mobile.shadowfax.SubscribeRequest
import com.quatador.mobile.shadowfax.Subscription
import com.quatador.mobile.shadowfax.UserInformationAlreadySetException
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCM
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationInjectionModule
import com.yahoo.mobile.client.android.abu.notification.ShadowfaxAssociationAuthException
import com.yahoo.mobile.client.android.abu.notification.ShadowfaxException
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.mobile.common.util.ConnectivityUtil
import com.yahoo.mobile.common.util.YCrashHelper
import java.net.HttpCookie

/**
 * Encapsulate shadowfax SDK, provide unified interface for MessagingSdk operations.
 */
@SuppressLint("StaticFieldLeak")
object MessagingSdkManager: ConnectivityUtil.ConnectivityListener {
    private const val TAG = "MessagingSdkManager"

    /**
     * Each constant's endpointType is handed unchanged to createNotificationInjectionModule in
     * initModule.
     */
    enum class Environment(internal val endpointType: Int) {
        STAGING(2),
        PRODUCTION(1)
    }

    /**
     * Holds the application context, never the caller's own Context, so the singleton keeps no
     * Activity alive.
     */
    internal lateinit var context: Context
    private lateinit var environment: Environment
    private lateinit var accountNamespace: String
    /**
     * Created at most once, by initModule. Reading it before then throws
     * UninitializedPropertyAccessException, which is why isModuleSet guards the optional paths.
     */
    internal lateinit var module: ShadowfaxFCMNotificationInjectionModule
    /**
     * Receives initialization results, new tokens and incoming messages. It is also asked whether
     * the user muted every notification.
     */
    private lateinit var messagingSdkManagerListener: MessagingSdkManagerListener
    /**
     * Set when registration is scheduled, not when it succeeds. After the first register call,
     * onNewToken therefore never starts another registration, whatever the first one's result.
     */
    private var isRegistered: Boolean = false

    /**
     * Becomes true as soon as init assigns accountNamespace, even if doInit is still waiting for a
     * network.
     */
    private val isInitializationStarted: Boolean
        get() = ::accountNamespace.isInitialized

    val isModuleSet: Boolean
        get() = ::module.isInitialized

    /**
     * Throws if read before the module has been created.
     */
    val pushToken: String
        get() = module.pushToken

    /**
     * Only the first call has any effect. A later call returns at once, even if the first one is
     * still waiting for connectivity, so later environment, namespace or listener values are
     * ignored.
     */
    fun init(context: Context, environment: Environment, accountNamespace: String,
                      listener: MessagingSdkManagerListener) {
        if (isInitializationStarted) {
            return
        }

        this.environment = environment
        this.accountNamespace = accountNamespace
        this.messagingSdkManagerListener = listener
        this.context = context.applicationContext
        // When offline, the object listens for connectivity changes; notifyConnectivityChanged
        // then runs doInit once and unregisters.
        if (!ConnectivityUtil.isConnected()) {
            Log.w(TAG, "init - no network - listen to network")
            ConnectivityUtil.addListener(this)
        } else {
            Log.d(TAG, "init - has network - doInit")
            doInit(environment)
        }
    }

    /**
     * The module is created even when no token could be obtained. Registration only runs for a
     * non-null token; otherwise onNewToken starts it later.
     */
    private fun doInit(environment: Environment) {
        tryGetToken { token ->
            initModule(context, token, environment)
            token?.let {
                register { isSuccess, exception ->
                    notifyInitialized(token, isSuccess, exception)
                }
            }
        }
    }

    /**
     * Calls action synchronously when Firebase already holds a cached token. Otherwise it calls
     * action later, from the instanceId task's listener.
     */
    private fun tryGetToken(action: (String?) -> Unit) {
        FirebaseApp.initializeApp(context)
        val firebaseInstanceId = FirebaseInstanceId.getInstance()
        val token = firebaseInstanceId.token
        if (token != null) {
            action(token)
        } else {
            // A failed instanceId task is reported as a null token rather than an exception, so
            // doInit still creates the module.
            firebaseInstanceId.instanceId
                    .addOnSuccessListener {
                        action(it.token)
                    }
                    .addOnFailureListener {
                        action(null)
                    }
        }
    }

    internal fun initModule(context: Context, token: String?, environment: Environment) {
        // Guards against replacing a module that was already created, for example if doInit ran
        // more than once.
        if (!isModuleSet) {
            val fcm = ShadowfaxFCM.getInstance(context.applicationContext)
            module = fcm.createNotificationInjectionModule(token, environment.endpointType)
        }
    }

    /**
     * Builds an add-association request authenticated with the namespace, token and cookies. If
     * UserInformationAlreadySetException is thrown, it is logged and reported as handled, and the
     * callback is not called.
     */
    private fun ShadowfaxFCMNotificationInjectionModule.addAssociate(token: String, aCookies: List<HttpCookie>,
                                                                     callback: IRequestCallback) {
        try {
            val request = AssociateRequest.Builder()
                    .setAccessTokenAndACookiesForAuth(
                            accountNamespace,
                            token,
                            aCookies,
                            AssociateRequest.OPERATION_ADD)
                    .build()
            sendAssociationRequest(request, callback)
        } catch (e: UserInformationAlreadySetException) {
            Log.e(TAG, "Failed to add associate", e)
            YCrashHelper.logHandledExceptionInBackground(e)
        }
    }

    /**
     * Mirrors addAssociate with the delete operation, including the same exception handling.
     */
    private fun ShadowfaxFCMNotificationInjectionModule.deleteAssociate(token: String, aCookies: List<HttpCookie>,
                                                                        callback: IRequestCallback) {
        try {
            val request = AssociateRequest.Builder()
                    .setAccessTokenAndACookiesForAuth(
                            accountNamespace,
                            token,
                            aCookies,
                            AssociateRequest.OPERATION_DELETE)
                    .build()
            sendAssociationRequest(request, callback)
        } catch (e: UserInformationAlreadySetException) {
            Log.e(TAG, "Failed to delete associate", e)
            YCrashHelper.logHandledExceptionInBackground(e)
        }
    }

    /**
     * Subscribes the authenticated user to a single tag, with null as the tag's second argument.
     * UserInformationAlreadySetException is caught and logged, and the callback is not called in
     * that case.
     */
    private fun ShadowfaxFCMNotificationInjectionModule.doUserSubscribe(token: String, topic: String, callback: IRequestCallback) {
        try {
            val subscribeRequest = SubscribeRequest.Builder()
                    .setAccessTokenForAuth(accountNamespace, token)
                    .addSubscribeTag(topic, null)
                    .build()
            sendSubscribeRequest(subscribeRequest, callback)
        } catch (e: UserInformationAlreadySetException) {
            Log.e(TAG, "Failed to do user subscribe", e)
            YCrashHelper.logHandledExceptionInBackground(e)
        }
    }

    /**
     * Unsubscribes the authenticated user from a single tag, with the same exception handling as
     * doUserSubscribe.
     */
    private fun ShadowfaxFCMNotificationInjectionModule.doUserUnSubscribe(token: String, topic: String, callback: IRequestCallback) {
        try {
            val uSubscribeRequest = SubscribeRequest.Builder()
                    .setAccessTokenForAuth(accountNamespace, token)
                    .addUnsubscribeTag(topic)
                    .build()
            sendSubscribeRequest(uSubscribeRequest, callback)
        } catch (e: UserInformationAlreadySetException) {
            Log.e(TAG, "Failed to do user unsubscribe", e)
            YCrashHelper.logHandledExceptionInBackground(e)
        }
    }

    // region getters

    fun getAssociations(callback: (associationList: List<Association>) -> Unit,
                        errorCallback: (errorCode: Int, errorMsg: String?) -> Unit) {
        // Adapts the SDK's callback interface to two lambdas, forwarding the error code and
        // message unchanged.
        module.getAssociations(object: IRequestCallback.GetAssociationCallback {
            override fun onError(requestErrorCode: Int, errorMsg: String?) {
                errorCallback(requestErrorCode, errorMsg)
            }

            override fun onSuccess(associations: List<Association>) {
                callback(associations)
            }
        })
    }

    fun getSubscriptions(callback: (subscriptions: List<Subscription>) -> Unit,
                         errorCallback: (errorCode: Int, errorMsg: String?) -> Unit) {
        // Passes null as the first argument and forwards both outcomes unchanged.
        module.getSubscriptions(null, object : IRequestCallback.IGetSubscriptionCallback {
            override fun onError(requestErrorCode: Int, errorMsg: String?) {
                errorCallback(requestErrorCode, errorMsg)
            }

            override fun onSuccess(subscriptions: List<Subscription>) {
                callback(subscriptions)
            }
        })
    }

    // endregion

    //==========================================
    // Called from outside of this object starts
    //==========================================

    // region Called from outside of this object

    fun logNotificationFiredEvent(messageText: String, remoteMessage: RemoteMessage,
                                  optionalParams: Map<String, String>) {
        // Always passes "text" as the third argument. The metadata is extracted from the
        // RemoteMessage.
        ShadowfaxAnalytics.logUserNotificationReceivedEvent(
                messageText,
                ShadowfaxMetaData.from(remoteMessage),
                "text",
                optionalParams)
    }

    fun logNotificationEngagedEvent(messageText: String, remoteMessage: RemoteMessage) {
        ShadowfaxAnalytics.logNotificationEngagedEvent(
                messageText,
                ShadowfaxMetaData.from(remoteMessage),
                "text",
                "open",
                emptyMap<String, String>()
        )
    }

    fun logDiscardNotificationEvent(messageText: String, remoteMessage: RemoteMessage,
                                    errorType: String, optionalParams: Map<String, String>) {
        ShadowfaxAnalytics.logNotificationDiscardedEvent(
                messageText,
                ShadowfaxMetaData.from(remoteMessage),
                errorType,
                optionalParams
        )
    }

    /**
     * Messages that arrive before the module exists are dropped without any log.
     */
    fun injectMessage(remoteMessage: RemoteMessage) {
        if (isModuleSet) {
            module.injectMessage(remoteMessage)
        }
    }

    /*===================
     * Topic
     ==================*/

    fun subscribeTopic(topics: Collection<String>, topicSubscribeListener: TopicSubscribeListener) {
        // Collects every topic into one request, so one callback reports the combined result. For
        // topics [a, b], the request name is "subscribe a, b".
        val request = SubscribeRequest.Builder().run {
            topics.forEach(fun(topic: String) {
                addSubscribeTag(topic, null)
            })
            this
        }.build()
        // The `true` flag tells TopicSubscribeListener.onComplete that this was a subscribe
        // request.
        module.sendSubscribeRequest(request, topicSubscribeListener.createRequestCallback(true,"subscribe ${topics.joinToString()}"))
    }

    fun unSubscribeTopic(topics: Collection<String>, topicSubscribeListener: TopicSubscribeListener) {
        val request = SubscribeRequest.Builder().run {
            topics.forEach(fun(topic: String) {
                addUnsubscribeTag(topic)
            })
            this
        }.build()
        module.sendSubscribeRequest(request, topicSubscribeListener.createRequestCallback(false, "unsubscribe ${topics.joinToString()}"))
    }

    fun logSubscribeEvent(topic: String) {
        ShadowfaxAnalytics.logNotificationPermissionChanged(true, topic, emptyMap())
    }

    fun logUnsubscribeEvent(topic: String) {
        ShadowfaxAnalytics.logNotificationPermissionChanged(false, topic, emptyMap())
    }

    /*===================
     * User
     ==================*/

    fun subscribeUser(topic: String, guid: String, token: String, aCookies:
    List<HttpCookie>, subscribeListener: UserSubscribeListener) {
        // The callback carries a UserSubscription built from these arguments, so unSubscribeUser
        // can later reverse the same operation.
        val callback = subscribeListener.createRequestCallback(
                isSubscribe = true,
                userSubscription = UserSubscription(topic, guid, token, aCookies),
                requestName = "subscribe user[$topic]"
        )
        // An empty topic means an account association rather than a tag subscription. For example,
        // subscribeUser("", guid, token, cookies, listener) sends an add-association request.
        if (topic == "") {
            module.addAssociate(token, aCookies, callback)
        } else {
            module.doUserSubscribe(token, topic, callback)
        }
    }

    fun unSubscribeUser(userSubscription: UserSubscription, subscribeListener: UserSubscribeListener) {
        val callback = subscribeListener.createRequestCallback(
                isSubscribe = false,
                userSubscription = userSubscription,
                requestName = "unsubscribe user[${userSubscription.topicId}]"
        )
        val token = userSubscription.token
        val topic = userSubscription.topicId
        val aCookies = userSubscription.aCookies
        // As in subscribeUser, an empty topicId selects the association path, here deleting the
        // association.
        if (topic == "") {
            module.deleteAssociate(token, aCookies, callback)
        } else {
            module.doUserUnSubscribe(token, topic, callback)
        }
    }

    //==========================================
    // Called from outside of this object ends
    //==========================================

    // endregion

    private fun logNotificationPermissionStatus(context: Context) {
        // The reported status is true only if the system allows notifications and the user has not
        // muted them all. Enabled plus muted gives false.
        val isEnabledAllNotifications = NotificationManagerCompat.from(context).areNotificationsEnabled()
        val isMuteAllNotifications = messagingSdkManagerListener.isUserMutedAllNotifications()
        ShadowfaxAnalytics.logNotificationPermissionStatus(isEnabledAllNotifications && !isMuteAllNotifications, emptyMap())
    }

    private fun logRemoteMessageReceivedEvent(remoteMessage: RemoteMessage) {
        ShadowfaxAnalytics.logNotificationReceivedEvent(
                ShadowfaxMetaData.from(remoteMessage),
                "text",
                emptyMap())
    }

    /**
     * Reached from both registration paths, doInit and onNewToken. The permission status is logged
     * after each initialization result.
     */
    internal fun notifyInitialized(token: String, isSuccess: Boolean, exception: ShadowfaxException?) {
        messagingSdkManagerListener.onMessagingSdkManagerInitialized(token, isSuccess, exception)
        logNotificationPermissionStatus(context)
    }

    /**
     * Logs the analytics event first, then hands the message to the listener, and leaves the crash
     * breadcrumb last.
     */
    internal fun onMessageReceived(remoteMessage: RemoteMessage) {
        logRemoteMessageReceivedEvent(remoteMessage)
        messagingSdkManagerListener.onMessageReceived(remoteMessage)
        YCrashManager.leaveBreadcrumb("onNotificationReceived - ${remoteMessage.messageId}")
    }

    /**
     * Does nothing once the module exists. The listener is removed right after doInit starts, so a
     * later network change cannot trigger a second doInit.
     */
    override fun notifyConnectivityChanged() {
        if (!isModuleSet && ConnectivityUtil.isConnected()) {
            Log.d(TAG, "network change - doInit")
            doInit(environment)
            ConnectivityUtil.removeListener(this)
        }
    }

    /**
     * Ignores tokens that arrive before the module exists, null tokens, and tokens that no longer
     * match Firebase's current one. A valid token is injected into the module before the listener
     * hears about it.
     */
    internal fun onNewToken(token: String?) {
        if (isModuleSet && token != null && isValidToken(token)) {
            module.injectPushToken(token)
            messagingSdkManagerListener.onNewToken(token)
            if (!isRegistered) {
                register { isSuccess, exception ->
                    notifyInitialized(token, isSuccess, exception)
                }
            }
        }
    }

    /**
     * Compares against Firebase's current cached token, so a stale token delivered late fails this
     * check.
     */
    private fun isValidToken(token: String): Boolean =
            FirebaseInstanceId.getInstance().token == token

    /**
     * Retries only for request error code 1, and only while the device is connected. Code 1 while
     * offline, or any other code, goes straight to the caller's onError.
     */
    internal fun shouldRetry(requestErrorCode: Int): Boolean =
            requestErrorCode == 1 && ConnectivityUtil.isConnected()

    // Registration is posted to the main thread with a 300 ms delay
    internal fun register(onRegisterDone: (Boolean, ShadowfaxException?) -> Unit) {
        // Set before the delayed post, so a token that arrives during the 300 ms wait does not
        // schedule a second registration.
        isRegistered = true
        // The posted block reads module when it runs. Both callers invoke register only after the
        // module has been created.
        Handler(Looper.getMainLooper()).postDelayed({
            val request = RegisterRequest.Builder()
                    .enableAppNotification(true)
                    .build()
            // An error is wrapped in a ShadowfaxException named "register" and logged before
            // onRegisterDone(false, …).
            module.sendRegisterRequest(request, object : IRequestCallback {
                override fun onError(requestErrorCode: Int, errorMsg: String?) {
                    val exception = ShadowfaxException("register", requestErrorCode, errorMsg)
                    exception.log()
                    onRegisterDone(false, exception) }

                override fun onSuccess() { onRegisterDone(true, null) }
            })
        }, 300L)
    }

    //region send requests

    private fun ShadowfaxFCMNotificationInjectionModule.sendRegisterRequest(request: RegisterRequest, callback: IRequestCallback) {
        // Wraps the caller's callback so that only the first failure can trigger a retry. The
        // retry receives the unwrapped callback, so a second failure goes straight to the caller.
        val realCallback = object : IRequestCallback {
            override fun onError(requestErrorCode: Int, msg: String?) {
                // The retry decision depends only on the error code and current connectivity, not
                // on the message.
                if (shouldRetry(requestErrorCode)) {
                    Log.e(TAG, "retry one more time for register")
                    this@sendRegisterRequest.register(request, callback) // this.register is ambiguous..
                } else {
                    callback.onError(requestErrorCode, msg)
                }
            }

            override fun onSuccess() {
                callback.onSuccess()
            }
        }
        register(request, realCallback)
    }

    /**
     * Uses the same single-retry wrapper pattern as sendRegisterRequest, around
     * manageSubscriptions.
     */
    private fun ShadowfaxFCMNotificationInjectionModule.sendSubscribeRequest(request: SubscribeRequest, callback: IRequestCallback) {
        val realCallback = object : IRequestCallback {
            override fun onError(requestErrorCode: Int, msg: String?) {
                if (shouldRetry(requestErrorCode)) {
                    Log.e(TAG, "retry one more time for subscription")
                    // The retry is sent with the caller's original callback, so it is never
                    // retried again.
                    module.manageSubscriptions(request, callback)
                } else {
                    callback.onError(requestErrorCode, msg)
                }
            }

            override fun onSuccess() {
                callback.onSuccess()
            }
        }
        manageSubscriptions(request, realCallback)
    }

    /**
     * Uses the same single-retry wrapper as the other send helpers. Only the first associate call
     * is inside the try block below.
     */
    private fun ShadowfaxFCMNotificationInjectionModule.sendAssociationRequest(request: AssociateRequest, callback: IRequestCallback) {
        val realCallback = object : IRequestCallback {
            override fun onError(requestErrorCode: Int, msg: String?) {
                if (shouldRetry(requestErrorCode)) {
                    Log.e(TAG, "retry one more time for association")
                    this@sendAssociationRequest.associate(request, callback)
                } else {
                    callback.onError(requestErrorCode, msg)
                }
            }

            override fun onSuccess() {
                callback.onSuccess()
            }
        }
        // If UserInformationAlreadySetException is thrown here, it is logged with the request and
        // reported as handled, and neither callback is called.
        try {
            associate(request, realCallback)
        } catch (e: UserInformationAlreadySetException) {
            Log.e(TAG, "Failed to associate: $request", e)
            YCrashHelper.logHandledExceptionInBackground(e)
        }
    }

    //endregion

    //region utility

    private fun TopicSubscribeListener.createRequestCallback(isSubscribe: Boolean, requestName: String): IRequestCallback =
            object : IRequestCallback {
                override fun onError(requestErrorCode: Int, msg: String?) {
                    val exception = ShadowfaxException(requestName, requestErrorCode, msg)
                    exception.log()
                    onComplete(isSubscribe, false, exception)
                }

                override fun onSuccess() {
                    onComplete(isSubscribe, true, null)
                }
            }

    private fun UserSubscribeListener.createRequestCallback(isSubscribe: Boolean, userSubscription: UserSubscription, requestName: String): IRequestCallback {
        val notifySuccessAction: () -> Unit = createNotifySuccessAction(isSubscribe, userSubscription)
        val notifyErrorAction: (requestErrorCode: Int, errorMsg: String?, rivendellErrorCode: Int) -> Unit = createNotifyErrorAction(isSubscribe,
                userSubscription, requestName)
        return object : IRequestCallback {
            override fun onError(requestErrorCode: Int, errorMsg: String?) {
                // The code is parsed from the error message. A null message gives 0, which is not
                // the conflict code, so the error path is taken.
                val rivendellCode = errorMsg?.let { getRivendellErrorCode(it) } ?: 0 // As long as it's not conflict code.
                // For subscribe requests only, an association that already exists counts as
                // success. For example, re-adding an existing association reports onComplete(true,
                // true, …). Unsubscribe errors are always reported as errors.
                if (isSubscribe && rivendellCode == RivendellErrorCode.ASSOCIATION_ALREADY_EXISTS.errorCode) {
                    notifySuccessAction()
                } else {
                    notifyErrorAction(requestErrorCode, errorMsg, rivendellCode)
                }
            }

            override fun onSuccess() {
                notifySuccessAction()
            }
        }
    }

    /**
     * Returns a lambda that reports success to onComplete with the UserSubscription and no
     * exception.
     */
    private fun UserSubscribeListener.createNotifySuccessAction(isSubscribe: Boolean, userSubscription: UserSubscription) = {
        onComplete(isSubscribe, true, userSubscription, null)
    }

    /**
     * Builds the error reporter. An association auth error becomes
     * ShadowfaxAssociationAuthException and is not logged; any other error becomes a logged
     * ShadowfaxException. Both are passed to onComplete with success set to false.
     */
    private fun UserSubscribeListener.createNotifyErrorAction(isSubscribe: Boolean, userSubscription: UserSubscription,
                                                              requestName: String) =
            fun(requestErrorCode: Int, errorMsg: String?, rivendellErrorCode: Int) {
                val exception = if (isAssociationAuthError(rivendellErrorCode)) {
                    ShadowfaxAssociationAuthException(requestName, requestErrorCode, errorMsg)
                } else {
                    ShadowfaxException(requestName, requestErrorCode, errorMsg).apply {
                        log()
                    }
                }
                onComplete(isSubscribe, false, userSubscription, exception)
            }

    /**
     * Writes the request name, error code and message to the error log, then records the exception
     * as handled in the background crash reporter.
     */
    internal fun ShadowfaxException.log() {
        Log.e(TAG, "error for $reqName - $requestErrorCode - $errorMsg")
        YCrashHelper.logHandledExceptionInBackground(this)
    }

    //endregion
}
