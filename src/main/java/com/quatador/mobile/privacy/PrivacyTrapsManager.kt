package com.quatador.mobile.privacy

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.ConditionVariable
import com.vzm.mobile.acookieprovider.ACookieData
import com.vzm.mobile.acookieprovider.ACookieProvider
import org.json.JSONObject
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Keeps the current consent record and tells the registered consent listeners when it changes.
 */
class PrivacyTrapsManager private constructor(val context: Context) : IPrivacyTrapsManager {

    private val consentListeners = CopyOnWriteArraySet<IAnyAccountConsentListener>()

    /** Set by the consent record fetch; read by the ad and cookie code. */
    override var currentConsentRecord: ConsentRecord? = null

    override fun registerConsentListener(listener: IAnyAccountConsentListener) {
        consentListeners.add(listener)
    }

    override fun unregisterConsentListener(listener: IAnyAccountConsentListener) {
        consentListeners.remove(listener)
    }

    /** Runs the fetches and look-ups off the caller's thread, one at a time. */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /** The account set by setCurrentAccount; null for the device. */
    @Volatile
    var currentAccount: IPrivacyAccount? = null
        private set

    override fun setCurrentAccount(account: IPrivacyAccount?) {
        this.currentAccount = account
        PrivacyCache.putCurrentUser(context, account?.getGUID())
        currentConsentRecord = PrivacyCache.getConsentRecord(context, account)
        notifyConsentQueue()
    }

    override fun getCachedTrap(account: IPrivacyAccount?): Uri? =
        PrivacyCache.getTrap(context, account)?.let { Uri.parse(it) }

    /**
     * Asks the consent service for the account's trap (null: the device's) with the given parameters,
     * stores what it answers (the trap's URL, or none) and hands it to the callback; a failed request
     * leaves the stored trap as it was.
     */
    override fun fetchTrap(account: IPrivacyAccount?, urlParams: Map<String, String>, callback: TrapsCallback) {
        executor.execute {
            val trap = try {
                val params = HashMap(urlParams)
                account?.getGUID()?.let { params[Stub.Request.GUID] = it }
                executeRestAPI(getGuceServiceUrl(TRAP_PATH), account, params).optString(KEY_TRAP_URL).ifEmpty { null }
            } catch (e: Exception) {
                PrivacyLog.with().errorMessage(e.toString()).logEvent(context, PrivacyLog.FETCH_TRAPS_FAILURE)
                callback.failure(e)
                return@execute
            }
            PrivacyCache.putTrap(context, account, trap)
            PrivacyLog.with().guid(account?.getGUID()).logEvent(context, PrivacyLog.FETCH_TRAPS_SUCCESS)
            callback.success(trap?.let { Uri.parse(it) })
        }
    }

    override fun isGDPR(account: IPrivacyAccount?, callback: GDPRStatusCallback): Boolean {
        if (PrivacyCache.isConsentRecordCached(context, account)) {
            return PrivacyCache.isGdprJurisdictionFromConsentRecord(context, account)
        }
        // No record stored: it is fetched, and the callback gets the status of the fetched record.
        executor.execute {
            try {
                if (!fetchConsentRecordAndRefreshGUCIfNeeded(account)) {
                    callback.failure(Exception("Failed to fetch the consent record"))
                    return@execute
                }
                callback.success(PrivacyCache.isGdprJurisdictionFromConsentRecord(context, account))
            } catch (e: Exception) {
                callback.failure(e)
            }
        }
        return false
    }

    private val linksListeners = CopyOnWriteArraySet<IPrivacyLinksListener>()

    override fun registerPrivacyLinksListener(listener: IPrivacyLinksListener) {
        linksListeners.add(listener)
    }

    override fun unregisterPrivacyLinksListener(listener: IPrivacyLinksListener) {
        linksListeners.remove(listener)
    }

    override fun getPrivacyLinksData(account: IPrivacyAccount?): PrivacyLinksData? =
        PrivacyCache.getPrivacyLinksDataFromSharedPrefs(context, account)

    override fun fetchConsentRecord(account: IPrivacyAccount?, notifyLinksListeners: Boolean) {
        executor.execute {
            val before = getPrivacyLinksData(account)
            val success = fetchConsentRecordAndRefreshGUCIfNeeded(account)
            if (!notifyLinksListeners) return@execute
            val after = getPrivacyLinksData(account)
            linksListeners.forEach {
                when {
                    !success -> it.onFailure(account, "Failed to fetch the consent record")
                    sameLinks(before, after) -> it.onPrivacyLinksNotChanged(account)
                    else -> it.onPrivacyLinksChanged(account, after)
                }
            }
        }
    }

    private fun sameLinks(a: PrivacyLinksData?, b: PrivacyLinksData?): Boolean =
        a?.brand == b?.brand &&
            a?.links.orEmpty().map { listOf(it.key, it.label, it.url, it.iconUrl) } ==
            b?.links.orEmpty().map { listOf(it.key, it.label, it.url, it.iconUrl) }

