/*
 * Turns privacy link and consent requests into background network calls and reports each outcome
 * through the request's callback. Most link generators post a task to PrivacyThreadPoolUtil. That
 * task merges identifiers in getAllIdentifiers, posts them through executeDeviceSessionRequest,
 * and hands the JSON to buildDashboardResponse, which refreshes the consent record when it is
 * missing or due and adds legal links on TV apps. The legal-notice variants skip the device
 * session and wrap only fetchLegalLinks around an empty JSONObject. A lazily created singleton
 * holds the registered PrivacyClient set, which is read at request time through clientIdentifiers,
 * while the consent updates hand their work to PrivacyTrapsManager.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.quatador.mobile.privacy.PrivacySession.Request
import com.quatador.mobile.privacy.PrivacySession.Response
import com.vzm.mobile.acookieprovider.ACookieProvider
import com.vzm.mobile.acookieprovider.annotation.OpenForTesting
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONException
import org.json.JSONObject

/**
 * Entry point for registering privacy clients, preparing privacy links and updating consents.
 *
 * Create a [PrivacyClient] with the identifiers your client uses
 * ```
 * public class ExamplePrivacyClient implements PrivacyClient {
 *     public Map<String, String> getIdentifiers() {
 *         return new HashMap<String, String>(){{
 *             put("identifier1", "identifier1Value");
 *         }};
 *     }
 * }
 * ```
 * You can then register the client in the following
 * ```
 * PrivacyManager.registerClient(new ExamplePrivacyClient());
 * ```
 */
@OpenForTesting
class PrivacyManager {
    /**
     * Holds the registered clients. A CopyOnWriteArraySet lets the pool task in addPrivacyClient
     * add entries while clientIdentifiers iterates on another thread without
     * ConcurrentModificationException, and iteration sees a snapshot. As a set, registering an
     * equal client twice keeps one entry.
     */
    private var privacyClients: MutableSet<PrivacyClient>? = CopyOnWriteArraySet()

    /**
     * The add is posted to the thread pool, so a client becomes visible to clientIdentifiers only
     * after that task runs. A link request issued straight after registerClient can therefore go
     * out without that client's identifiers. The entry is added to the set of whatever instance
     * getInstance() returns when the task runs.
     */
    @WorkerThread
    internal fun addPrivacyClient(privacyClient: PrivacyClient) {
        PrivacyThreadPoolUtil.execute {
            getInstance().privacyClients?.add(privacyClient)
        }
    }

