/*
 * Sets up push for account notifications. The constructor creates a high-importance notification
 * channel unless the app targets an API level below 26, then builds the AuthNotificationHandler,
 * initializes the notification service and creates a CookieHeaderBuilder. initPushService builds a
 * notification module whose filter matches messages on the meta, topic path equal to auth, and
 * passes them through a dedup decorator to the handler. subscribe registers an account's GUID and
 * cookies for push, and registerPushTokenChangeListener calls it for every account off the main
 * thread.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.shadowfax.ShadowfaxNotificationModule
import com.quatador.mobile.shadowfax.fcm.FCMNotificationListenerConfig
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCM
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationFilter
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton
import com.yahoo.onepush.notification.Log
import com.yahoo.onepush.notification.NotificationService
import com.yahoo.onepush.notification.NotificationType
import com.yahoo.onepush.notification.registration.credential.YahooGUIDCredential
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Handles the push related functions such as:
 *
 *
 *  * create notification channel for push notification
 *  * set up the push notification module
 *  * register an account for push
 */
open class NotificationManagerShadowfax(private val context: Context) : INotificationManager {
    private val pushServiceInitialized = AtomicBoolean(false)
    /**
     * Assigned only in initPushService; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var shadowfaxModule: ShadowfaxNotificationModule
    /**
     * Handed to each CookieExpiredListener that subscribe creates.
     */
    internal lateinit var cometManager: CookieHeaderBuilder
    /**
     * Receives every message that passes the filter and the dedup decorator.
     */
    internal var handler: AuthNotificationHandler

    init {
        // The labeled run lets the target check skip channel creation with return@channelSetup
        // while the rest of init still runs.
        run channelSetup@{
            // API level 26 and above requires notification channel
            try {
                val pm: PackageManager = context.packageManager
                val packageName: String? = context.packageName
                if (pm != null && packageName != null && !packageName.isEmpty()) {
                    val packageInfo = pm.getPackageInfo(packageName, 0)
                    if (packageInfo != null) {
                        val applicationInfo = packageInfo.applicationInfo
                        if (applicationInfo != null) {
                            // For example, targetSdkVersion 25 returns early, while 26 or a failed
                            // lookup goes on to create the channel.
                            if (applicationInfo.targetSdkVersion < Build.VERSION_CODES.O) {
                                // Apps targeting API levels lower than 26 do not require a
                                // notification channel
                                return@channelSetup
                            }
                        }
                    }
                }
            } catch (ignore: PackageManager.NameNotFoundException) {
                // Intentionally ignored
            } catch (ignore: RuntimeException) {
                // Intentionally ignored
            }

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelName = context.getString(R.string.phoenix_account_notification_channel_name)
            val importance = NotificationManager.IMPORTANCE_HIGH

            val notificationChannel = NotificationChannel("phoenix_sdk_notification_channel", channelName, importance)
            notificationChannel.description = context.getString(R.string.phoenix_account_notification_channel_description)
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            // Private visibility hides the notification's content on a secure lock screen.
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

            notificationManager.createNotificationChannel(notificationChannel)
        }

        val notificationHandler = AuthNotificationHandler()
        notificationHandler.context = context
        handler = notificationHandler

        // subscribe later reaches this service through NotificationService.getInstance; only
        // error-level messages are logged.
        NotificationService.initialize(context, Log.Level.ERROR)
        cometManager = CookieHeaderBuilder()

        val looper: Looper = context.mainLooper
        val handler = Handler(looper)
    }

    /**
     * Must run before anything reads shadowfaxModule.
     */
    open fun initPushService() {
            ShadowfaxFCM.getInstance(context)
            shadowfaxModule = createPushNotificationModule()
    }

    @VisibleForTesting
    fun createPushNotificationModule(): ShadowfaxNotificationModule {
        val notificationFilter = ShadowfaxFCMNotificationFilter()
                .withNextPath("meta")
                .withNextPath("topic")
                .withEqual("auth")
        notificationFilter.setNotificationListener(createListenerForPush())
        val shadowFaxFcmConfigBuilder = FCMNotificationListenerConfig.Builder().addNotificationFilter(notificationFilter)
        val configBuilder = shadowFaxFcmConfigBuilder.build()
        return ShadowfaxFCM.getInstance(context).createNotificationModule(configBuilder, null)
    }

    @VisibleForTesting
    fun createListenerForPush(): ShadowfaxFCMNotificationFilter.INotificationListener {
        // Each message the decorator passes on goes to handler.handleNotificationAction.
        return PushMessageListenerDedupDecorator({ message -> handler.handleNotificationAction(message) }, context)
    }

    @VisibleForTesting
    fun isPushServiceInitialized() = pushServiceInitialized

    /**
     * Reacts to push token changes for the accounts of the given [AuthManager] on a background thread.
     * @param authManager
     */
    fun registerPushTokenChangeListener(authManager: AuthManager) {

            // Runs on a pool thread and subscribes accounts one after another; an empty account
            // list does nothing.
            ThreadPoolExecutorSingleton.getInstance().execute {
                for (account in authManager.allAccounts) {
                    subscribe(account)
                }
            }
    }

    /**
     * Registers the account's GUID for push notifications through Comet
     */
    override fun subscribe(account: IAccount) {
        val comet = cometManager
        if (account == null) {
            GlobalUtils.Log.e("CometManager", "registerAccountToComet(account), RETURN account==null")
        } else {
            val email = account.getEmail()
            val guid = account.getGUID()
            val remoteConfigManager = PhoenixRemoteConfigManager.getInstance(context)
            val feature = PhoenixRemoteConfigManager.Feature.USE_NEW_COMET_ENDPOINT
            GlobalUtils.Log.i("CometManager",
                    "registerAccountToComet(account):" + email + ", account.getGUID():" + guid + "; useNewEndpoint:"
                    + remoteConfigManager.isFeatureEnabled(feature))
            // The header is built once and passed into the credential below.
            val cookies = CookieHeaderBuilder.getCookieHeader(context, account)
            account.getGUID()
            try {
                NotificationService.getInstance("membership", "membership")
                        .register(YahooGUIDCredential(account.getGUID(), cookies), NotificationType.PUSH,
                                object : com.yahoo.onepush.notification.registration.IRegisterOperationListener { override fun onError(errorCode: Int, errorMessage: String?) = AnalyticsLogger.logErrorEventWithParams("phnx_account_key_comet_reg_failure", errorMessage, errorCode, null) },
                                CookieExpiredListener(comet, account, context),
                                PhoenixRemoteConfigManager.getInstance(context).isFeatureEnabled(feature))
            } catch (e: IllegalArgumentException) {
                // An IllegalArgumentException thrown anywhere in the registration call is logged
                // and reported as an empty cookie failure rather than passed to the caller.
                GlobalUtils.Log.e("CometManager", "registerAccountToComet(account):" + account.getEmail() + ", ex:" + e)
                AnalyticsLogger.getInstance().logFailureEvent("phnx_account_key_comet_reg_failure", "empty yt cookie")
            }
        }
    }

    companion object
}
