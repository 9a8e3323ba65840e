/*
 * Keeps push-notification subscriptions and incoming push messages in step with the messaging SDK
 * and the signed-in account, using two LiveData state machines that this singleton observes.
 * InitState covers SDK init, copying stored push-topic state onto the topic objects, and the first
 * push-topic subscribe. UserInitState covers login, account association and the first user-topic
 * subscribe. In both machines each observer step triggers the next by moving its own state.
 * Incoming RemoteMessages become payloads that NotificationPayloadProcessor either posts, discards
 * or leaves pending until a later state can decide them. SdkWrapper makes every SDK subscription
 * request, updates topic objects and prefs, and sends a local broadcast at the start and end of
 * each request.
 */
package com.yahoo.mobile.client.android.newsabu.notification

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Parcelable
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.activitylifecyclecallbacks.ActivityLifecycleCallbacks
import com.yahoo.mobile.client.android.abu.common.app.AppBuildType
import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils
import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nUtils
import com.yahoo.mobile.client.android.abu.common.utils.ConnectivityUtils
import com.yahoo.mobile.client.android.abu.common.utils.YCrashHelper
import com.yahoo.mobile.client.android.abu.notification.MessageSdkManager
import com.yahoo.mobile.client.android.abu.notification.ShadowfaxAssociationAuthException
import com.yahoo.mobile.client.android.abu.notification.ShadowfaxException
import com.yahoo.mobile.client.android.abu.notification.ShadowfaxSdkManager
import com.yahoo.mobile.client.android.abu.notification.ShadowfaxTestAccountException
import com.yahoo.mobile.client.android.newsabu.activity.MainControlActivity
import com.yahoo.mobile.client.android.newsabu.notification.NotificationPayloadProcessor.Result.DiscardReason
import com.yahoo.mobile.client.android.newsabu.notification.mbox.MboxHelper
import com.yahoo.mobile.client.android.newsabu.notification.request.NotificationRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.Serializable
import java.net.HttpCookie
import java.util.LinkedList

/**
 * The constructor is private, so instances are created only through the companion's init or
 * newInstance, which store the result as the singleton. Its init block registers observers that
 * are never removed and lifecycle callbacks on the application, so each instance stays wired for
 * the life of the process.
 */