    /**
     * The caller's thread returns at once, and success or failure is delivered on the thread that
     * PrivacyThreadPoolUtil runs the task on, so a callback that touches views must switch threads
     * itself. Any exception from the device session post, the consent refresh or the legal-links
     * fetch inside buildDashboardResponse goes to failure. With a null callback the result is
     * silently dropped.
     */
    fun generatePrivacyDashboardLink(request: Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                // Identifiers are gathered inside the task, so clients registered before the task
                // starts are included even if they registered after this call.
                val response =
                    executeDeviceSessionRequest(request.context, request.privacyAccount, getAllIdentifiers(request))
                request.callback?.success(buildDashboardResponse(response, request))
            } catch (e: Exception) {
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Runs the same device-session flow as generatePrivacyDashboardLink. Only the Request passed
     * in differs between the two.
     */
    fun generateEECCConsentLink(request: Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                val response =
                    executeDeviceSessionRequest(request.context, request.privacyAccount, getAllIdentifiers(request))
                request.callback?.success(buildDashboardResponse(response, request))
            } catch (e: Exception) {
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Runs the same device-session flow and callback handling as generatePrivacyDashboardLink.
     */
    fun generatePartnerConsentLink(request: Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                val response =
                    executeDeviceSessionRequest(request.context, request.privacyAccount, getAllIdentifiers(request))
                request.callback?.success(buildDashboardResponse(response, request))
            } catch (e: Exception) {
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Runs the same device-session flow and callback handling as generatePrivacyDashboardLink.
     */
    fun generateMailConsentsLink(request: Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                val response =
                    executeDeviceSessionRequest(request.context, request.privacyAccount, getAllIdentifiers(request))
                request.callback?.success(buildDashboardResponse(response, request))
            } catch (e: Exception) {
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Makes no device session call. It fetches only legal links and passes an empty JSONObject
     * where a session response would go, so no identifiers or cookies are posted and the consent
     * record is not checked or refreshed.
     */
    private fun generateATTCAPrivacyNoticeLink(request: Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                // Any failure in the GET or in parsing the links reaches the callback's failure
                // through the catch below.
                val legalLinksResponse = fetchLegalLinks(request.context, request.privacyAccount)
                request.callback?.success(
                    Response.buildPrivacyDashboardResponse(JSONObject(), legalLinksResponse, request)
                )
            } catch (e: Exception) {
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Uses the full device-session flow, unlike the ATT variant above, which fetches only legal
     * links.
     */
    private fun generateCAPrivacyNoticeLink(request: Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                val response =
                    executeDeviceSessionRequest(request.context, request.privacyAccount, getAllIdentifiers(request))
                request.callback?.success(buildDashboardResponse(response, request))
            } catch (e: Exception) {
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Runs the same device-session flow and callback handling as generatePrivacyDashboardLink.
     */
    private fun generateDoNotSellLink(request: Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                val response =
                    executeDeviceSessionRequest(request.context, request.privacyAccount, getAllIdentifiers(request))
                request.callback?.success(buildDashboardResponse(response, request))
            } catch (e: Exception) {
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Validation happens before anything is scheduled. An empty url fails at once on the caller's
     * thread: it logs a failure event and passes an IllegalArgumentException to the callback. A
     * non-empty url takes the usual device-session path on the pool, so callers can see the
     * callback on either thread. Apart from the emptiness check, the item's url takes no part in
     * the request.
     */
    private fun generateFinalGenericLink(request: Request, privacyLink: PrivacyLinksData.PrivacyLinkItem) {
        if (privacyLink.url.isEmpty()) {
            // The event key joins the link's own key with the FAILURE type, so blank-url failures
            // are logged per generic link.
            PrivacyLog.with().errorMessage("Url can not be blank").logEvent(
                request.context,
                PrivacyLog.buildEventKeyForGenericLink(privacyLink.key, PrivacyLog.PrivacyLinkEventType.FAILURE)
            )
            request.callback?.failure(IllegalArgumentException("Url can not be blank"))
        } else {
            PrivacyThreadPoolUtil.execute {
                try {
                    val response = executeDeviceSessionRequest(
                        request.context, request.privacyAccount, getAllIdentifiers(request)
                    )
                    request.callback?.success(buildDashboardResponse(response, request))
                } catch (e: Exception) {
                    request.callback?.failure(e)
                }
            }
        }
    }

    /**
     * Same legal-links-only flow as generateATTCAPrivacyNoticeLink. No session post and no consent
     * refresh happen.
     */
    private fun generateWAConsumerHealthPrivacyPolicyLink(request: Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                val legalLinksResponse = fetchLegalLinks(request.context, request.privacyAccount)
                request.callback?.success(
                    Response.buildPrivacyDashboardResponse(JSONObject(), legalLinksResponse, request)
                )
            } catch (e: Exception) {
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Same legal-links-only flow as generateATTCAPrivacyNoticeLink, with an empty JSONObject
     * standing where a session response would go.
     */
    private fun generateYourATTPrivacyChoicesLink(request: Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                val legalLinksResponse = fetchLegalLinks(request.context, request.privacyAccount)
                request.callback?.success(
                    Response.buildPrivacyDashboardResponse(JSONObject(), legalLinksResponse, request)
                )
            } catch (e: Exception) {
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Runs the same device-session flow and callback handling as generatePrivacyDashboardLink.
     */
    private fun generateYourPrivacyChoicesLink(request: Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                val response =
                    executeDeviceSessionRequest(request.context, request.privacyAccount, getAllIdentifiers(request))
                request.callback?.success(buildDashboardResponse(response, request))
            } catch (e: Exception) {
                request.callback?.failure(e)
            }
        }
    }

    /**
     * The merge order decides which value wins for a duplicate key. The verifier is written first,
     * then client, device and debug identifiers each overwrite earlier entries, and the
     * application source is written last so no earlier source can replace it. For example, if a
     * client and the device identifiers both return key k, the device value is sent.
     */
    @VisibleForTesting
    internal fun getAllIdentifiers(request: Request): Map<String, String> {
        val identifiers: MutableMap<String, String> = HashMap()
        identifiers[Stub.Request.VERIFIER] = request.verifier
        identifiers.putAll(clientIdentifiers)
        identifiers.putAll(Identifiers.getDeviceIdentifiers(request.context))
        identifiers.putAll(Identifiers.getDebugIdentifiers(request.context))
        identifiers[Stub.Request.APPLICATION_SOURCE] = request.applicationSource

        // Removes the bcookie entry after every merge, whichever source added it, so that key is
        // not posted from these sources.
        identifiers.remove("bcookie")

        //assigning the Cookie
        val a1CookieKey = Stub.Request.A1COOKIE
        // Every link of the chain is null-safe and orEmpty turns a missing provider, cookie or
        // value into an empty string. The A1 cookie key is therefore present in the map even when
        // no cookie exists.
        val a1CookieValue =
            ACookieProvider.getInstance(request.context)?.getACookie()?.getA1CookieHttpCookie()?.value.orEmpty()
        identifiers[a1CookieKey] = a1CookieValue
        return identifiers
    }

    companion object {
        const val OATH_PRIVACY_DASHBOARD_ENABLE: String = "oath_privacy_dashboard_enable"
        const val OATH_PRIVACY_CONSENT_BACKGROUND_REFRESH_ENABLE: String =
            "oath_privacy_consent_background_refresh_enable"

        const val OATH_PRIVACY_DO_NOT_SELL_LINK_ENABLE: String =
            "oath_privacy_do_not_sell_link_enable"
        const val OATH_PRIVACY_SHOW_UPDATED_LABEL_FOR_TOS_AND_PRIVACY =
            "oath_privacy_show_updated_label"
        const val BRAND_ATT: String = "att"

        /** The sign-in host's base URL; the System property privacy.api.url points both endpoints elsewhere. */
        private val apiBaseUrl: String get() = System.getProperty("privacy.api.url") ?: "https://api.login.yahoo.com"

        /**
         * Both endpoints are getters, so they read the privacy.api.url property on every access.
         * Changing the property at runtime redirects later requests without recreating anything.
         */
        @VisibleForTesting
        internal val DEVICE_SESSION_ENDPOINT get() = "$apiBaseUrl/oauth2/device_session"
        internal val LEGAL_LINKS_ENDPOINT get() = "$apiBaseUrl/api/v1/legal/links"

        @Volatile
        private var instance: PrivacyManager? = null

        /**
         * Registers a privacy client with the privacy manager.
         * @param privacyClient
         */
        @Deprecated("Use [Privacy settings view](https://git.example/mobile-platforms/privacy-android#privacy-settings-view) instead.")
        @JvmStatic
        fun registerClient(privacyClient: PrivacyClient) {
            // Goes through the singleton, and the actual add happens later on the thread pool.
            getInstance().addPrivacyClient(privacyClient)
        }

        /**
         * Triggers a request to generate the Privacy Preferences dashboard.
         */
        @JvmStatic
        fun prepareDashboard(request: Request) {
            getInstance().generatePrivacyDashboardLink(request)
        }

        /**
         * Prepare the link for Do not sell personal information.
         *
         * @param request is the [Request] object with all the required parameters.
         */
        @Deprecated("")
        @JvmStatic
        fun prepareDoNotSellLink(request: Request) {
            getInstance().generateDoNotSellLink(request)
        }

        /**
         * Initiates a Request for the EECC consent link.
         * @param request
         */
        @JvmStatic
        fun prepareEECCConsentLink(request: Request) {
            getInstance().generateEECCConsentLink(request)
        }

        /**
         * Initiates a Request for the final generic link of the given privacy link item.
         * Fails through the request's callback when the item's url is blank.
         *
         * @param request
         * @param privacyLink
         */
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        fun prepareFinalGenericLink(request: Request, privacyLink: PrivacyLinksData.PrivacyLinkItem) {
            // Not annotated @JvmStatic, so Java callers reach it through PrivacyManager.Companion.
            // A blank url reports failure before any work is queued.
            getInstance().generateFinalGenericLink(request, privacyLink)
        }

        /**
         * Prepare the link for Legal item.
         *
         * @param request is the [Request] object with all the required parameters.
         */
        @JvmStatic
        fun prepareLegalLinks(request: Request) {
            // Runs the legal-links-only flow directly in the companion without touching the
            // singleton or the registered clients.
            PrivacyThreadPoolUtil.execute {
                try {
                    val legalLinksResponse = fetchLegalLinks(request.context, request.privacyAccount)
                    request.callback?.success(
                        Response.buildPrivacyDashboardResponse(JSONObject(), legalLinksResponse, request)
                    )
                } catch (e: Exception) {
                    request.callback?.failure(e)
                }
            }
        }

        /**
         * Initiates a Request for the mail consents link.
         * @param request
         */
        @JvmStatic
        fun prepareMailConsentsLink(request: Request) {
            getInstance().generateMailConsentsLink(request)
        }


        /**
         * Initiates a Request for the partner consent link.
         * @param request
         */
        @JvmStatic
        fun preparePartnerConsentLink(request: Request) {
            getInstance().generatePartnerConsentLink(request)
        }

        /**
         * Prepare the link for Your Privacy Choices.
         *
         * @param request is the [Request] object with all the required parameters.
         */
        @Deprecated("Use [Privacy settings view](https://git.example/mobile-platforms/privacy-android#privacy-settings-view) instead.")
        @JvmStatic
        fun prepareYourPrivacyChoicesLink(request: Request) {
            getInstance().generateYourPrivacyChoicesLink(request)
        }

        /**
         * Returns the label of the privacy dashboard link for the current user.
         *
         * @param context application context.
         * @return the cached dashboard link label, else the remote config text or the default text.
         */
        @Deprecated("This API may be made internal in the future. Use privacy settings view instead.")
        @JvmStatic
        fun getPrivacyDashboardLinkText(context: Context): String {
            // Fallback order: first the dashboard item cached for the current user, then the
            // remote config text, then the bundled your_privacy_controls string. TextUtils.isEmpty
            // treats a null remote text and an empty one alike, so either falls through to the
            // resource.
            val currentUser = PrivacyCache.getCurrentUser(context)
            val privacyLinksData = PrivacyCache.getPrivacyLinksDataFromSharedPrefs(context, null, currentUser)
            val privacyLinkItem = privacyLinksData?.getDashboardLinkItem()
            return if (privacyLinkItem != null) {
                privacyLinkItem.label
            } else {
                val privacyDashboardText = PrivacyRemoteConfigManager.getPrivacyDashboardLinkText(context)
                if (TextUtils.isEmpty(privacyDashboardText)) {
                    context.getString(R.string.your_privacy_controls)
                } else {
                    privacyDashboardText
                }
            }
        }

        /**
         * Returns the label of the privacy dashboard link for the given account.
         *
         * @param context          application context.
         * @param privacyAccount The current user's privacy account details.
         * @return the cached dashboard link label, else a text depending on the GDPR jurisdiction.
         */
        @Deprecated("This API may be made internal in the future. Use privacy settings view instead.")
        @JvmStatic
        fun getPrivacyDashboardLinkText(context: Context, privacyAccount: IPrivacyAccount?): String {
            // Looks up cached links for the given account rather than the current user. A cached
            // item with a null label falls through. A GDPR jurisdiction in the account's consent
            // record then selects privacy_cookie_settings. Otherwise the call defers to the
            // single-argument overload, which reads the current user's cache, so another account
            // can get the current user's cached label.
            val privacyLinksData = PrivacyCache.getPrivacyLinksDataFromSharedPrefs(context, privacyAccount)
            val dashboardLinkItem = privacyLinksData?.getDashboardLinkItem()
            return dashboardLinkItem?.takeIf { it.label != null }?.label
                ?: if (PrivacyCache.isGdprJurisdictionFromConsentRecord(context, privacyAccount)) {
                   context.getString(R.string.privacy_cookie_settings)
                } else {
                    getPrivacyDashboardLinkText(context)
                }
        }

        @Deprecated("This API may be made internal in the future. Use privacy settings view instead.")
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        fun prepareWAConsumerHealthPrivacyPolicyLink(request: Request) {
            // Not @JvmStatic, so Java callers use PrivacyManager.Companion. Runs the
            // legal-links-only flow.
            getInstance().generateWAConsumerHealthPrivacyPolicyLink(request)
        }

        @Deprecated("Use [Privacy settings view](https://git.example/mobile-platforms/privacy-android#privacy-settings-view) instead.")
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        fun prepareYourATTPrivacyChoicesLink(request: Request) {
            // Not @JvmStatic. Runs the legal-links-only flow without a device session.
            getInstance().generateYourATTPrivacyChoicesLink(request)
        }

        @Deprecated("Use [Privacy settings view](https://git.example/mobile-platforms/privacy-android#privacy-settings-view) instead.")
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        fun prepareATTCAPrivacyNoticeLink(request: Request) {
            // Not @JvmStatic. Runs the legal-links-only flow without a device session.
            getInstance().generateATTCAPrivacyNoticeLink(request)
        }

        @Deprecated("Use [Privacy settings view](https://git.example/mobile-platforms/privacy-android#privacy-settings-view) instead.")
        @JvmStatic
        fun prepareCAPrivacyNoticeLink(request: Request) {
            // Unlike the ATT notice, this one posts a device session and may refresh the consent
            // record.
            getInstance().generateCAPrivacyNoticeLink(request)
        }

        @JvmStatic
        @VisibleForTesting
        fun getInstance(): PrivacyManager {
            // Double-checked locking: the unsynchronized first check skips the lock once an
            // instance exists. The second check inside synchronized stops two threads that both
            // passed the first check from each creating an instance.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = PrivacyManager()
                    }
                }
            }
            return instance!!
        }

        @Deprecated("This API may be made internal in the future. Use privacy settings view instead.")
        @JvmStatic
        fun getYourPrivacyChoicesLinkText(context: Context): String {
            // Returns the bundled resource only, with no remote config lookup.
            return context.getString(R.string.your_privacy_choices)
        }

        @Deprecated("This API may be made internal in the future. Use privacy settings view instead.")
        @JvmStatic
        fun getCAPrivacyNoticeLinkText(context: Context): String {
            // Returns the bundled resource only, with no remote config lookup.
            return context.getString(R.string.ca_privacy_notice)
        }

        /**
         * Rebuilt on every read from the current client set. Iteration follows insertion order, so
         * on a duplicate key a later-registered client overwrites an earlier one, and clients that
         * return null identifiers are skipped. In getAllIdentifiers, device and debug identifiers
         * then override these values.
         */
        @JvmStatic
        internal val clientIdentifiers: Map
                <String, String>
            get() {
                val privacyClients = getInstance().privacyClients
                val identifiers: MutableMap<String, String> = HashMap()
                if (privacyClients != null) {
                    for (privacyClient in privacyClients) {
                        val clientIdentifiers = privacyClient.identifiers
                        if (clientIdentifiers != null) {
                            identifiers.putAll(clientIdentifiers)
                        }
                    }
                }
                return identifiers
            }

        /**
         * Refreshes the consent record when needed and builds the privacy dashboard response.
         * Legal links are fetched only for TV apps.
         *
         * @param response the device session response.
         * @param request contains all the request information.
         * @return the built [Response].
         */
        @WorkerThread
        @Throws(JSONException::class, IOException::class, NetworkManager.NetworkException::class)
        private fun buildDashboardResponse(response: JSONObject, request: Request): Response {
            // Because of the short-circuit, refreshConsentRecord is consulted only when a record
            // is already cached. Either a missing record or a due refresh triggers the fetch
            // before the response is built. Any exception from it aborts the response and reaches
            // the caller's failure callback.
            val isConsentRecordCached = PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount)
            if (!isConsentRecordCached || PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)) {
                PrivacyTrapsManager.getInstance(request.context)
                    .fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
            }
            // Legal links add a second network call only on TV apps. Elsewhere null is passed, so
            // the built response carries no legal links.
            val legalLinksResponse = if (PrivacyUtils.isTVApp(request.context)) {
                fetchLegalLinks(request.context, request.privacyAccount)
            } else {
                null
            }
            return Response.buildPrivacyDashboardResponse(response, legalLinksResponse, request)
        }

        /**
         * Helper method that fires off a device session request.
         *
         * @param context application context.
         * @param account the privacy account used for the cookie issuance request.
         * @param identifiers the identifiers sent as the request body.
         * @return the [JSONObject] of the response.
         * @throws Exception
         */
        @WorkerThread
        @Throws(Exception::class)
        @JvmStatic
        internal fun executeDeviceSessionRequest(
            context: Context, account: IPrivacyAccount?, identifiers: Map<String, String>?
        ): JSONObject {
            // Stays null unless the app is eligible for agent authentication, in which case the
            // post carries no extra headers.
            var headers: Map<String, String>? = null

            if (AgentAuthHelper.isEligibleForAgentAuthentication(context)) {
                val privacyTrapsManager = PrivacyTrapsManager.getInstance(context)
                // When a DPoP access token refresh is needed, a cookie issuance request for the
                // account is made before the headers are read, so the headers come from the state
                // after that request.
                if (AgentAuthHelper.isDPoPAccessTokenRefreshRequired(context)) privacyTrapsManager
                    .makeCookieIssuanceRequest(account)
                headers = AgentAuthHelper.getDeviceSessionRequestHeader(context)
            }
            // The identifiers map becomes the JSON body of a POST to DEVICE_SESSION_ENDPOINT.
            // Network errors propagate to the caller rather than being caught here.
            val response = NetworkManager.executeJsonPostLegacy(
                DEVICE_SESSION_ENDPOINT, headers, JSONObject(identifiers)
            )
            return response
        }

        /**
         * Fetches the legal links for the current locale.
         *
         * @param context application context.
         * @param privacyAccount account whose authorization headers are sent.
         * @return the parsed [LegalLinksResponse].
         */
        @JvmStatic
        @Throws(JSONException::class, IOException::class, NetworkManager.NetworkException::class)
        internal fun fetchLegalLinks(context: Context, privacyAccount: IPrivacyAccount?): LegalLinksResponse? {
            // Logs an attempt event before the request and a success event only after parsing
            // succeeds. An exception from the GET or the parse propagates without a failure event
            // here, so each caller's catch block reports it.
            PrivacyLog.with().logEvent(context, "privacy_fetch_legal_links")
            // The locale value comes from Identifiers.locale, and Uri.Builder.appendQueryParameter
            // percent-encodes it.
            val uri =
                Uri.parse(LEGAL_LINKS_ENDPOINT).buildUpon().appendQueryParameter("locale", Identifiers.locale)
                    .build()
            val response = NetworkManager.instance().executeGet(
                uri.toString(), PrivacyUtils.getAuthorizationHeadersAsync(privacyAccount)
            )
            val legalLinksResponse = LegalLinksResponse.fromJsonObject(response)
            PrivacyLog.with().logEvent(context, "privacy_fetch_legal_links_success")
            return legalLinksResponse
        }

        /**
         * Construct JSON params for the event API
         * @param consentEvents
         * @return JSONObject
         */
        @Throws(JSONException::class)
        internal fun buildConsentEventsJson(consentEvents: Map<ConsentEventType.Key, ConsentEventType.Value>?): JSONObject? {
            // A null map returns null rather than an empty body. Each pair is written by its
            // actual strings, nested under consentEvents. For example, one entry whose key.actual
            // is k and value.actual is v yields {"consentEvents":{"k":"v"}}. Keys sharing the same
            // actual string overwrite each other in map iteration order.
            return  consentEvents?.let {
                JSONObject().put("consentEvents", JSONObject().apply {
                    for ((key, value) in consentEvents) {
                        put(key.actual, value.actual)
                    }
                })
            }
        }

        /**
         * Update consent for the given account.
         *
         * @param applicationContext
         * @param account
         * @param params             - consent events
         * @param callback           - callback
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun updateConsent(
            applicationContext: Context,
            account: IPrivacyAccount?,
            params: Map<ConsentEventType.Key, ConsentEventType.Value>,
            callback: InlineConsentCallback
        ) {
            // Hands the request to PrivacyTrapsManager with the inline-consent update path and
            // three event names listed as initiated, success and failure. The callback gets its
            // outcome from that call, not from this method.
            val trapsManager = PrivacyTrapsManager.getInstance(applicationContext)
            trapsManager.executeUpdateConsentRequest(
                trapsManager.getGuceServiceUrl(PrivacyTrapsManager.INLINE_CONSENT_UPDATE_PATH),
                arrayOf(
                    "privacy_inline_consent_update_initiated",
                    "privacy_inline_consent_update_success",
                    "privacy_inline_consent_update_failure"
                ),
                account,
                buildConsentEventsJson(params),
                callback
            )
        }

        /**
         * Update consent for the current account.
         *
         * @param applicationContext
         * @param params             - consent events
         * @param callback           - callback
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun updateConsentForCurrentAccount(
            applicationContext: Context,
            params: Map<ConsentEventType.Key, ConsentEventType.Value>,
            callback: InlineConsentCallback
        ) {
            // The current account is read from PrivacyTrapsManager at call time. A null value is
            // passed on to updateConsent unchanged.
            updateConsent(
                applicationContext,
                PrivacyTrapsManager.getInstance(applicationContext).currentAccount,
                params, callback
            )
        }

        /**
         * Opt in to PCE consent for the given account.
         *
         * @param applicationContext
         * @param account
         * @param params             - request parameters
         * @param callback           - callback
         */
        @JvmStatic
        fun optInPCEConsent(
            applicationContext: Context, account: IPrivacyAccount?,
            params: JSONObject?, callback: InlineConsentCallback
        ) {
            // Unlike updateConsent, params are sent as given with no consentEvents wrapping. A
            // null params value also passes straight through.
            val trapsManager = PrivacyTrapsManager.getInstance(applicationContext)
            trapsManager.executeUpdateConsentRequest(
                trapsManager.getGuceServiceUrl(PrivacyTrapsManager.INLINE_CONSENT_OPT_IN_PATH),
                arrayOf(
                    "privacy_pce_consent_optin_initiated",
                    "privacy_pce_consent_optin_success",
                    "privacy_pce_consent_optin_failure"
                ),
                account,
                params,
                callback
            )
        }

        /**
         * Opt in to PCE consent for the current account.
         *
         * @param applicationContext
         * @param params             - request parameters
         * @param callback           - callback
         */
        @JvmStatic
        fun optInPCEConsentForCurrentAccount(
            applicationContext: Context,
            params: JSONObject?, callback: InlineConsentCallback
        ) {
            // Reads the current account at call time and passes it with params unchanged to
            // optInPCEConsent.
            optInPCEConsent(
                applicationContext, PrivacyTrapsManager.getInstance(
                    applicationContext
                ).currentAccount, params, callback
            )
        }

        /**
         * Update consent(mail) for a guid
         *
         * @param applicationContext
         * @param account  - Privacy Account Object
         * @param params   - consent events
         * @param callback - Inline Consent callback
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun updateEECCConsent(
            applicationContext: Context,
            account: IPrivacyAccount?,
            params: Map<ConsentEventType.Key, ConsentEventType.Value>?,
            callback: InlineConsentCallback
        ) {
            // Targets the EECC change path with the mail event names. Unlike updateConsent, params
            // may be null, and then buildConsentEventsJson yields a null body.
            val trapsManager = PrivacyTrapsManager.getInstance(applicationContext)
            trapsManager.executeUpdateConsentRequest(
                trapsManager.getGuceServiceUrl(PrivacyTrapsManager.INLINE_EECC_CONSENT_CHANGE_PATH),
                arrayOf(
                    "privacy_mail_consent_update_initiated",
                    "privacy_mail_consent_update_success",
                    "privacy_mail_consent_update_failure"
                ),
                account,
                buildConsentEventsJson(params),
                callback
            )
        }

        /**
         * Update consent(mail) for the current account
         *
         * @param applicationContext
         * @param params   - consent events
         * @param callback - Inline Consent callback
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun updateEECCConsentForCurrentAccount(
            applicationContext: Context,
            params: Map<ConsentEventType.Key, ConsentEventType.Value>?,
            callback: InlineConsentCallback
        ) {
            // Reads the current account at call time, so a later account switch does not affect a
            // request already made.
            updateEECCConsent(
                applicationContext,
                PrivacyTrapsManager.getInstance(applicationContext)
                    .currentAccount, params, callback
            )
        }

        /**
         * IMPORTANT used for a cleanup when writing unit tests. This should not be called otherwise.
         */
        @JvmStatic
        @VisibleForTesting
        fun shutdown() {
            // Only clears the singleton reference. The next getInstance call creates a fresh
            // instance with an empty client set, so clients registered earlier are no longer read
            // by clientIdentifiers.
            if (instance != null) {
                instance = null
            }
        }


        /**
         * check for user to present enforced interstitial.
         * Return true only if
         * 1: User is not TVApp.
         * 2. US User
         * @param context
         * @param privacyAccount
         * @return
         */
        @JvmStatic
        internal fun shouldShowInterstitialPage(
            context: Context, privacyAccount: IPrivacyAccount?
        ): Boolean {
            // A null account passes a null guid to getConsentRecordByGuid. The returned record is
            // used directly for the US check, and the TV check then rules out TV apps.
            val consentRecord =
                PrivacyTrapsManager.getInstance(context)
                    .getConsentRecordByGuid(privacyAccount?.guid)
            return consentRecord.isUSUser() && !PrivacyUtils.isTVApp(context)
        }

        @JvmStatic
        fun getPCEConsentProgressText(context: Context, locale: Locale): PCEConsentProgressText {
            // Resolves all three strings for the locale passed in, independent of the device
            // locale. They are bundled in title, description, footer order.
            val pceConsentProgressTitle =
                PrivacyUtils.getStringByLocale(context, locale, R.string.pce_consent_progress_title)
            val pceConsentProgressDescription =
                PrivacyUtils.getStringByLocale(context, locale, R.string.pce_consent_progress_description)
            val pceConsentProgressFooter =
                PrivacyUtils.getStringByLocale(context, locale, R.string.pce_consent_progress_footer)
            return PCEConsentProgressText(
                pceConsentProgressTitle, pceConsentProgressDescription, pceConsentProgressFooter
            )
        }

        @JvmStatic
        fun getDeviceIdentifierHeaderForAccount(context: Context, guid: String?): Map<String, String> {
            // Builds the single x-device-identifiers header from the account's A1 and A3 cookie
            // strings joined by a semicolon. For example, A1 X and A3 Y give "X;Y". The !! throws
            // NullPointerException when ACookieProvider returns no instance.
            val deviceIdentifiers: MutableMap<String, String> = HashMap()
            val aCookieProvider = ACookieProvider.getInstance(context)
            val aCookie = aCookieProvider!!.getACookieForAccount(guid)
            val a1Cookie = aCookie.a1CookieString
            val a3Cookie = aCookie.a3CookieString
            val identifierValues = "$a1Cookie;$a3Cookie"
            deviceIdentifiers["x-device-identifiers"] = identifierValues
            return deviceIdentifiers
        }

        @Deprecated("")
        @JvmStatic
        fun getDoNotSellLinkText(context: Context): String {
            // Remote config text wins unless it is null or empty. Otherwise the bundled
            // do_not_sell_my_personal_info_link string is returned.
            val doNotSellMyInfoText = PrivacyRemoteConfigManager.getDoNotSellLinkText(context)
            return if (TextUtils.isEmpty(doNotSellMyInfoText)) context.getString(R.string.do_not_sell_my_personal_info_link) else doNotSellMyInfoText
        }
    }
}