    /** The consent record (and with it the links) is fetched again, and the links listeners told. */
    override fun onDismissPrivacyLink(account: IPrivacyAccount?) {
        PrivacyLog.with().guid(account?.getGUID()).logEvent(context, "privacy_privacy_link_flow_dismissed")
        fetchConsentRecord(account, true)
    }

    /** A dismissed trap is not shown again: the stored one is dropped. */
    override fun onDismissTrap(account: IPrivacyAccount?, params: Map<String, String>) {
        PrivacyCache.putTrap(context, account, null)
        PrivacyLog.with().guid(account?.getGUID()).logEvent(context, "privacy_trap_dismissed")
    }

    /** The AT&T privacy links are shown to US users of the AT&T brand. */
    fun shouldShowATTLinks(account: IPrivacyAccount?, brand: String?): Boolean =
        PrivacyManager.BRAND_ATT.equals(brand, ignoreCase = true) &&
            getConsentRecordByGuid(account?.getGUID()).isUSUser()

    override fun clearPrivacyDataForGuid(guid: String) {
        PrivacyCache.clearDataForGuid(context, guid)
    }

    override fun shouldShowDoNotSellLink(account: IPrivacyAccount?): Boolean =
        getConsentRecordByGuid(account?.getGUID()).isUSUser()

    /** The stored consent record for the GUID (null: the device); an empty record when none is stored. */
    fun getConsentRecordByGuid(guid: String?): ConsentRecord =
        PrivacyCache.getConsentRecordByGuid(context, guid) ?: ConsentRecord(guid, emptyMap())

    /**
     * Fetches the account's consent record and privacy links (for the device's locale) from the consent
     * service and stores them; the current account's record becomes currentConsentRecord. Returns true
     * when the request succeeded. Blocks.
     */
    @JvmOverloads
    fun fetchConsentRecordAndRefreshGUCIfNeeded(account: IPrivacyAccount?, notifyConsentListeners: Boolean = false): Boolean {
        try {
            val json = executeRestAPI(getGuceServiceUrl(CONSENT_RECORD_PATH), account, mapOf(Stub.Request.DEVICE_LOCALE to Identifiers.locale))
            PrivacyCache.putConsentRecord(context, account, json.getJSONObject("consentRecord"), json.optJSONObject("privacyLinks"))
            PrivacyLog.with().guid(account?.getGUID()).logEvent(context, PrivacyLog.FETCH_CONSENT_RECORD_SUCCESS)
        } catch (e: Exception) {
            PrivacyLog.with().errorMessage(e.toString()).logEvent(context, PrivacyLog.FETCH_CONSENT_RECORD_FAILURE)
            return false
        }
        if (account?.getGUID() == currentAccount?.getGUID()) currentConsentRecord = PrivacyCache.getConsentRecord(context, account)
        if (notifyConsentListeners) notifyConsentQueue()
        return true
    }

    /** Blocks while Google Play services is asked; call off the main thread. */
    override fun isGpAdsIdChanged(): Boolean = readGpAdsId() != PrivacyCache.getGpAdsId(context)

    override fun onGpAdsIdChanged(account: IPrivacyAccount?) {
        PrivacyCache.putTrap(context, account, null)
        if (account == null) {
            PrivacyCache.putGpAdsId(context, readGpAdsId())
        }
    }