class MessageSubscribeManager @MainThread private constructor(
    private val application: Application,
    buildType: AppBuildType,
    messageSdkManager: MessageSdkManager,
    val topicListProvider: TopicListProvider,
    private val debugger: MessageSubscribeDebugger,
    private val prefs: NotificationPreferences,
    @get:VisibleForTesting internal val mainScope: CoroutineScope = MainScope(),
    @get:VisibleForTesting internal val backgroundTaskDispatcher: CoroutineDispatcher,
    private val aCookiesGetter: ACookiesGetter
) : MessageSdkManager.MessageSdkManagerListener, NotificationLauncher.NotificationLauncherListener {

    /**
     * The states advance in declaration order, and helpers compare them by ordinal. For example,
     * isSdkInitSuccess is true for SDK_INIT_SUCCESS and every PUSH_TOPIC_* state. Adding or
     * reordering entries therefore changes those checks. The two failed states stay put until an
     * activity resume calls checkInitStateAndRetry.
     */
    enum class InitState {
        SDK_INITIALIZING, SDK_RETRY_INITIALIZING, SDK_INIT_FAILED, SDK_INIT_SUCCESS, PUSH_TOPIC_FILLING,
        PUSH_TOPIC_INIT_SUBSCRIBE, PUSH_TOPIC_INIT_SUBSCRIBE_FAILED, PUSH_TOPIC_INIT_SUBSCRIBE_SUCCESS
    }

    /**
     * These states are also compared by ordinal. isUserInitStateForLogin treats USER_LOGIN and
     * every later entry as logged in. isUserTopicStateFilledByPrefs treats every entry after
     * USER_TOPIC_FILLING_AND_ASSOCIATING as filled. Only onAccountChanged moves the machine out of
     * COLD_START.
     */
    enum class UserInitState {
        COLD_START, USER_LOGOUT, USER_LOGIN, USER_TOPIC_FILLING_AND_ASSOCIATING, USER_ASSOCIATION_FAILED,
        USER_INIT_SUBSCRIBE, USER_INIT_SUBSCRIBE_FAILED, USER_INIT_SUBSCRIBE_SUCCESS
    }

    /**
     * The LiveData starts with a value, so the observer registered in init receives
     * SDK_INITIALIZING at registration and starts SDK init straight away. Because the value is
     * never set to null, the requireNotNull checks below hold.
     */
    private val _initState = MutableLiveData(InitState.SDK_INITIALIZING)
    val initState: LiveData<InitState> = _initState

    /**
     * COLD_START does nothing in its handler, so the user flow waits until the account LiveData
     * reports an account.
     */
    private val _userInitState = MutableLiveData(UserInitState.COLD_START)
    val userInitState: LiveData<UserInitState> = _userInitState

    // Reset on every account change; cleared after repeated association auth failures or for a test account.
    private var canRetryUserInit = true

    /**
     * Holds the account as this class sees it. It is null while logged out or when the reported
     * account fails the checks in onAccountChanged. Coroutines capture it before suspending and
     * compare it afterwards, so results for an account that has since been replaced are dropped.
     */
    private var account: YahooAccount? = null

    private val accountHelper = AccountHelper.getInstance()
    /**
     * Set on the first onAccountChanged call so that only the very first null delivery is skipped.
     */
    private var hasAccountNotified = false

    /**
     * Holds messages that are not in this app's payload format and arrived before the SDK finished
     * init. They are injected and the list is emptied in the SDK_INIT_SUCCESS step.
     */
    private val pendingInjectMessages = mutableListOf<RemoteMessage>()
    // Declared before init runs the state observers, which may already reach PUSH_TOPIC_INIT_SUBSCRIBE_SUCCESS.
    private val initListeners = mutableListOf<MessageSubscribeManagerInitListener>()
    /**
     * Returns the map only when it is a Map and every key and value is a String. A non-Map, or any
     * other entry, gives null. An empty map passes unchanged. The unchecked cast matches what the
     * loop has already checked entry by entry.
     */
    private fun castToStringMap(obj: Serializable): Map<String, String>? {
        if (obj !is Map<*, *>) {
            return null
        }
        if (obj.isNotEmpty()) {
            obj.entries.forEach { entry ->
                if (entry.key !is String || entry.value !is String) {
                    return null
                }
            }
        }

        @Suppress("UNCHECKED_CAST")
        return obj as Map<String, String>
    }

    /**
     * Sends an error line to the debugger, which debug() and getDebugMessages() read back.
     */
    private fun logE(error: String) {
        debugger.appendErrorMessage(error)
    }

    /**
     * The exception's message follows a comma. With a null exception, string templating writes the
     * text "null".
     */
    private fun logE(message: String, e: Exception?) {
        debugger.appendErrorMessage("$message, ${e?.message}")
    }

    /**
     * Holds payloads whose topic state could not yet be decided, that is, processPayload returned
     * false. The list is drained with removeAll at PUSH_TOPIC_INIT_SUBSCRIBE, USER_INIT_SUBSCRIBE,
     * USER_ASSOCIATION_FAILED and USER_LOGOUT. removeAll drops only the payloads that
     * processPayload handles this time and keeps the rest.
     */
    private val pendingPayload = LinkedList<NotificationPayload>()
    /**
     * Only DOGFOOD builds set this. When it is true, each topic id is also requested with
     * TOPIC_ID_DEV_PREFIX, and the payload processor receives the same flag and prefix.
     */
    private val isDuplicateTopicWithDevPrefix = buildType == AppBuildType.DOGFOOD
    /**
     * Every SDK subscription request goes through this wrapper. Its callbacks send a local
     * broadcast at the start and end of each request. A request counts as a subscribe only when
     * its added set is non-empty, so an unsubscribe-only request, with added empty or null, is
     * broadcast as REQ_UNSUBSCRIBE.
     */
    private val sdkWrapper = SdkWrapper(
        messageSdkManager,
        topicListProvider,
        prefs,
        ::logD,
        isDuplicateTopicWithDevPrefix,
        onRequestStart = { added, removed, isUser ->
            sendBroadcastForNotifyingRequest(application, true, !added.isNullOrEmpty(), isUser)
        },
        onRequestEnd = { added, removed, isUser ->
            sendBroadcastForNotifyingRequest(application, false, !added.isNullOrEmpty(), isUser)
        }
    )

    /**
     * The lambda checks whether the app's notifications are enabled each time it is called.
     * ::getAccountGuid reads the current account on each call. this is passed as the listener,
     * which receives onNotificationFired.
     */
    private val payloadProcessor = NotificationPayloadProcessor(
        application,
        isDuplicateTopicWithDevPrefix,
        TOPIC_ID_DEV_PREFIX,
        { ctx: Context -> NotificationManagerCompat.from(ctx).areNotificationsEnabled() },
        topicListProvider,
        ::getAccountGuid,
        this,
        MainControlActivity::class.java,
        debugger
    )

    /**
     * Runs on every activity resume. Only the two failed states move, each back to the step that
     * failed. A flow that is still running or has finished is never restarted by a resume.
     */
    private fun checkInitStateAndRetry() {
        when (_initState.value) {
            InitState.SDK_INIT_FAILED -> moveInitState(InitState.SDK_RETRY_INITIALIZING)
            InitState.PUSH_TOPIC_INIT_SUBSCRIBE_FAILED -> moveInitState(InitState.PUSH_TOPIC_INIT_SUBSCRIBE)
            else -> Unit
        }
    }

    /**
     * Runs on resume and as the callback of accountHelper.ensureAccountValidate after an
     * association auth failure. A logged-in state with no account drops to USER_LOGOUT first. When
     * canRetryUserInit is false nothing moves until the next onAccountChanged resets it. Otherwise
     * only the two failed user states move back to the step that failed.
     */
    internal fun checkUserInitStateAndRetry() {
        // at this point, check account again.
        val preAccount = account
        when {
            preAccount == null && isUserInitStateForLogin() -> {
                moveUserInitState(UserInitState.USER_LOGOUT)
                return
            }

            !canRetryUserInit -> {
                logE("no more retry UserInitState, association auth failed times: ${preAccount?.associationAuthFailureCount}")
                return
            }
        }
        when (_userInitState.value) {
            UserInitState.USER_ASSOCIATION_FAILED -> {
                moveUserInitState(UserInitState.USER_TOPIC_FILLING_AND_ASSOCIATING)
            }

            UserInitState.USER_INIT_SUBSCRIBE_FAILED -> {
                moveUserInitState(UserInitState.USER_INIT_SUBSCRIBE)
            }

            else -> Unit
        }
    }

    /**
     * Once the machine for that topic kind has passed its fill step, the topic object itself
     * answers. Before that, prefs answer, and a missing entry counts as unsubscribed. A user topic
     * with no account is unsubscribed. Any other Topic kind gives false.
     */
    private fun getTopicSubscribeState(topic: Topic): Boolean {
        if (topic is PushTopic) {
            return if (isPushTopicStateFilledByPrefs()) {
                topic.shouldUiShowSubscribed()
            } else {
                prefs.isPushTopicSubscribed(topic.id) == true
            }
        }
        if (topic is UserTopic) {
            return if (isUserTopicStateFilledByPrefs()) {
                topic.shouldUiShowSubscribed()
            } else if (account != null) {
                prefs.isUserTopicSubscribed(topic.id) == true
            } else {
                false
            }
        }
        return false
    }

    private fun isPushTopicInitFlowSuccess(): Boolean {
        return _initState.value == InitState.PUSH_TOPIC_INIT_SUBSCRIBE_SUCCESS
    }

    /**
     * True for PUSH_TOPIC_INIT_SUBSCRIBE and its FAILED and SUCCESS states, that is, after the
     * PUSH_TOPIC_FILLING step has copied prefs onto the topic objects.
     */
    private fun isPushTopicStateFilledByPrefs() = requireNotNull(_initState.value) > InitState.PUSH_TOPIC_FILLING

    /**
     * Push topics are looked up before user topics. An id that neither list knows is treated as
     * not in the mbox.
     */
    private fun isTopicIdInMbox(topicId: String): Boolean {
        topicListProvider.getPushTopicById(topicId)?.let {
            return it.isInMbox
        }
        topicListProvider.getUserTopicById(topicId)?.let {
            return it.isInMbox
        }
        return false
    }

    /**
     * True for USER_LOGIN and every later state, by enum order.
     */
    private fun isUserInitStateForLogin() = requireNotNull(_userInitState.value) >= UserInitState.USER_LOGIN

    private fun isUserTopicInitFlowSuccess(): Boolean {
        return _userInitState.value == UserInitState.USER_INIT_SUBSCRIBE_SUCCESS
    }

    /**
     * True from USER_ASSOCIATION_FAILED onwards, by enum order.
     */
    private fun isUserTopicStateFilledByPrefs() =
        requireNotNull(_userInitState.value) > UserInitState.USER_TOPIC_FILLING_AND_ASSOCIATING

    /**
     * When MainControlActivity is created after user init has succeeded, login is announced to
     * MboxHelper again. This covers a first login that happened while no activity was in the
     * foreground (see USER_LOGIN). Each resume retries both machines' failed states.
     */
    @VisibleForTesting
    val lifecycleCallbacks: ActivityLifecycleCallbacks = ActivityLifecycleCallbacks(
        onActivityCreated = { _, activity, _ ->
            if (activity is MainControlActivity && isUserTopicInitFlowSuccess()) {
                MboxHelper.onLogin()
            }
        },
        onActivityResumed = { _, _ ->
            checkInitStateAndRetry()
            checkUserInitStateAndRetry()
        }
    )

    /**
     * Each message is prefixed with the current thread name, because messages arrive from the main
     * thread, from SDK callbacks and from background work alike.
     */
    internal fun logD(msg: String) {
        debugger.appendDebugMessage(Thread.currentThread().name + " >> " + msg)
    }

    /**
     * The local error line and the SDK discard event carry the same fields: topic, title,
     * description and rivendellId.
     */
    internal fun logDiscardNotificationEvent(topic: String, payload: NotificationPayload, discardReason: String) {
        val title = payload.title
        val desc = payload.description
        val mid = payload.meta.rivendellId
        logE("discard by $discardReason, title: $title, desc: $desc, mid: $mid, topic: $topic")
        sdkWrapper.messageSdkManager.logDiscardNotificationEvent(
            payload.description,
            payload.remoteMessage,
            discardReason,
            mapOf("topic" to topic, "title" to payload.title, "description" to payload.description, "messageId" to payload.meta.rivendellId)
        )
    }

    private fun logDiscardEvent(payload: NotificationPayload, processedTopic: String, discardReason: DiscardReason) {
        logDiscardNotificationEvent(processedTopic, payload, discardReason.description)
    }

    /**
     * LiveData.setValue must be called on the main thread, so callers on other threads post the
     * change through mainScope. On the main thread the value is set and its observer runs before
     * this returns, which is how the handlers chain one state into the next.
     */
    private fun moveInitState(state: InitState) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            _initState.value = state
        } else {
            mainScope.launch {
                _initState.value = state
            }
        }
    }

    /**
     * Applies the same main-thread rule as moveInitState, for the user machine.
     */
    private fun moveUserInitState(state: UserInitState) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            _userInitState.value = state
        } else {
            mainScope.launch {
                _userInitState.value = state
            }
        }
    }

    /**
     * The state observers are registered before the account observer. An account that is already
     * available is delivered during its registration, so it finds the user-state handler in place.
     */
    init {
        _initState.observeForever { onInitStateChanged(it) }
        _userInitState.observeForever { onUserInitStateChanged(it) }

        MboxHelper.init(application)

        accountHelper.getAccountLiveData().observeForever {
            onAccountChanged(it)
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * A YahooAccount is built only for an active account whose guid and token are both non-blank.
     * Any other account is treated as a logout. The token lambda reads the IAccount again each
     * time it is called, so later calls get the current token.
     */
    internal fun onAccountChanged(account: IAccount?) {
        // reset the flag to make userInit retry again.
        canRetryUserInit = true

        // a null account is ignored until an account has been notified once.
        val accountNotNotifiedBefore = !hasAccountNotified
        hasAccountNotified = true
        // Only the first delivery can be skipped. A null delivered first leaves UserInitState at
        // COLD_START, so no logout clearing runs before any account has been reported.
        if (accountNotNotifiedBefore && account == null) {
            return
        }
        val newAccount = account?.run {
            val guid = getGUID()
            val token = getToken()
            if (isActive() && guid != null && guid.isNotBlank() && token != null && token.isNotBlank()) {
                logD("valid account -> login")
                YahooAccount(guid) { getToken() }
            } else {
                logE("invalid account! -> logout")
                null
            }
        }
        // The previous account is read before being replaced, so the guid comparison below sees
        // both.
        val preAccount = this.account
        this.account = newAccount
        when {
            newAccount == null -> moveUserInitState(UserInitState.USER_LOGOUT)
            // When this runs on the main thread, each move dispatches immediately. The USER_LOGOUT
            // handler therefore clears the previous user's stored topic state and topic guids
            // before USER_LOGIN starts for the new guid. With the same guid, USER_LOGIN alone
            // restarts association.
            preAccount != null && preAccount.guid != newAccount.guid -> {
                moveUserInitState(UserInitState.USER_LOGOUT)
                moveUserInitState(UserInitState.USER_LOGIN)
            }

            else -> moveUserInitState(UserInitState.USER_LOGIN)
        }
    }

    /**
     * The normal sequence is SDK_INITIALIZING, SDK_INIT_SUCCESS, PUSH_TOPIC_FILLING,
     * PUSH_TOPIC_INIT_SUBSCRIBE and PUSH_TOPIC_INIT_SUBSCRIBE_SUCCESS. Both failed states do
     * nothing here and wait for checkInitStateAndRetry.
     */
    internal fun onInitStateChanged(state: InitState) {
        logD(">> InitState: $state")
        when (state) {
            InitState.SDK_INIT_FAILED,
            InitState.PUSH_TOPIC_INIT_SUBSCRIBE_FAILED -> Unit

            // Screens waiting through addInitListener learn that topic requests are now accepted.
            InitState.PUSH_TOPIC_INIT_SUBSCRIBE_SUCCESS ->
                initListeners.toList().forEach { it.onMessageSubscribeManagerInitialized() }

            // The environment is looked up by name in the enum. Errors that the SDK reports go to
            // the error log. this is passed as the listener, so onMessageSdkManagerInitialized
            // moves the state when init ends.
            InitState.SDK_INITIALIZING ->
                sdkWrapper.messageSdkManager.init(application, MessageSdkManager.Environment.valueOf("PRODUCTION"), { message, t ->
                    logE("MessageSdkManager: $message", t)
                }, this)

            // Used for a resume after SDK_INIT_FAILED. Success or failure again arrives through
            // onMessageSdkManagerInitialized.
            InitState.SDK_RETRY_INITIALIZING -> sdkWrapper.messageSdkManager.retryInitIfNeed()
            InitState.SDK_INIT_SUCCESS -> {
                // injectRemoteMessage always returns true, so removeAll injects every queued
                // message in order and empties the list.
                pendingInjectMessages.removeAll(::injectRemoteMessage)
                moveInitState(InitState.PUSH_TOPIC_FILLING)
                // A USER_LOGIN that arrived before the SDK was ready returned early. Setting the
                // state again runs that handler once more, now that the SDK is up.
                if (_userInitState.value == UserInitState.USER_LOGIN) {
                    moveUserInitState(UserInitState.USER_LOGIN)
                }
            }

            // Copies stored subscription state onto the push topic objects. Stored ids that are no
            // longer in the topic list come back as deprecated and are unsubscribed with byUser
            // false, so no unsubscribe events are logged for them. A null state means there is no
            // stored state yet.
            InitState.PUSH_TOPIC_FILLING -> {
                val topics = topicListProvider.getPushTopicList()
                val state = prefs.getPushTopicSubscriptionState(topics.map { it.id }.toSet())
                if (state != null) {
                    state.subscribed.forEach {
                        val topic = topics.firstOrNull { t -> t.id == it }
                        if (topic != null) {
                            topic.isSubscribed = true
                            logD("fill [${topic.id}]")
                        }
                    }
                    if (state.deprecated.isNotEmpty()) {
                        logD("unsub deprecated: ${state.deprecated}")
                        sdkWrapper.requestTopicIdsSubscription(emptySet(), state.deprecated, false, ::logUnsubscribeDeprecatedResult)
                    }
                } else {
                    logD("clean install, no pushTopicState to fill")
                }
                moveInitState(InitState.PUSH_TOPIC_INIT_SUBSCRIBE)
            }

            InitState.PUSH_TOPIC_INIT_SUBSCRIBE -> {
                // Runs first because isPushTopicStateFilledByPrefs has just turned true, so
                // push-topic payloads that were pending can now be posted or discarded.
                pendingPayload.removeAll(::processPayloadOnInitState)
                val topics = topicListProvider.getPushTopicList()

                // subscribe fixed topics, topics defaulted after the last upgrade and already subscribed ones
                val last = prefs.getLastDefaultPushTopicUpgradeVersion()
                // Worked example with last upgrade version 3. A fixed topic with defaultVersion 1
                // is selected. A topic with defaultVersion 5 is selected. An unsubscribed,
                // non-fixed topic with defaultVersion 2 is left out.
                val needInitSub = topics.filter {
                    it.isFixed || it.defaultVersion > last || it.isSubscribed
                }
                if (needInitSub.isEmpty()) {
                    moveInitState(InitState.PUSH_TOPIC_INIT_SUBSCRIBE_SUCCESS)
                } else {
                    sdkWrapper.subscribeTopic(needInitSub, false) {
                        if (it == null) {
                            // Stores the highest defaultVersion handled, so a newly defaulted
                            // topic is force-subscribed only once. With last 3 and selected
                            // versions 1 and 5, 5 is stored. On the next start, the version-5
                            // topic is picked again only if it is fixed or subscribed.
                            val newLast = maxOf(last, needInitSub.maxOf { topic -> topic.defaultVersion })
                            prefs.setLastDefaultPushTopicUpgradeVersion(newLast)
                            moveInitState(InitState.PUSH_TOPIC_INIT_SUBSCRIBE_SUCCESS)
                        } else {
                            logE("push topic init sub error", it)
                            moveInitState(InitState.PUSH_TOPIC_INIT_SUBSCRIBE_FAILED)
                        }
                    }
                }
            }
        }
    }

    /**
     * The normal sequence is USER_LOGIN, USER_TOPIC_FILLING_AND_ASSOCIATING, USER_INIT_SUBSCRIBE
     * and USER_INIT_SUBSCRIBE_SUCCESS. An association failure moves to USER_ASSOCIATION_FAILED and
     * a subscribe failure to USER_INIT_SUBSCRIBE_FAILED; checkUserInitStateAndRetry retries both.
     * Any step that finds no account moves to USER_LOGOUT.
     */
    internal fun onUserInitStateChanged(state: UserInitState) {
        logD("@@ UserInitState: $state")
        when (state) {
            UserInitState.COLD_START,
            UserInitState.USER_INIT_SUBSCRIBE_FAILED,
            UserInitState.USER_INIT_SUBSCRIBE_SUCCESS -> Unit

            UserInitState.USER_ASSOCIATION_FAILED -> {
                // This state already counts as filled by prefs, so pending user-topic payloads
                // with USER_DISABLED are now discarded rather than kept.
                pendingPayload.removeAll(::processPayloadOnAssociationFailed)
            }

            UserInitState.USER_LOGOUT -> {
                // Clears the stored user-topic state and each user topic's guid. In this class a
                // user topic's guid is what marks it subscribed: fill and subscribe set it, while
                // logout and unsubscribe clear it.
                prefs.clearUserTopicSubscriptionState()
                topicListProvider.getUserTopicList().forEach {
                    it.guid = null
                }
                MboxHelper.onLogout()
                pendingPayload.removeAll(::processPayloadOnLogout)
            }

            UserInitState.USER_LOGIN -> {
                // sdk need to be ready before association request is launched.
                if (!isSdkInitSuccess()) {
                    logD("wait for SDK init to re-enter USER_LOGIN state")
                    return
                }

                // The flag is read, then cleared, so only the first USER_LOGIN that gets past the
                // SDK check counts as the first login for MboxHelper.
                val isFirstLogin = isNeverPassedUserInitLoginState
                isNeverPassedUserInitLoginState = false

                // On the first login, MboxHelper is told only when an activity is in the
                // foreground. Otherwise MainControlActivity's creation callback announces the
                // login once user init has succeeded.
                if (isFirstLogin) {
                    // only when an activity is in foreground
                    if (CommonModule.currentForegroundActivityRef.get() != null) {
                        MboxHelper.onLogin(isFirstLogin)
                    }
                } else {
                    MboxHelper.onLogin()
                }
                moveUserInitState(UserInitState.USER_TOPIC_FILLING_AND_ASSOCIATING)
            }

            UserInitState.USER_TOPIC_FILLING_AND_ASSOCIATING -> {
                // Runs in a coroutine because toAssociation suspends to fetch cookies through
                // aCookiesGetter.
                mainScope.launch {
                    val preAccount = account
                    when {
                        preAccount == null -> {
                            moveUserInitState(UserInitState.USER_LOGOUT)
                            return@launch
                        }

                        else -> Unit
                    }
                    val association = preAccount.toAssociation()

                    // check account changes. Maybe account changed while the cookies were
                    // being prepared.
                    if (preAccount != account) {
                        return@launch
                    }
                    when {
                        // A null association means the account's token getter returned null.
                        association == null -> moveUserInitState(UserInitState.USER_ASSOCIATION_FAILED)
                        else -> {
                            val topics = topicListProvider.getUserTopicList()
                            val state = prefs.getUserTopicSubscriptionState(topics.map { it.id }.toSet())
                            // Copies the account guid onto each stored, subscribed user topic,
                            // which marks it subscribed for isUserTopicStateFilledByPrefs readers.
                            if (state != null) {
                                val guid = association.guid
                                state.subscribed.forEach {
                                    val topic = topics.firstOrNull { t -> t.id == it }
                                    if (topic != null) {
                                        topic.guid = guid
                                        logD("fill [${topic.id}]")
                                    }
                                }
                            } else {
                                logD("no userTopicState to fill")
                            }

                            // An empty user topic list skips association entirely and ends the
                            // user flow as successful.
                            if (topics.isEmpty()) {
                                // no topic to init, we are done.
                                moveUserInitState(UserInitState.USER_INIT_SUBSCRIBE_SUCCESS)
                                return@launch
                            }
                            // Holds the stored ids that are no longer in the topic list, or null
                            // when there are none. They are removed from the association only
                            // after it has been added successfully, and the result is only logged.
                            val needUnsubTagTopic = state?.deprecated?.takeIf { it.isNotEmpty() }

                            // addAssociation marks the association topic with produce and consumed
                            // around the SDK call and sets its guid on success.
                            sdkWrapper.addAssociation(association) { t ->
                                if (t == null) {
                                    needUnsubTagTopic?.let {
                                        logD("unsub deprecated user tag: $needUnsubTagTopic")
                                        sdkWrapper.messageSdkManager.unsubscribeTagOnAssociation(needUnsubTagTopic, association) { t ->
                                            logD("unsub deprecated user tag success? ${t == null}")
                                        }
                                    }
                                    moveUserInitState(UserInitState.USER_INIT_SUBSCRIBE)
                                } else {
                                    logE("user association failed", t)
                                    moveUserInitState(UserInitState.USER_ASSOCIATION_FAILED)
                                    when (t) {
                                        is ShadowfaxAssociationAuthException -> {
                                            // Worked example with the limit at 2. The first auth
                                            // failure sets the count to 1, so retry stays allowed.
                                            // The second sets it to 2, so canRetryUserInit becomes
                                            // false until the next onAccountChanged.
                                            // ensureAccountValidate calls
                                            // checkUserInitStateAndRetry when it is done.
                                            preAccount.associationAuthFailureCount++
                                            canRetryUserInit = preAccount.associationAuthFailureCount < USER_ASSOCIATION_AUTH_FAILED_COUNT_MAX
                                            accountHelper.ensureAccountValidate(::checkUserInitStateAndRetry)
                                        }

                                        is ShadowfaxTestAccountException -> {
                                            // A test account can never associate, so retries stop
                                            // for this account.
                                            canRetryUserInit = false
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            UserInitState.USER_INIT_SUBSCRIBE -> {
                mainScope.launch {
                    // User-topic state counts as filled from here on, so pending user-topic
                    // payloads are decided now.
                    pendingPayload.removeAll(::processPayloadOnInitState)
                    val preAccount = this@MessageSubscribeManager.account
                    when {
                        preAccount == null -> {
                            moveUserInitState(UserInitState.USER_LOGOUT)
                            return@launch
                        }

                        else -> Unit
                    }
                    val association = preAccount.toAssociation()

                    // check account changes. Maybe account changed while the cookies were
                    // being prepared.
                    if (preAccount != this@MessageSubscribeManager.account) {
                        return@launch
                    }
                    when {
                        association == null -> moveUserInitState(UserInitState.USER_INIT_SUBSCRIBE_FAILED)
                        else -> {
                            val topics = topicListProvider.getUserTopicList()
                            val last = prefs.getLastDefaultUserTopicUpgradeVersion()

                            // Uses the same selection rule as push topics. The association topic
                            // is excluded because addAssociation has already handled it.
                            val needInitSub = topics.filter {
                                !isUserAssociationTopic(it) && (it.isFixed || it.defaultVersion > last || it.isSubscribed)
                            }

                            if (needInitSub.isEmpty()) {
                                moveUserInitState(UserInitState.USER_INIT_SUBSCRIBE_SUCCESS)
                            } else {
                                sdkWrapper.subscribeTopicOnAssociation(needInitSub, association, false) {
                                    if (it == null) {
                                        // Follows the same upgrade-version rule as push topics,
                                        // kept in a separate prefs value for user topics.
                                        val newLast = maxOf(last, needInitSub.maxOf { topic -> topic.defaultVersion })
                                        prefs.setLastDefaultUserTopicUpgradeVersion(newLast)
                                        moveUserInitState(UserInitState.USER_INIT_SUBSCRIBE_SUCCESS)
                                    } else {
                                        logE("user topic init sub error", it)
                                        moveUserInitState(UserInitState.USER_INIT_SUBSCRIBE_FAILED)
                                        if (it is ShadowfaxAssociationAuthException) {
                                            preAccount.associationAuthFailureCount++
                                            canRetryUserInit = preAccount.associationAuthFailureCount < USER_ASSOCIATION_AUTH_FAILED_COUNT_MAX
                                            accountHelper.ensureAccountValidate(::checkUserInitStateAndRetry)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * These three wrappers give each drain site its own function reference. All of them behave
     * exactly like processPayload.
     */
    private fun processPayloadOnInitState(payload: NotificationPayload) = processPayload(payload)

    private fun processPayloadOnAssociationFailed(payload: NotificationPayload) = processPayload(payload)

    private fun processPayloadOnLogout(payload: NotificationPayload) = processPayload(payload)

    /**
     * Returns true when the payload is handled, meaning posted or discarded, and false when it
     * should stay pending. removeAll relies on this value, and onMessageReceived queues the
     * payload on false. For USER_DISABLED before the fill step, prefs decide: the payload is
     * posted if prefs say the topic is subscribed and a request exists, and kept pending
     * otherwise. Every other discard reason is logged and the payload dropped.
     */
    private fun processPayload(payload: NotificationPayload): Boolean {
        val result = payloadProcessor.process(payload)
        val reason = result.discardReason
        when {
            reason == null -> {
                postNotification(payload, result.processedTopic, requireNotNull(result.request), result.isInMbox)
                return true
            }

            reason == DiscardReason.USER_DISABLED -> {
                val topic = result.topic
                when (topic) {
                    is PushTopic -> {
                        if (isPushTopicStateFilledByPrefs()) {
                            logDiscardEvent(payload, result.processedTopic, reason)
                        } else if (result.request != null && prefs.isPushTopicSubscribed(result.processedTopic) == true) {
                            postNotification(payload, result.processedTopic, result.request, result.isInMbox)
                        } else {
                            logD("processPayload: push topic[${payload.topicId}] not in prefs, pending")
                            return false
                        }
                    }

                    is UserTopic -> {
                        if (isUserTopicStateFilledByPrefs()) {
                            logDiscardEvent(payload, result.processedTopic, reason)
                        } else if (result.request != null && prefs.isUserTopicSubscribed(result.processedTopic) == true) {
                            postNotification(payload, result.processedTopic, result.request, result.isInMbox)
                        } else {
                            logD("processPayload: user topic[${payload.topicId}] not in prefs, pending")
                            return false
                        }
                    }

                    else -> logDiscardEvent(payload, result.processedTopic, reason)
                }
                return true
            }

            else -> {
                logDiscardEvent(payload, result.processedTopic, reason)
                return true
            }
        }
    }

    /**
     * The mbox duplicate check runs on the caller's dispatcher. The system post runs on
     * backgroundTaskDispatcher. The mbox record is written only when the system post did not come
     * back with a discard reason.
     */
    private suspend fun doPost(
        isMboxTopic: Boolean,
        processedTopic: String,
        payload: NotificationPayload,
        request: NotificationRequest
    ) {
        if (isMboxTopic && MboxHelper.shouldDiscard(payload.topicId, payload.meta.rivendellId)) {
            logD("doPost: discard duplicated mbox request")
            return
        }
        withContext(backgroundTaskDispatcher) {
            val result = payloadProcessor.postNotificationToSystem(application, processedTopic, request)
            result.discardReason?.let {
                logDiscardEvent(payload, processedTopic, it)
                return@withContext
            }

            if (isMboxTopic) {
                MboxHelper.postMessage(payload.topicId, payload.meta.let { meta ->
                    MessageInfo(
                        meta.category,
                        label = payload.label,
                        title = payload.title,
                        description = payload.description,
                        rivendellId = meta.rivendellId,
                        source = meta.source
                    )
                })
            }
        }
    }

    /**
     * Posting is fire-and-forget on mainScope, so processPayload returns true before the
     * notification is shown.
     */
    private fun postNotification(
        notificationPayload: NotificationPayload,
        processedTopic: String,
        request: NotificationRequest,
        isMboxTopic: Boolean
    ) {
        mainScope.launch {
            doPost(isMboxTopic, processedTopic, notificationPayload, request)
        }
    }

    /**
     * Always returns true, so removeAll treats every queued message as handled.
     */
    private fun injectRemoteMessage(message: RemoteMessage): Boolean {
        sdkWrapper.messageSdkManager.injectMessage(message)
        return true
    }

    private fun logUnsubscribeDeprecatedResult(e: Exception?) {
        logD("unsub deprecated success? ${e == null}")
    }

    /**
     * Starts true and is cleared the first time USER_LOGIN gets past the SDK-ready check.
     */
    private var isNeverPassedUserInitLoginState = true

    private fun getAccountGuid(): String? = account?.guid

    private suspend fun YahooAccount.getACookies(): List<HttpCookie> = aCookiesGetter.getACookies(guid)

    /**
     * Returns null only when the token getter returns null. The token is read before the cookies,
     * so a null token means no cookie fetch is made.
     */
    private suspend fun YahooAccount.toAssociation(): MessageSdkManager.Association.Yahoo? {
        val token = tokenGetter() ?: return null
        val acookies = getACookies()
        return MessageSdkManager.Association.Yahoo(guid, token, acookies)
    }

    /**
     * Writes the app id, the SDK push token and both machine states, then the SDK, account, topic
     * and prefs details, to the debugger.
     */
    fun debug() {
        logD("APP ID: " + application.packageName)
        logD("SDK token? " + sdkWrapper.messageSdkManager.getPushToken())
        debugger.appendDebugMessage("InitState: ${_initState.value}")
        debugger.appendDebugMessage("UserInitState: ${_userInitState.value}")
        debugger.appendDebugMessages(
            sdkWrapper.messageSdkManager as ShadowfaxSdkManager,
            AccountHelper.getInstance(),
            topicListProvider,
            prefs
        )
    }

    /**
     * Returns push topic ids followed by user topic ids. Before a machine's fill step, its ids
     * come straight from prefs, and the isForMbox filter is not applied to that branch.
     */
    fun getAllSubscribedTopicIds(isForMbox: Boolean): List<String> {
        val pushTopics = topicListProvider.getPushTopicList()
        val pushTopicId = if (isPushTopicStateFilledByPrefs()) {
            pushTopics
                .filter {
                    it.shouldUiShowSubscribed() && (!isForMbox || it.isInMbox)
                }
                .map { it.id }
        } else {
            prefs.getPushTopicSubscriptionState(pushTopics.map { it.id }.toSet())?.subscribed
                ?: emptyList()
        }
        val userTopics = topicListProvider.getUserTopicList()
        val userTopicId = if (isUserTopicStateFilledByPrefs()) {
            userTopics
                .filter {
                    it.shouldUiShowSubscribed() && (!isForMbox || it.isInMbox)
                }
                .map { it.id }
        } else {
            prefs.getUserTopicSubscriptionState(userTopics.map { it.id }.toSet())?.subscribed
                ?: emptyList()
        }
        return pushTopicId + userTopicId
    }

    fun getDebugMessages(): String = debugger.getDebugMessages()

    @VisibleForTesting
    fun hasPendingInjectMessages(): Boolean = pendingInjectMessages.isNotEmpty()

    @VisibleForTesting
    fun hasPendingPayload(): Boolean = pendingPayload.isNotEmpty()

    /**
     * True only at PUSH_TOPIC_INIT_SUBSCRIBE_SUCCESS. Both failed states give false until a resume
     * retries them.
     */
    fun isReadyForPushTopicRequest(): Boolean = isPushTopicInitFlowSuccess()

    /**
     * Called on the main thread once push topic init has succeeded (see [isNotificationFunctionReady]).
     */
    interface MessageSubscribeManagerInitListener {
        fun onMessageSubscribeManagerInitialized()
    }

    /** Same as [isReadyForPushTopicRequest]: the settings screens show their topic switches only then. */
    fun isNotificationFunctionReady(): Boolean = isPushTopicInitFlowSuccess()

    /**
     * Adding a listener twice has no effect. A listener added after init has succeeded is not
     * called, so callers check isNotificationFunctionReady first.
     */
    fun addInitListener(listener: MessageSubscribeManagerInitListener) {
        if (!initListeners.contains(listener)) {
            initListeners.add(listener)
        }
    }

    fun removeInitListener(listener: MessageSubscribeManagerInitListener) {
        initListeners.remove(listener)
    }

    /**
     * Topics of one [Topic.getType]: [TYPE_USER] gives the user topics, any other value every
     * topic, push topics first.
     */
    fun getTopicList(type: Int): List<Topic> =
        if (type == TYPE_USER) topicListProvider.getUserTopicList()
        else topicListProvider.getPushTopicList() + topicListProvider.getUserTopicList()

    /**
     * User topics are used only when the push alias lookup returns null, not when it returns an
     * empty list.
     */
    private fun getHeadlineTopics(): List<Topic>? =
        topicListProvider.getPushTopicsByAlias(TopicListProvider.TopicAlias.HEADLINES)
            ?: topicListProvider.getUserTopicsByAlias(TopicListProvider.TopicAlias.HEADLINES)

    /** True when every headline topic shows as subscribed; false when there is none. */
    fun isHeadlineTopicSubscribed(): Boolean = getHeadlineTopics()?.shouldUiShowSubscribed() ?: false

    /** Requests the headline topics' change when it differs from their shown state. */
    fun setHeadlineTopicSubscription(subscribe: Boolean) {
        // When there are no headline topics, nothing is requested.
        val topics = getHeadlineTopics() ?: return
        if (topics.shouldUiShowSubscribed() != subscribe) {
            // The result is ignored. If the relevant init flow has not succeeded,
            // requestSubscriptionChange returns false and nothing changes.
            requestSubscriptionChange(topics, subscribe) { }
        }
    }

    /** This topic list holds no digest topic (the digest is a TW-only topic), so it is never subscribed. */
    fun isDigestTopicSubscribed(): Boolean = false

    /**
     * Only logs the request, to match isDigestTopicSubscribed.
     */
    fun setDigestTopicSubscription(subscribe: Boolean) {
        logD("no digest topic to " + (if (subscribe) "subscribe" else "unsubscribe"))
    }

    /** [listener] gets true on success; it is not called when the request is refused (returns false). */
    fun subscribeTopic(topics: List<Topic>, byUser: Boolean, listener: ((Boolean) -> Unit)?): Boolean =
        requestSubscriptionChange(topics, true) { listener?.invoke(it) }

    /**
     * Fixed topics are dropped before the request, so a list holding only fixed topics returns
     * false and the listener is never called.
     */
    fun unSubscribeTopic(topics: List<Topic>, byUser: Boolean, listener: ((Boolean) -> Unit)?): Boolean =
        requestSubscriptionChange(topics, false) { listener?.invoke(it) }

    /**
     * Compares by ordinal, so it stays true through every PUSH_TOPIC_* state.
     */
    fun isSdkInitSuccess() = requireNotNull(_initState.value) >= InitState.SDK_INIT_SUCCESS

    /**
     * A payload in this app's format is processed at once or queued as pending. Any other message
     * is handed to the SDK, or queued until SDK init succeeds.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        logD("vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv")
        logD("  onMessageReceived[${remoteMessage.messageId}]: ${remoteMessage.data}")
        logD("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^")
        val payload = remoteMessage.toNotificationPayload()
        when {
            payload == null -> {
                logD("not our payload")
                when {
                    isSdkInitSuccess() -> injectRemoteMessage(remoteMessage)
                    else -> {
                        logD("not ready to inject yet, put into pendingInjectMessages")
                        pendingInjectMessages.add(remoteMessage)
                    }
                }
            }

            processPayload(payload) -> Unit
            else -> {
                logD("put into pendingPayload")
                pendingPayload.add(payload)
            }
        }
    }

    /**
     * Errors that are not ShadowfaxException are reported to the crash helper, and only while
     * connected. The state moves whether or not there was an exception.
     */
    override fun onMessageSdkManagerInitialized(isSuccess: Boolean, exception: Exception?) {
        exception?.let {
            logE("SDK init error", it)
            if (it !is ShadowfaxException && ConnectivityUtils.isConnected()) {
                logE("report non-Shadowfax error to sentry")
                YCrashHelper.logHandledExceptionInBackground(it)
            }
        }
        moveInitState(if (isSuccess) InitState.SDK_INIT_SUCCESS else InitState.SDK_INIT_FAILED)
    }

    /**
     * The SDK manages the push token itself. Here the new token is only logged.
     */
    override fun onNewToken(token: String) {
        logD("onNewToken: $token")
    }

    /**
     * Logs the app's own received event first, then the SDK's fired event, both with the request's
     * i13n params.
     */
    override fun onNotificationFired(request: NotificationRequest) {
        val i13nParams = request.getI13nParams()
        Yi13nUtils.logEvent(
            "notification_received_app",
            SpaceIdUtils.getSpaceIdGroup().spaceIdApp,
            i13nParams,
            false
        )
        sdkWrapper.messageSdkManager.logNotificationFiredEvent(request.title, request.payload.remoteMessage, i13nParams)
    }

    /**
     * Only intents with the notification action are handled. The message is marked opened in the
     * mbox when the message id is non-empty and the topic is an mbox topic.
     */
    fun onNotificationOpened(intent: Intent) {
        if ("com.yahoo.mobile.common.util.ACTION_NOTIFICATION" != intent.action) {
            return
        }
        val messageId = intent.getStringExtra("key_message_id")
        val topicId = intent.getStringExtra("key_topic_id")
        if (!messageId.isNullOrEmpty() && topicId != null) {
            if (isTopicIdInMbox(topicId)) {
                MboxHelper.onMessageOpened(messageId)
            }
        }
        val deeplink = intent.getStringExtra("key_deeplink") ?: ""
        val messageText = intent.getStringExtra("key_message_text") ?: ""
        val messageObj = intent.getParcelableExtra<Parcelable>("key_message_object")
        // A stored extra with any non-String key or value becomes null here, which sends the
        // intent to the crash report branch.
        val i13nParams = intent.getSerializableExtra("key_i13n_params")?.let(::castToStringMap)
        // The engaged event needs the RemoteMessage object, a String map and a message id. Without
        // all three, an IllegalArgumentException carrying the intent's data is reported instead.
        if (messageObj !is RemoteMessage || i13nParams == null || messageId.isNullOrEmpty()) {
            val dataString = intent.dataString
            YCrashHelper.logHandledExceptionInBackground(
                IllegalArgumentException(
                    "find no message obj or i13n params, but data is [" +
                        "$deeplink, $messageText,$messageId,$dataString]"
                )
            )
        } else {
            sdkWrapper.messageSdkManager.logNotificationEngagedEvent(messageText, messageObj, i13nParams)
        }
    }

    /**
     * Request subscription/unsubscription of [topics].
     *
     * @param[isSubscribe] if true, [topics] will be subscribed, otherwise, unsubscribed.
     * @param[onResult] callback when operation succeed(true)/failed(false).
     * @return false if request is denied, while [onResult] will not be called.
     * Otherwise, request is launched, and [onResult] will be called later.
     */
    fun requestSubscriptionChange(topics: List<Topic>, isSubscribe: Boolean, onResult: (Boolean) -> Unit): Boolean {
        // fixed topics are never unsubscribed
        val requestTopics = when {
            !isSubscribe -> topics.filter { !it.isFixed }
            else -> topics
        }
        if (requestTopics.isEmpty()) {
            return false
        }
        // The branches below are exclusive. A list mixing push and user topics is handled as push
        // only, and its user topics are not requested.
        val pushTopics = requestTopics.filterIsInstance<PushTopic>().toSet()
        val userTopics = requestTopics.filterIsInstance<UserTopic>().toSet()
        return when {
            pushTopics.isNotEmpty() -> {
                if (!isPushTopicInitFlowSuccess()) {
                    return false
                }
                if (isSubscribe) {
                    sdkWrapper.subscribeTopic(pushTopics, true) { e -> onResult(e == null) }
                } else {
                    sdkWrapper.unsubscribeTopic(pushTopics, true) { e -> onResult(e == null) }
                }
                true
            }

            userTopics.isNotEmpty() -> {
                if (!isUserTopicInitFlowSuccess()) {
                    return false
                }
                // Captured before the launch so the check below can detect an account change
                // during the suspend.
                val preAccount = this.account ?: return false

                mainScope.launch {
                    val association = preAccount.toAssociation()

                    // check account changes. Maybe account changed while the cookies were
                    // being prepared.
                    if (preAccount != this@MessageSubscribeManager.account) {
                        // When the account changed during the suspend, onResult is not called.
                        return@launch
                    }
                    when {
                        association == null -> onResult(false)

                        else -> if (isSubscribe) {
                            sdkWrapper.subscribeTopicOnAssociation(userTopics, association, true) { e ->
                                onResult(e == null)
                                if (e is ShadowfaxAssociationAuthException) {
                                    // Passing null only triggers revalidation. Unlike the init
                                    // flow, no retry follows.
                                    accountHelper.ensureAccountValidate(null)
                                }
                            }
                        } else {
                            sdkWrapper.unsubscribeTopicOnAssociation(userTopics, association, true) { e ->
                                onResult(e == null)
                                if (e is ShadowfaxAssociationAuthException) {
                                    accountHelper.ensureAccountValidate(null)
                                }
                            }
                        }
                    }
                }
                true
            }

            else -> false
        }
    }

    /**
     * Every request marks its topics with produce before the SDK call and with consumed in the SDK
     * callback, whether the call succeeded or not. On success it updates isSubscribed or guid and
     * saves the whole topic list to prefs, then calls the listener.
     */
    class SdkWrapper(
        val messageSdkManager: MessageSdkManager,
        val topicListProvider: TopicListProvider,
        val prefs: NotificationPreferences,
        val logD: (String) -> Unit,
        val isDuplicateTopicWithDevPrefix: Boolean,
        val onRequestStart: (added: Set<String>?, removed: Set<String>?, isUserTopics: Boolean) -> Unit,
        val onRequestEnd: (added: Set<String>?, removed: Set<String>?, isUserTopics: Boolean) -> Unit
    ) {
        /**
         * Worked example in a DOGFOOD build: ids a and b become the ordered set a, dev_a, b,
         * dev_b. In other builds the input is returned unchanged.
         */
        private fun duplicateWithDevPrefixIfNeed(list: Collection<String>): Collection<String> {
            if (!isDuplicateTopicWithDevPrefix) {
                return list
            }
            return linkedSetOf<String>().also { set ->
                list.forEach {
                    set.add(it)
                    set.add(TOPIC_ID_DEV_PREFIX + it)
                }
            }
        }

        fun addAssociation(association: MessageSdkManager.Association.Yahoo, callback: (Exception?) -> Unit) {
            getUserAssociationTopic(topicListProvider).also { t ->
                t.produce(Request.Subscribe)
                messageSdkManager.addAssociation(association) {
                    if (it == null) {
                        t.guid = association.guid
                    }
                    t.consumed(Request.Subscribe)
                    callback(it)
                }
            }
        }

        /**
         * Subscribe and unsubscribe events are logged with the unprefixed ids, and only for
         * successful requests made by the user. The listener runs before onRequestEnd, so topic
         * state is updated before the finished broadcast goes out.
         */
        fun requestTopicIdsSubscription(
            addTopics: Collection<String>,
            removeTopics: Collection<String>,
            byUser: Boolean,
            listener: (Exception?) -> Unit
        ) {
            val add = duplicateWithDevPrefixIfNeed(addTopics).let {
                // The cast keeps the linked set that duplicateWithDevPrefixIfNeed built. A plain
                // list is converted, which also drops duplicate ids.
                it as? Set<String> ?: it.toSet()
            }
            val remove = duplicateWithDevPrefixIfNeed(removeTopics).let {
                it as? Set<String> ?: it.toSet()
            }
            logD("SdkRequester.req[+$add; -:$remove] start")
            onRequestStart(add, remove, false)

            messageSdkManager.requestTopicSubscription(add, remove) {
                val success = it == null
                logD("SdkRequester.req[+$add; -:$remove] success? $success")
                if (success && byUser) {
                    addTopics.forEach { id ->
                        messageSdkManager.logSubscribeEvent(id)
                    }
                    removeTopics.forEach { id ->
                        messageSdkManager.logUnsubscribeEvent(id)
                    }
                }
                listener(it)
                onRequestEnd(add, remove, false)
            }
        }

        /**
         * Adds and removes push topics in one SDK request. Only the topics whose request it
         * carried change isSubscribed.
         */
        fun requestTopicSubscription(
            addTopics: Collection<PushTopic>,
            removeTopics: Collection<PushTopic>,
            byUser: Boolean,
            listener: (Exception?) -> Unit
        ) {
            addTopics.forEach {
                it.produce(Request.Subscribe)
            }
            removeTopics.forEach {
                it.produce(Request.Unsubscribe)
            }
            val addIds = addTopics.map { it.id }
            val removeIds = removeTopics.map { it.id }
            requestTopicIdsSubscription(addIds, removeIds, byUser) { e ->
                val result = e == null
                addTopics.forEach {
                    if (result) {
                        it.isSubscribed = true
                    }
                    it.consumed(Request.Subscribe)
                }
                removeTopics.forEach {
                    if (result) {
                        it.isSubscribed = false
                    }
                    it.consumed(Request.Unsubscribe)
                }
                if (result) {
                    // Saves the whole push topic list, not only the changed topics, so prefs
                    // mirror every topic object.
                    prefs.savePushTopicSubscriptionState(topicListProvider.getPushTopicList())
                }
                listener(e)
            }
        }

        fun subscribeTopic(topics: Collection<PushTopic>, byUser: Boolean, listener: (Exception?) -> Unit) {
            topics.forEach {
                it.produce(Request.Subscribe)
            }
            val ids = topics.map { it.id }
            requestTopicIdsSubscription(ids, emptySet(), byUser) { e ->
                val result = e == null
                topics.forEach {
                    if (result) {
                        it.isSubscribed = true
                    }
                    it.consumed(Request.Subscribe)
                }
                if (result) {
                    prefs.savePushTopicSubscriptionState(topicListProvider.getPushTopicList())
                }
                listener(e)
            }
        }

        /**
         * Works on ids only, so no topic object or prefs entry changes.
         */
        fun subscribeTopicIds(topics: Collection<String>, byUser: Boolean, listener: (Exception?) -> Unit) {
            requestTopicIdsSubscription(topics, emptySet(), byUser, listener)
        }

        fun subscribeTopicOnAssociation(
            topics: Collection<UserTopic>,
            association: MessageSdkManager.Association.Yahoo,
            byUser: Boolean,
            listener: (Exception?) -> Unit
        ) {
            // The association topic is left out of the SDK request. The callback loop still covers
            // every topic passed in.
            val add = topics.filter { !isUserAssociationTopic(it) }.run {
                map { topic ->
                    topic.produce(Request.Subscribe)
                    topic.id
                }
            }.toSet()
            logD("SdkRequester.req user(${association.type.raw}) add: $add")
            onRequestStart(add, null, true)

            messageSdkManager.subscribeTagOnAssociation(add, association) { e ->
                val success = e == null
                logD("SdkRequester.req user(${association.type.raw}) add: $add, success? $success")
                topics.forEach {
                    if (success) {
                        it.guid = association.guid
                        if (byUser) {
                            messageSdkManager.logSubscribeEvent(it.id)
                        }
                    }
                    it.consumed(Request.Subscribe)
                }
                if (success) {
                    prefs.saveUserTopicSubscriptionState(topicListProvider.getUserTopicList())
                }
                listener(e)
                onRequestEnd(add, null, true)
            }
        }

        fun unsubscribeTopic(topics: Collection<PushTopic>, byUser: Boolean, listener: (Exception?) -> Unit) {
            topics.forEach {
                it.produce(Request.Unsubscribe)
            }
            val ids = topics.map { it.id }
            requestTopicIdsSubscription(emptySet(), ids, byUser) { e ->
                val result = e == null
                topics.forEach {
                    if (result) {
                        it.isSubscribed = false
                    }
                    it.consumed(Request.Unsubscribe)
                }
                if (result) {
                    prefs.savePushTopicSubscriptionState(topicListProvider.getPushTopicList())
                }
                listener(e)
            }
        }

        /**
         * Works on ids only, so no topic object or prefs entry changes.
         */
        fun unsubscribeTopicIds(topics: Collection<String>, byUser: Boolean, listener: (Exception?) -> Unit) {
            requestTopicIdsSubscription(emptySet(), topics, byUser, listener)
        }

        fun unsubscribeTopicOnAssociation(
            topics: Collection<UserTopic>,
            association: MessageSdkManager.Association.Yahoo,
            byUser: Boolean,
            listener: (Exception?) -> Unit
        ) {
            // Applies the same exclusion as subscribeTopicOnAssociation.
            val remove = topics.filter { !isUserAssociationTopic(it) }.run {
                map { topic ->
                    topic.produce(Request.Unsubscribe)
                    topic.id
                }
            }.toSet()
            logD("SdkRequester.req user(${association.type.raw}) remove: $remove")
            onRequestStart(null, remove, true)

            messageSdkManager.unsubscribeTagOnAssociation(remove, association) { e ->
                val success = e == null
                logD("SdkRequester.req user(${association.type.raw}) remove: $remove, success? $success")
                topics.forEach {
                    if (success) {
                        it.guid = null
                        if (byUser) {
                            messageSdkManager.logUnsubscribeEvent(it.id)
                        }
                    }
                    it.consumed(Request.Unsubscribe)
                }
                if (success) {
                    prefs.saveUserTopicSubscriptionState(topicListProvider.getUserTopicList())
                }
                listener(e)
                onRequestEnd(null, remove, true)
            }
        }
    }

    /**
     * Only guid and tokenGetter take part in equals. The failure count is declared in the body, so
     * it does not. Each onAccountChanged builds a new token lambda, so an account rebuilt for the
     * same guid does not compare equal to the old one, and its count starts at 0.
     */
    data class YahooAccount(val guid: String, val tokenGetter: () -> String?) {
        var associationAuthFailureCount: Int = 0
    }

    companion object {
        const val TV_TOPIC_ID = "hknewsapp_tv"

        /**
         * Accessing the instance before init or newInstance has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: MessageSubscribeManager

        @JvmStatic
        fun getInstance(): MessageSubscribeManager = instance

        /**
         * Only the first call creates the instance. Later calls return without changing anything.
         */
        @MainThread
        fun init(application: Application, buildType: AppBuildType) {
            if (::instance.isInitialized) {
                return
            }
            newInstance(
                application,
                buildType,
                backgroundTaskDispatcher = Dispatchers.IO,
                aCookiesGetter = ACookiesGetterImpl(application)
            )
        }

        /**
         * Replaces the instance unconditionally. The old instance's observers and lifecycle
         * callbacks stay registered.
         */
        @VisibleForTesting
        fun newInstance(
            application: Application,
            buildType: AppBuildType,
            messageSdkManager: MessageSdkManager = ShadowfaxSdkManager,
            topicListProvider: TopicListProvider = TopicListProviderImpl(),
            debugger: MessageSubscribeDebugger = MessageSubscribeDebuggerImpl(),
            prefs: NotificationPreferences = NotificationPreferences(application),
            backgroundTaskDispatcher: CoroutineDispatcher,
            aCookiesGetter: ACookiesGetter
        ) {
            instance = MessageSubscribeManager(
                application, buildType, messageSdkManager, topicListProvider, debugger, prefs,
                backgroundTaskDispatcher = backgroundTaskDispatcher, aCookiesGetter = aCookiesGetter
            )
        }

        /**
         * These are the extras and actions of the local broadcasts sent by
         * sendBroadcastForNotifyingRequest.
         */
        const val KEY_REQUEST_TYPE = "request_type"
        const val REQ_SUBSCRIBE = "req_subscribe"
        const val REQ_UNSUBSCRIBE = "req_unsubscribe"
        const val ACTION_TOPIC_SUBSCRIPTION_REQUEST_STARTED = "topic_subscription_request_started"
        const val ACTION_TOPIC_SUBSCRIPTION_REQUEST_FINISHED = "topic_subscription_request_finished"
        const val KEY_TOPIC_TYPE = "topic_type"
        const val TYPE_TOPIC = 0
        const val TYPE_USER = 1
        /**
         * When the count reaches this value, automatic user-init retries stop for that account.
         */
        private const val USER_ASSOCIATION_AUTH_FAILED_COUNT_MAX = 2

        private const val DISCARD_REASON_FAIL_TO_POST_PATTERN = "Failed to post due to: %s"

        private const val TOPIC_ID_DEV_PREFIX = "dev_"

        /**
         * requireNotNull throws IllegalArgumentException when the provider has no topic matching
         * this id.
         */
        private fun getUserAssociationTopic(topicListProvider: TopicListProvider): UserTopic {
            return requireNotNull(topicListProvider.getUserTopicById(""))
        }

        /**
         * Uses the same id test as getUserAssociationTopic, so the association topic stays out of
         * topic requests.
         */
        private fun isUserAssociationTopic(topic: UserTopic): Boolean = topic.id.isEmpty()

        const val TAG = "MessageSubscribeManager"

        /**
         * LocalBroadcastManager delivers only to receivers inside this app process.
         */
        private fun sendBroadcastForNotifyingRequest(context: Context, isStart: Boolean, isSubscribe: Boolean, isUser: Boolean) {
            LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(
                    Intent(if (isStart) ACTION_TOPIC_SUBSCRIPTION_REQUEST_STARTED else ACTION_TOPIC_SUBSCRIPTION_REQUEST_FINISHED)
                        .putExtra(KEY_REQUEST_TYPE, if (isSubscribe) REQ_SUBSCRIBE else REQ_UNSUBSCRIBE)
                        .putExtra(KEY_TOPIC_TYPE, if (isUser) TYPE_USER else TYPE_TOPIC)
                )
        }
    }
}
