/*
 * Connects accounts to a push notification service under the name "membership" and turns its auth
 * messages into status checks. registerAccountToComet registers a credential built from the
 * account guid and cookies, with listeners for registration errors and for cookie expiry. When the
 * service asks for fresh cookies, the expiry listener refreshes the account token and hands back a
 * rebuilt credential, or null when the account is missing or the refresh fails. The message
 * listener parses each incoming JSON message and, for topic "auth", starts a CheckYakStatusTask on
 * the "comet" channel.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.yahoo.onepush.notification.NotificationService
import com.yahoo.onepush.notification.NotificationType
import com.yahoo.onepush.notification.registration.IRegisterOperationListener
import com.yahoo.onepush.notification.registration.IRegistrationMessageListener
import com.yahoo.onepush.notification.registration.Registration
import com.yahoo.onepush.notification.registration.credential.ICookiesExpired
import com.yahoo.onepush.notification.registration.credential.ICookiesRefresh
import com.yahoo.onepush.notification.registration.credential.YahooGUIDCredential
import java.net.HttpCookie
import org.json.JSONObject

internal class CometManager {

    /**
     * Any exception while getting the service, collecting cookies or registering is caught below
     * and logged as the same analytics error event, whatever its cause.
     */
    fun registerAccountToComet(appContext: Context, account: IAccount) {
        try {
            val notificationService = NotificationService.getInstance("membership", "membership")
            val cookieListForComet = getCookiesListForComet(appContext, account)
            val credential = YahooGUIDCredential(account.guid, cookieListForComet)
            val registerListener = createCometRegisterOperationListener(appContext)
            val cookiesExpiredListener = createCometCookiesExpiredListener(appContext)
            notificationService.register(
                credential,
                NotificationType.PUSH,
                registerListener,
                cookiesExpiredListener,
                true
            )
        } catch (e: Exception) {
            AnalyticsLogger.logErrorEvent("phnx_account_key_comet_reg_failure", "empty yt cookie")
        }
    }

    @VisibleForTesting
    fun createCometRegisterOperationListener(appContext: Context): IRegisterOperationListener {
        return object : IRegisterOperationListener {
            override fun onSuccess() {
                // do nothing
            }

            /**
             * Registration errors are only reported to analytics with the service's message and
             * code; nothing here retries.
             */
            override fun onError(errCode: Int, errMsg: String?) {
                AnalyticsLogger.logErrorEventWithParams("phnx_account_key_comet_reg_failure", errMsg, errCode, null)
            }
        }
    }

    @VisibleForTesting
    fun createCometCookiesExpiredListener(appContext: Context): ICookiesExpired {
        return object : ICookiesExpired {
            override fun onRefreshCookieRequest(yahooGUIDCredential: YahooGUIDCredential?, updater: ICookiesRefresh) {
                // Without a credential or guid this returns without calling the updater at all,
                // unlike the missing-account and failed-refresh paths in getRefreshedCookies,
                // which call it with null.
                val guid = yahooGUIDCredential?.getGUID() ?: return
                getRefreshedCookies(appContext, guid, updater)
            }
        }
    }

    /**
     * Returns the account's cookies together with its A cookies, used to build
     * the YahooGUIDCredential registered with Comet.
     */
    @VisibleForTesting
    fun getCookiesListForComet(context: Context, account: IAccount): List<HttpCookie> {
        // The result is the account's own cookies followed by the A cookie list for its guid; a
        // null guid is replaced before the lookup, so null is never passed on.
        return account.cookies + GlobalUtils.CookieUtils.getACookiesList(context, account.guid ?: "")
    }

    @VisibleForTesting
    fun getRefreshedCookies(appContext: Context, guid: String, cookiesRefreshedListener: ICookiesRefresh) {
        val authManager = AuthManager.getInstance(appContext) as AuthManager
        // If the guid matches no account here, the updater is called with null, as when a refresh fails.
        val account = authManager.getAccount(guid) ?: run {
            cookiesRefreshedListener.onCookieUpdate(null, null)
            return
        }
        account.refreshToken(appContext, object : OnRefreshTokenResponse() {
            override fun onSuccess() {
                // Cookies are read again after the refresh succeeds, so the credential carries the
                // account's cookies as they stand then, under the guid the service asked about.
                val cookieListForComet = getCookiesListForComet(appContext, account)
                val credential = YahooGUIDCredential(guid, cookieListForComet)
                cookiesRefreshedListener.onCookieUpdate(credential, null)
            }

            override fun onError(errorCode: Int) {
                // pass in null for cookies to update if refresh failed
                cookiesRefreshedListener.onCookieUpdate(null, null)
            }
        })
    }

    @VisibleForTesting
    fun createCometRegistrationMessageListener(appContext: Context): IRegistrationMessageListener {
        return CometMessageListenerWrapper(appContext, object : IRegistrationMessageListener {
            override fun onMessage(userId: String?, type: NotificationType?, msg: JSONObject?) {
                try {
                    // A null msg becomes the text "null", which parses to no payload; the
                    // exception that follows is caught below.
                    val payload = Gson().fromJson<IdentityNotificationPayload>(msg.toString(), IdentityNotificationPayload::class.java)
                    val meta = payload.meta
                    val data = payload.data
                    // Messages lacking meta or data, or with a topic other than "auth", are
                    // dropped without logging.
                    if (meta == null || data == null) return
                    if (meta.topic != "auth") return
                    // Argument order matches the casts in CheckYakStatusTask.doInBackground:
                    // context, auth info, then channel.
                    createCheckYakStatusTask().execute(appContext, data.authInfo, "comet")
                } catch (e: Exception) {
                    GlobalUtils.Log.e(TAG, "Exception while parsing message")
                }
            }

            override fun onInvalidCredential(registration: Registration?) {
                // Ignored
            }
        })
    }

    @VisibleForTesting
    fun createCheckYakStatusTask(): CheckYakStatusTask {
        return CheckYakStatusTask()
    }

    companion object {
        private const val TAG = "CometManager"
    }
}