    private fun readGpAdsId(): String? =
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).id
        } catch (e: Exception) {
            PrivacyUtils.logExceptionInDebug(e)
            null
        }

    /** Hands the current record to every consent listener. */
    fun notifyConsentQueue() {
        val record = currentConsentRecord ?: return
        consentListeners.forEach { it.onConsentChanged(record) }
    }

    /** Told of a consent check's outcome (makeSyncConsentCheckRequest), on the checking thread. */
    interface ConsentCheckCallback {
        fun success(context: Context, response: Response?)

        fun failure(context: Context, exception: Exception)
    }

    /** The cookies a consent call answers with; null fields were not in the answer. */
    class Response(val a1Cookie: String?, val a3Cookie: String?, val pceCookie: String?) {
        companion object {
            @JvmStatic
            fun from(json: JSONObject?): Response? {
                json ?: return null
                fun opt(key: String): String? = if (json.has(key)) json.optString(key) else null
                return Response(
                    opt(AgentAuthHelper.KEY_A1_COOKIE), opt(AgentAuthHelper.KEY_A3_COOKIE), opt(AgentAuthHelper.KEY_PCE_COOKIE)
                )
            }
        }
    }

    /** The consent (GUCE) service's URL for the path; the host is guce.<namespace>.example, or the System property privacy.api.url. */
    fun getGuceServiceUrl(path: String): String =
        System.getProperty("privacy.api.url")?.let { it + path } ?: Uri.Builder().scheme("https")
            .authority(String.format("guce.%s.example", Identifiers.getNamespace(context)))
            .path(path)
            .build().toString()

    /**
     * Calls the consent service: a POST of body when there is one, else a GET; params go in the query.
     * The account's authorization headers and its A cookies are sent along. Blocks.
     */
    @JvmOverloads
    fun executeRestAPI(url: String, account: IPrivacyAccount?, params: Map<String, String>?, body: JSONObject? = null): JSONObject {
        val builder = Uri.parse(url).buildUpon()
        params?.forEach { (name, value) -> builder.appendQueryParameter(name, value) }
        val headers = HashMap<String, String>()
        PrivacyUtils.getAuthorizationHeadersAsync(account)?.let { headers.putAll(it) }
        val cookies = ACookieProvider.getInstance(context).getACookieForAccount(account?.getGUID())
        headers[COOKIE_HEADER] = listOfNotNull(cookies.a1CookieString, cookies.a3CookieString, cookies.pceCookieString)
            .joinToString(";")
        val target = builder.build().toString()
        return if (body != null) {
            NetworkManager.executeJsonPostLegacy(target, headers, body)
        } else {
            NetworkManager.instance().executeGet(target, headers)
        }
    }

    /** Runs a consent check and waits until the callback has been told. */
    fun makeSyncConsentCheckRequest(account: IPrivacyAccount?, params: Map<String, String>?, callback: ConsentCheckCallback) {
        val condition = ConditionVariable()
        Thread(ConsentCheckTask(this, account, params, callback, condition), "privacy-consent-check").start()
        condition.block()
    }

    /** A GUC cookie is held when the account's A cookie has been promoted (consent given). */
    fun hasValidGUCCookie(account: IPrivacyAccount?): Boolean {
        val provider = ACookieProvider.getInstance(context)
        return provider.isACookiePromotedToV1(provider.getACookieForAccount(account?.getGUID()))
    }

    /** Stores the A cookies a consent call answered with for the account (null: the device). */
    fun saveACookies(context: Context, account: IPrivacyAccount?, a1Cookie: String?, a3Cookie: String?, pceCookie: String?) {
        if (a1Cookie.isNullOrEmpty() || a3Cookie.isNullOrEmpty()) return
        val provider = ACookieProvider.getInstance(context)
        val data = ACookieData(a1Cookie, a3Cookie, pceCookie)
        provider.saveCookieDataToStorage(account?.getGUID()?.takeIf { it.isNotEmpty() } ?: DEVICE_KEY, data)
        provider.notifyACookieDataChange(data)
    }

    /**
     * Asks the device cookie API (signed with the DPoP key) for a new access token and cookies, and
     * stores them. Failures are logged. Blocks.
     */
    fun makeCookieIssuanceRequest(account: IPrivacyAccount?) {
        try {
            AgentAuthHelper.generateKey()
            val dPoPToken = AgentAuthHelper.createJwtDPoP(context) ?: return
            val response = AgentAuthHelper.callDeviceCookieIssuanceApi(context, dPoPToken) ?: return
            val accessToken = response.optString(AgentAuthHelper.KEY_ACCESS_TOKEN)
            if (accessToken.isNotEmpty()) {
                AgentAuthCache.saveDPoPAccessTokenAndExpiry(context, accessToken, response.optLong(AgentAuthHelper.KEY_EXPIRES_IN))
            }
            Response.from(response)?.let { saveACookies(context, account, it.a1Cookie, it.a3Cookie, it.pceCookie) }
        } catch (e: Exception) {
            PrivacyLog.with().errorMessage(e.toString()).logEvent(context, "privacy_cookie_issuance_failure")
        }
    }

    /** Renews the DPoP access token when agent authentication is on and the token is missing or expired. */
    fun refreshDPoPAccessTokenIfNeeded(account: IPrivacyAccount?) {
        if (AgentAuthHelper.isEligibleForAgentAuthentication(context) &&
            AgentAuthHelper.isDPoPAccessTokenRefreshRequired(context)
        ) {
            makeCookieIssuanceRequest(account)
        }
    }

    /** Sends a consent update off the caller's thread; events are logged before, on success and on failure. */
    fun executeUpdateConsentRequest(
        url: String,
        events: Array<String>,
        account: IPrivacyAccount?,
        requestBody: JSONObject?,
        callback: InlineConsentCallback
    ) {
        executor.execute(ConsentUpdateTask(events, this, account, url, requestBody, callback))
    }

    companion object {
        const val CONSENT_CHECK_PATH = "/v1/consentCheck"
        const val CONSENT_RECORD_PATH = "/v1/consentRecord"
        const val INLINE_CONSENT_UPDATE_PATH = "/v1/consent/update"
        const val INLINE_CONSENT_OPT_IN_PATH = "/v1/consent/optIn"
        const val INLINE_EECC_CONSENT_CHANGE_PATH = "/v1/consent/eecc"
        const val TRAP_PATH = "/v1/trap"
        private const val KEY_TRAP_URL = "trapUrl"
        private const val COOKIE_HEADER = "Cookie"
        private const val DEVICE_KEY = "device"

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: PrivacyTrapsManager? = null

        @JvmStatic
        fun getInstance(context: Context): PrivacyTrapsManager =
            instance ?: synchronized(this) {
                instance ?: PrivacyTrapsManager(context.applicationContext).also { instance = it }
            }

        @JvmStatic
        fun with(context: Context): IPrivacyTrapsManager = getInstance(context)
    }
}
