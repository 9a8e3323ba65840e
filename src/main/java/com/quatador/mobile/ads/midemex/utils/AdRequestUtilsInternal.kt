package com.quatador.mobile.ads.midemex.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.TextUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.quatador.mobile.ads.midemex.analytics.Analytics
import com.quatador.mobile.ads.midemex.fetcher.SMAdFetcherOptions
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.quatador.mobile.ads.midemex.utils.AdRequestUtils.AdRequestUtilsCallback
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.privacy.IPrivacyTrapsManager
import com.quatador.mobile.privacy.PrivacyTrapsManager
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class AdRequestUtilsInternal(
    val ioDispatcher: CoroutineDispatcher,
    val mainImmediateDispatcher: CoroutineDispatcher,
    val analytics: Analytics
) {

    private lateinit var mPrivacyTrapsManager: IPrivacyTrapsManager
    private lateinit var listener: AccountConsentListener

    /**
     * Holds at most one non-empty axid per type, written once by the init flow.
     */
    private val axids: ConcurrentHashMap<AdRequestUtilsType, String> = ConcurrentHashMap()
    var adIdInfo: AdvertisingIdClient.Info? = null
    private val callbacks: ConcurrentHashMap<AdRequestUtilsType, CopyOnWriteArrayList<AdRequestUtilsCallback>> =
        ConcurrentHashMap()
    var isAxidCompleted: ConcurrentHashMap<AdRequestUtilsType, CompletableDeferred<String>> =
        ConcurrentHashMap()
    private val initialized: ConcurrentHashMap<AdRequestUtilsType, AtomicBoolean> =
        ConcurrentHashMap()
    private val inProgress: ConcurrentHashMap<AdRequestUtilsType, AtomicBoolean> =
        ConcurrentHashMap()

    enum class AdRequestUtilsType {
        TABOOLA_AD_REQUEST, GAM_AD_REQUEST
    }

    companion object


    /**
     * Fetches network type as per device from ConnectivityManager and NetworkCapabilities
     *
     * @param context application context object
     * @return "CELLULAR" for cellular network, "WIFI" for wifi, "UNKNOWN" if it's neither.
     */
    fun getNetworkType(context: Context): String {
        val connManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities =
            connManager.getNetworkCapabilities(connManager.activeNetwork)
        // Wi-Fi is checked first, so a network reporting both transports counts as WIFI. With no
        // active network the capabilities are null and the result is UNKNOWN.
        return if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            "WIFI"
        } else if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            "CELLULAR"
        } else {
            "UNKNOWN"
        }
    }

    /**
     * Fetches application version using getAppVersion of [SMAdManager]
     *
     * @return application version
     */
    val getAppVersion: String?
        get() {
            return SMAdManager.getInstance()
                .appVersion
        }

    /**
     * Fetches application Bundle id using getBundleId of [SMAdManager]
     *
     * @return bundle id from SMAdManager
     */
    val getBundleId: String?
        get() {
            return SMAdManager.getInstance()
                .bundleId
        }

    /**
     * Fetches the device using getDevice of [SMAdManager]
     *
     * @return device from SMAdManager, or "mobileapp-android" if none is set
     */
    val getDevice: String
        get() {
            return SMAdManager.getInstance().device ?: "mobileapp-android"
        }

    /**
     * Fetches name of application
     *
     * @param context application context object
     * @return application name
     */
    fun getAppName(context: Context): String {
        val packageManager = context.packageManager
        // Stays "Unknown" when the package lookup throws NameNotFoundException.
        var applicationName = "Unknown"
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
            applicationName = packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return applicationName
    }

    /**
     * Gets the GAM ppid by generating a hex ppid from the GAM axid
     *
     */
    val getGAMPpid: String
        @Throws(IOException::class)
        get() {
            // The ppid is derived from the same axid getGAMAxid returns, so it follows that
            // getter's cache and fallback.
            val gamAxid = getGAMAxid
            return YahooAxidUtils.generateHexPPID(gamAxid)
        }

    /**
     * Gets the current user's taboolaAxid using [YahooAxidManager]
     *
     * @return user's taboolaAxid
     */
    val getTaboolaAxid: String
        get() {
            // Prefers the axid captured during init. Falls back to the live YahooAxidManager
            // value, and never returns null.
            val type = AdRequestUtilsType.TABOOLA_AD_REQUEST
            var taboolaAxid: String? = ""
            if (!TextUtils.isEmpty(axids[type])) {
                taboolaAxid = axids[type]
            } else {
                taboolaAxid = YahooAxidManager.getTaboolaAxid()
            }
            return taboolaAxid ?: ""
        }

    /**
     * Gets the base 32 encoded GAM axid using [YahooAxidManager.getGamAxid] and [MiscUtils.encodedBase32]
     *
     * @return base 32 encoded GAM axid
     */
    val getGAMBase32Axid: String
        get() {
            return MiscUtils.encodedBase32(getGAMAxid)
        }

    /**
     * Gets the current user's gamAxid using [YahooAxidManager]
     *
     * @return user's gamAxid
     */
    val getGAMAxid: String
        get() {
            // Same lookup order as the Taboola axid: init-captured value first, then
            // YahooAxidManager, with "" rather than null.
            val type = AdRequestUtilsType.GAM_AD_REQUEST
            var gamAxid: String? = ""
            if (!TextUtils.isEmpty(axids[type])) {
                gamAxid = axids[type]
            } else {
                gamAxid = YahooAxidManager.getGamAxid()
            }
            return gamAxid ?: ""
        }

    /**
     * Gets the current app's playStore uri using context.getPackageName()
     *
     * @return the current app's playStore uri
     */
    fun getAppPlayStoreUrl(context: Context): String {
        return "https://play.google.com/store/apps/details?id=" + context.packageName
    }

    /**
     * Gets the registered app's site.
     *
     * @return registered app's site
     */
    val getAppSite: String
        get() {
            try {
                return SMAdManager.getInstance().appSite
            } catch (e: NullPointerException) {
            }
            return ""
        }

    /**
     * Gets the registered app's spaceId.
     *
     * @return space id
     */
    val getAppSpaceId: String
        get() {
            if (SMAdManager.getInstance() != null) {
                try {
                    return SMAdManager.getInstance().spaceId
                } catch (e: NullPointerException) {
                }
            }
            return ""
        }

    fun getAdLocation(adUnitString: String): String {
        try {
            val adUnitConfiguration = SMAdManager.getInstance().getAdUnitConfig(adUnitString)
            return adUnitConfiguration?.adLocation ?: ""
        } catch (e: NullPointerException) {
        }
        return ""
    }

    /**
     * Gets the experiment bucket ids from [SMAdManager].
     *
     * @return bucket ids, or null if SMAdManager is not initialized
     */
    val getExperimentalBucket: List<String>?
        get() {
            // Returns null, not an empty list, until SMAdManager reports it is initialized.
            return if (SMAdManager.getInstance().isSMAdManagerInitialized) {
                SMAdManager.getInstance().bucketIds
            } else {
                null
            }
        }

    /**
     * Gets the user region set in [SMAdManager].
     *
     * @return The user region, or an empty string if none is set
     */
    val getUserRegion: String
        get() {
            return SMAdManager.getInstance().userRegion ?: ""
        }

    /**
     * Gets the currently selected language and country of the device.  This information is retrieved from
     * the user's device.
     *
     * @return The language and country of the device. example: en-US, ja-JP
     */
    val getUserLanguage: String
        get() {
            val language = Locale.getDefault().language
            val country = Locale.getDefault().country
            return "$language-$country"
        }

    /**
     * Gets the cobrand of the active account matching the current consent record.
     *
     * @return cobrand, or an empty string if none is found
     */
    fun getCobrand(context: Context): String {
        var cobrand = ""
        try {
            val authManager = AuthManager.getInstance(context)
            val activeAccounts =
                authManager.allAccounts.filter { account -> account.isActive }
            // Only active accounts whose guid equals the current consent record's guid count. Any
            // failure from AuthManager yields "".
            val account =
                activeAccounts.find { account -> account.guid == YahooAxidManager.getCurrentConsentRecord()?.guid }
            cobrand = account?.brand ?: ""
        } catch (e: Exception) {
            e.message
        }
        return cobrand
    }

    /**
     * Gets the logged in state of current logged in account.
     *
     * @return 0: logged out 1: logged in
     */
    fun getLoggedInState(context: Context): String {
        var loggedInState = "0"
        try {
            val authManager = AuthManager.getInstance(context) as AuthManager
            val accounts = authManager.allAccounts

            // Any stored account counts as logged in, whether or not it is active. A failure from
            // AuthManager yields "0".
            if (accounts.isNotEmpty()) {
                loggedInState = "1"
            }
        } catch (e: Exception) {
            e.message
        }
        return loggedInState
    }

    /**
     * Gets advertising id information.
     *
     * @param context application context object
     * @param completion return advertising id information
     */
    fun getAdvertisingIdInfo(context: Context, completion: (AdvertisingIdClient.Info?) -> Unit) {
        var didCompletionFire = false

        // A cached value is delivered synchronously, but a fresh lookup still runs to refresh the
        // cache. The completion fires at most once.
        adIdInfo?.let {
            completion(it)
            didCompletionFire = true
        }
        CoroutineScope(ioDispatcher).launch {
            var infoToReturn: AdvertisingIdClient.Info? = null
            try {
                infoToReturn = AdvertisingIdClient.getAdvertisingIdInfo(context)
                adIdInfo =
                    infoToReturn
            } catch (e: Exception) {
                e.toString()
            }
            // Without a cached value, the completion runs on the IO dispatcher, with null if the
            // lookup threw.
            if (!didCompletionFire) {
                completion(infoToReturn)
            }
        }
    }

    /**
     * This method returns a best known gender and converted to an ordered integer
     * 0: unknown
     * 1: female
     * 2: male
     * 3: non-binary
     *
     * @return  best known gender as an ordered String value
     */
    val getBestKnownGender: String
        get() {
            val userGender =
                YahooAxidManager.getCurrentConsentRecord()?.toMap()?.get("userGender")
            // Any non-null value other than "female" or "male" maps to "3". Only a missing record
            // or key gives "0".
            return when (userGender) {
                "female" -> "1"
                "male" -> "2"
                null -> "0"
                else -> "3"
            }
        }

    /**
     * This method returns a best know age and converted to an ordered integer range
     * 0 unknown
     * 1 18-20
     * 2 21-24
     * 3 25-34
     * 4 35-44
     * 5 45-49
     * 6 50-54
     * 7 55-64
     * 8 65+
     *
     * @return best known age as an ordered String range
     */
    val getBestKnowAge: String
        get() {
            val currentConsentRecord = YahooAxidManager.getCurrentConsentRecord()?.toMap()
            val rawAge = currentConsentRecord?.get("userAge")?.toIntOrNull()
            // A non-numeric or missing age gives "0", while a parsed age below 18 gives "n/a". For
            // example "30" maps to "3", "17" to "n/a", and "abc" to "0".
            val age = when (rawAge) {
                null -> "0"
                in 18..20 -> "1"
                in 21..24 -> "2"
                in 25..34 -> "3"
                in 35..44 -> "4"
                in 45..49 -> "5"
                in 50..54 -> "6"
                in 55..64 -> "7"
                in 65..Int.MAX_VALUE -> "8"
                else -> "n/a"
            }
            return age
        }


    val gamInitialized: Boolean
        get() {
            // False until the first GAM init has finished its coroutine, whether or not an axid
            // was obtained.
            return initialized[AdRequestUtilsType.GAM_AD_REQUEST]?.get() ?: false
        }

    val taboolaInitialized: Boolean
        get() {
            return initialized[AdRequestUtilsType.TABOOLA_AD_REQUEST]?.get() ?: false
        }

    fun initGamAdRequestUtils(
        callback: AdRequestUtilsCallback? = null,
        smAdFetcherOptions: SMAdFetcherOptions? = null
    ) {
        initAdRequestUtils(
            callback,
            smAdFetcherOptions,
            AdRequestUtilsType.GAM_AD_REQUEST
        )
    }

    @JvmName("initTaboolaAdRequestUtils\$internal")
    internal fun initTaboolaAdRequestUtils(
        callback: AdRequestUtilsCallback? = null,
        smAdFetcherOptions: SMAdFetcherOptions? = null
    ) {
        initAdRequestUtils(
            callback,
            smAdFetcherOptions,
            AdRequestUtilsType.TABOOLA_AD_REQUEST
        )
    }

    fun registerAccountConsentListener(context: Context) {
        // Failures are swallowed, which can leave the lateinit fields unset.
        try {
            listener = AccountConsentListener(this)
            mPrivacyTrapsManager = PrivacyTrapsManager.with(context)
            mPrivacyTrapsManager.registerConsentListener(listener)
        } catch (ex: Exception) {
            ex.message
        }
    }

    fun unRegisterAccountConsentListener() {
        // Requires a successful registerAccountConsentListener first. Otherwise reading the unset
        // lateinit fields throws.
        mPrivacyTrapsManager.unregisterConsentListener(listener)
    }

    /**
     * Runs once per init call. A type already marked initialized answers the callback at once on
     * the caller's thread and starts no work. Otherwise the callback is queued and later fired
     * from the coroutine below.
     */
    private fun initAdRequestUtils(
        callback: AdRequestUtilsCallback?,
        options: SMAdFetcherOptions?,
        type: AdRequestUtilsType
    ) {
        initialized.putIfAbsent(type, AtomicBoolean(false))
        if (initialized[type]?.get() == true) {
            callback?.onGetAdAttributesFinished()
            return
        }

        callbacks.putIfAbsent(type, CopyOnWriteArrayList())
        if (callback != null) {
            callbacks[type]?.add(callback)
        }
        // The lock covers only reading the current axid and launching the coroutine. The coroutine
        // body runs outside it.
        synchronized(this) {
            var axid: String? = if (type == AdRequestUtilsType.GAM_AD_REQUEST) {
                YahooAxidManager.getGamAxid()
            } else {
                YahooAxidManager.getTaboolaAxid()
            }
            CoroutineScope(ioDispatcher).launch {
                var owner = false

                try {
                    inProgress.putIfAbsent(type, AtomicBoolean(false))
                    // Only the first launch for a type may wait for the consent listener. Later
                    // launches skip the wait and leave their callbacks to the first launch until
                    // the type is initialized.
                    if (inProgress[type]?.compareAndSet(false, true) == true) {
                        owner = true
                        // A non-empty axid from YahooAxidManager needs no wait. Only an empty one
                        // waits on the per-type deferred.
                        if (TextUtils.isEmpty(axid)) {
                            isAxidCompleted.putIfAbsent(type, CompletableDeferred())
                            // wait a limited time for the consent listener to deliver an axid
                            withTimeout(800L) {
                                // Suspends until updateAxid completes this deferred. If it was
                                // completed earlier, this returns at once with that value.
                                axid = isAxidCompleted[type]?.await()
                            }
                        }
                    }
                } catch (e: TimeoutCancellationException) {
                    e.message
                } finally {
                    if (!owner && initialized[type]?.get() != true) return@launch

                    if (TextUtils.isEmpty(axid)) {
                        if (type == AdRequestUtilsType.TABOOLA_AD_REQUEST) {
                            analytics.logTelemetryEvent(Analytics.EventNames.TABOOLA_AXID_EMPTY_EVENT_AFTER_TIMEOUT)
                        } else {
                            analytics.logTelemetryEvent(Analytics.EventNames.GAM_AD_AXID_EMPTY_EVENT_AFTER_TIMEOUT)
                        }
                    } else {
                        axid?.let {
                            // The first non-empty axid stored for a type wins. Later values never
                            // replace it.
                            axids.putIfAbsent(type, it)
                        }
                    }
                    // The type is marked initialized even when no axid arrived, so later init
                    // calls return immediately without retrying.
                    initialized[type]?.compareAndSet(false, true)

                    // GAM with the GAM ad loader enabled (globally or via options) fires callbacks
                    // on the IO dispatcher. All other cases switch to the main-immediate
                    // dispatcher first.
                    if ((SMAdManager.getInstance().enableGAMAdLoader || options?.enableGAMAdLoader == true)
                        && type != AdRequestUtilsType.TABOOLA_AD_REQUEST
                    ) {
                        if (!callbacks[type].isNullOrEmpty()) {
                            // Removing each callback before firing ensures each queued callback is notified once.
                            callbacks[type]?.forEach { callback -> if (callbacks[type]?.remove(callback) == true) callback.onGetAdAttributesFinished() }
                        }
                    } else {
                        withContext(mainImmediateDispatcher) {
                            if (!callbacks[type].isNullOrEmpty()) {
                                callbacks[type]?.forEach { callback -> if (callbacks[type]?.remove(callback) == true) callback.onGetAdAttributesFinished() }
                            }
                        }
                    }
                }
            }
        }
    }

    internal fun updateAxid(adRequestUtilsType: AdRequestUtilsType, newAxid: String) {
        // Completes the pending wait for that type. If no wait has created a deferred yet, the
        // value is dropped here. A second completion of the same deferred has no effect.
        isAxidCompleted[adRequestUtilsType]?.complete(newAxid)
    }

}
