package com.quatador.mobile.ads.midemex.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.TextUtils
import android.util.Log

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.utils.TaboolaUtils
import com.quatador.mobile.ads.midemex.fetcher.SMAdFetcherOptions
import com.quatador.mobile.ads.midemex.manager.SMAdManager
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

import javax.inject.Singleton

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

@Singleton
object AdRequestUtils {
    private val TAG = AdRequestUtils::class.simpleName
    private val DEVICE = "mobileapp-android"

    // axids: contains the singleton instance containing the axid strings
    internal val axids = ConcurrentHashMap<AdRequestUtilsType, String>()

    // callbacks: used to store callbacks if passed in
    private val callbacks = ConcurrentHashMap<AdRequestUtilsType, CopyOnWriteArrayList<AdRequestUtilsCallback>>()

    // isAxidCompleted: the instance of the CompletableDeferred that wraps the complete flag
    var isAxidCompleted = ConcurrentHashMap<AdRequestUtilsType, CompletableDeferred<String?>>()

    // initializeFlag: This flag will be true after initAdRequestUtils is completely done
    internal val initializedFlags = ConcurrentHashMap<AdRequestUtilsType, AtomicBoolean>()

    // requestStarted: wraps the boolean that indicates whether a request to get the axid has started yet
    internal val requestStarted = ConcurrentHashMap<AdRequestUtilsType, AtomicBoolean>()

    private lateinit var mPrivacyTrapsManager: IPrivacyTrapsManager
    private lateinit var listener: ConsentResetListener

    private var advertisingIdInfo: AdvertisingIdClient.Info? = null


    // Function that contains common initialization code for both GAM and Taboola init functions
    @JvmStatic
    internal fun initAdRequestUtils(
        callback: AdRequestUtilsCallback?,
        smAdFetcherOptions: SMAdFetcherOptions?,
        type: AdRequestUtilsType
    ) {
        // Initialize initializedFlags on first use for given type
        initializedFlags.putIfAbsent(type, AtomicBoolean(false))

        // If the initialization has been done before then no need to do it again
        if (initializedFlags[type]?.get() == true) {
            // On an already-initialized type, the callback runs at once on the caller's thread and
            // is not queued.
            Log.w(TAG, "AdRequestUtils has been initialized.")
            callback?.onGetAdAttributesFinished()
            return
        }

        // Initialize callbacks list on first use for given type
        callbacks.putIfAbsent(type, CopyOnWriteArrayList())

        // Add the callback to the list
        callback?.let {
            // Queued before the coroutine starts, so its finally block is what invokes it.
            callbacks[type]?.add(it)
        }

        // currentAxid: either the gamAxid or the taboolaAxid
        synchronized(this@AdRequestUtils) {
            var currentAxid: String? =
                if (type == AdRequestUtilsType.GAM_AD_REQUEST) YahooAxidManager.getGamAxid() else YahooAxidManager.getTaboolaAxid()

            // The synchronized block covers only reading the axid and launching. The wait, flag
            // update and callbacks run later on this coroutine, so the method returns before
            // callbacks fire.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    requestStarted.putIfAbsent(type, AtomicBoolean(false))
                    // If the axid is empty then we need to request it and wait for it to finish and its listener to finish
                    if (requestStarted[type]?.compareAndSet(false, true) == true || TextUtils.isEmpty(currentAxid)) {
                        if (TextUtils.isEmpty(currentAxid)) {
                            // An existing deferred for the type is reused, so every waiter awaits
                            // the same value.
                            isAxidCompleted.putIfAbsent(
                                type,
                                CompletableDeferred()
                            )
                            // Nothing in this object completes the deferred. The wait ends when
                            // some other caller completes it, or after 800 ms, when
                            // TimeoutCancellationException leaves currentAxid empty.
                            withTimeout(800) {
                                // Wait for the axid update before pushing forward
                                currentAxid = isAxidCompleted[type]?.await()
                            }
                        }
                    }
                } catch (exception: TimeoutCancellationException) {
                    Log.e(
                        TAG,
                        "Exceed time in waiting for the Axid value to return from YahooAxidManager " + exception.message
                    )
                } finally {
                    // Reached after the wait or a timeout. An axid still empty then sends
                    // telemetry to the service matching the type.
                    if (TextUtils.isEmpty(currentAxid)) { // The axid is still Empty.
                        if (type == AdRequestUtilsType.TABOOLA_AD_REQUEST) TaboolaUtils.logTaboolaTelemetryEvent(
                            TaboolaUtils.TaboolaEvents.TABOOLA_AXID_EMPTY_EVENT_AFTER_TIMEOUT, null
                        )
                        else GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_AD_AXID_EMPTY_EVENT_AFTER_TIMEOUT, null)
                    } else {
                        // putIfAbsent keeps the first non-empty axid stored for a type. Later
                        // values do not overwrite it.
                        currentAxid?.let { axid -> axids.putIfAbsent(type, axid) }
                    }
                    // The initializeFlags is a Reference Type; not a new object! We do not need to check if type exists in the map; already initialized before
                    initializedFlags[type]?.compareAndSet(false, true)
                    // GAM callbacks run on the IO thread when either GAM ad loader switch is on.
                    // Otherwise, and always for Taboola, they are posted to the main thread.
                    if ((SMAdManager.getInstance().getEnableGAMAdLoader() || smAdFetcherOptions?.enableGAMAdLoader == true) && type != AdRequestUtilsType.TABOOLA_AD_REQUEST) {
                        doAdRequestUtilsCallback(type)
                    } else {
                        withContext(Dispatchers.Main.immediate) { doAdRequestUtilsCallback(type) }
                    }
                }
            }
        }
    }

    private fun doAdRequestUtilsCallback(type: AdRequestUtilsType) {
        callbacks[type]?.takeIf { it.isNotEmpty() }?.let { cbList ->
            cbList.forEach { callback ->
                // Callbacks are one-shot. Each is removed from the list as it fires.
                if (cbList.remove(callback)) callback.onGetAdAttributesFinished()
            }
        }
    }

    /**
     * @return distribution site
     */
    @JvmStatic
    val getAppSite: String
        get() {
            try {
                // A NullPointerException while reading the site yields "" instead of propagating.
                return SMAdManager.getInstance().appSite
            } catch (exception: NullPointerException) {
                Log.e(TAG, "site cannot be null")
                return ""
            }
        }

    /**
     * @return ad location
     * @param adUnitString
     */
    @JvmStatic
    fun getAdLocation(adUnitString: String): String {
        try {
            // A NullPointerException anywhere in the ad-unit lookup yields "".
            return SMAdManager.getInstance().getAdUnitConfig(adUnitString).adLocation
        } catch (exception: NullPointerException) {
            return ""
        }
    }

    /**
     * @return whether GAM is initialized
     */
    @JvmStatic
    fun getGamInitialized(): Boolean {
        return initializedFlags[AdRequestUtilsType.GAM_AD_REQUEST]?.get() == true
    }

    /**
     * @return whether Taboola is initialized
     */
    @JvmStatic
    fun getTaboolaInitialized(): Boolean {
        return initializedFlags[AdRequestUtilsType.TABOOLA_AD_REQUEST]?.get() == true
    }

    /**
     * @return value of gam axid
     */
    @JvmStatic
    val getGAMAxid: String
        get() {
            // If gamAxid is available, then use it; otherwise use direct Axid from YahooAxidManager
            val currentAxid =
                if (TextUtils.isEmpty(axids[AdRequestUtilsType.GAM_AD_REQUEST])) YahooAxidManager.getGamAxid() else axids[AdRequestUtilsType.GAM_AD_REQUEST]
            // Prefers the stored axid, then the manager's value, and returns "" when both are
            // missing.
            return currentAxid ?: ""
        }

    /**
     * @return value of gam axid encoded to base32
     */
    @JvmStatic
    val getGAMBase32Axid: String
        get() {
            // Encodes whatever getGAMAxid returns, including its "" fallback.
            return MiscUtils.encodedBase32(getGAMAxid)
        }

    /**
     * @return user age
     */
    @JvmStatic
    val getBestKnowAge: String
        get() {
            val bestKnowAge = YahooAxidManager.getCurrentConsentRecord()?.toMap()?.get("userAge")
            val age = bestKnowAge?.toIntOrNull() ?: return "0"
            // Buckets the consent-record age, for example 30 -> "3" and 70 -> "8". Ages under 18
            // give "n/a". A missing or non-numeric age gives "0".
            return when (age) {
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
        }

    /**
     * @return user gender
     */
    @JvmStatic
    val getBestKnownGender: String
        get() {
            val gender = YahooAxidManager.getCurrentConsentRecord()?.toMap()?.get("userGender")
            // A missing gender gives "0". Any value other than "female" or "male" gives "3".
            return when (gender) {
                null -> "0"
                "female" -> "1"
                "male" -> "2"
                else -> "3"
            }
        }

    /* returns bucketIds that are used for ab testing
  **/
    @JvmStatic
    val getExperimentalBucket: List<String>?
        get() = if (SMAdManager.getInstance().isSMAdManagerInitialized()) {
            SMAdManager.getInstance().bucketIds
        } else null

    /* Generate Ppid for GAM
   * @return ppid
   */
    @JvmStatic
    val getGAMPpid: String
        @Throws(IOException::class)
        get() {
            // Derived from getGAMAxid, so an empty axid feeds straight into the PPID.
            return YahooAxidUtils.generateHexPPID(getGAMAxid)
        }

    /* Returns app bundle id
   * @return bundle id
   */
    @JvmStatic
    val getBundleId: String?
        get() {
            return SMAdManager.getInstance().bundleId
        }

    /* Returns app version
   * @return version
   */
    val getAppVersion: String?
        get() {
            return SMAdManager.getInstance().appVersion
        }

    /* Returns Device
   * @return device
   */
    @JvmStatic
    val getDevice: String
        get() {
            return DEVICE
        }

    /* Returns user's language
   * @return user's language
   */
    @JvmStatic
    val getUserLanguage: String
        get() {
            // For example "en-US". A locale with no country gives "en-".
            return Locale.getDefault().language + "-" + Locale.getDefault().country
        }

    /**
     * Returns the user's region
     *
     * @return The user's region
     */
    @JvmStatic
    val getUserRegion: String
        get() {
            return SMAdManager.getInstance().userRegion ?: ""
        }

    /**
     * Return the app SpaceID
     *
     * @return The space ID
     */
    @JvmStatic
    val getAppSpaceId: String
        get() {
            if (SMAdManager.getInstance() != null) {
                try {
                    return SMAdManager.getInstance().spaceId
                } catch (exception: NullPointerException) {
                    Log.e(TAG, "spaceId cannot be null")
                }
            } else {
                Log.e(TAG, "SMAdManager has not been initialized")
            }
            return ""
        }

    /**
     * @return value of taboola axid
     */
    @JvmStatic
    val getTaboolaAxid: String
        get() {
            // If taboolaAxid is available, then use it; otherwise use direct Axid from YahooAxidManager
            val currentAxid =
                if (TextUtils.isEmpty(axids[AdRequestUtilsType.TABOOLA_AD_REQUEST])) YahooAxidManager.getTaboolaAxid() else axids[AdRequestUtilsType.TABOOLA_AD_REQUEST]
            return currentAxid ?: ""
        }

    /**
     * Returns the Android app name, or "Unknown" as fallback.
     *
     * @param context Pass in an application or activity context.
     * @return The human-readable app name (not the package name).
     */
    fun getAppName(context: Context): String {
        val pm = context.packageManager
        val packageName = context.packageName
        // Kept as the result when the package name cannot be resolved.
        var applicationName = "Unknown"
        try {
            val info = pm.getApplicationInfo(packageName, 0)
            applicationName = pm.getApplicationLabel(info).toString()
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return applicationName
    }

    /**
     * Returns the Android app play store identifer.
     *
     * @param context Pass in an application or activity context.
     * @return The app's play store url (not the package name).
     */
    fun getAppPlayStoreUrl(context: Context): String {
        return "https://play.google.com/store/apps/details?id=" + context.packageName
    }

    /**
     * Registers the Account Consent listener
     *
     * @param context Pass in an application or activity context.
     */
    @JvmStatic
    fun registerAccountConsentListener(context: Context) {
        try {
            listener = ConsentResetListener()
            mPrivacyTrapsManager = PrivacyTrapsManager.with(context)
            mPrivacyTrapsManager.registerConsentListener(listener)
        } catch (exception: Exception) {
            Log.e(TAG, "Error on setup Account Consent Listener " + exception.message)
        }
    }

    /**
     * Verify if user is logged in
     *
     * @param context Pass in an application or activity context.
     */
    @JvmStatic
    fun getLoggedInState(context: Context): String {
        var loggedInState = "0"
        try {
            // Any account, active or not, counts as logged in. Any exception leaves "0".
            val authManager = AuthManager.getInstance(context) as AuthManager
            if (authManager.getAllAccounts().isNotEmpty())
                loggedInState = "1"
        } catch (exception: Exception) {
            Log.e(TAG, "Error on getting allAccounts from AuthManager " + exception.message)
        }
        return loggedInState
    }

    /**
     * Get specific Cobrand
     *
     * @param context Pass in an application or activity context.
     */
    @JvmStatic
    fun getCobrand(context: Context): String {
        var cobrandValue = ""
        try {
            val authManager = AuthManager.getInstance(context)
            val filteredAccountList =
                authManager.getAllAccounts().filter { iAccount -> iAccount.isActive }
            // Picks the active account whose GUID matches the consent record guid, compared
            // case-sensitively. With no match the cobrand is empty.
            val activeAccount = filteredAccountList.find { iAccount ->
                iAccount.getGUID()
                    .equals(YahooAxidManager.getCurrentConsentRecord()?.guid, false)
            }
            cobrandValue = activeAccount?.getBrand() ?: ""
        } catch (exception: Exception) {
            Log.e(TAG, "Error on getting brand from AuthManager " + exception.message)
        }
        return cobrandValue
    }

    /**
     * Returns the type of the active network
     */
    fun getNetworkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val nc = cm.getNetworkCapabilities(cm.activeNetwork)
        // WIFI is checked first, so a network with both transports reports WIFI. Null
        // capabilities, as when there is no active network, give UNKNOWN.
        if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI"
        } else if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "CELLULAR"
        }
        return "UNKNOWN"
    }

    /**
     * Unregisters the Account Consent listener
     */
    fun unRegisterAccountConsentListener() {
        // Both lateinit fields are set only by registerAccountConsentListener. Calling this first
        // throws UninitializedPropertyAccessException.
        mPrivacyTrapsManager.unregisterConsentListener(listener)
    }

    /**
     * A cached Info goes to completion at once on the caller's thread, and a fresh fetch still
     * runs to refresh the cache. Without a cache, completion runs once on the IO thread, with null
     * if the fetch throws.
     */
    fun getAdvertisingIdInfo(context: Context, completion: (AdvertisingIdClient.Info?) -> Unit) {
        var completionAsyncFired = false
        if (advertisingIdInfo != null) {
            completion(advertisingIdInfo)
            completionAsyncFired = true
        }
        CoroutineScope(Dispatchers.IO).launch {
            var info: AdvertisingIdClient.Info? = null
            try {
                info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                advertisingIdInfo = info
            } catch (exception: Exception) {
                Log.e(TAG, "Error getting AdvertisingIdInfo: $exception")
            }
            // Ensures completion is never called twice when a cached value was already delivered.
            if (!completionAsyncFired) completion(info)
        }
    }

    //Interfaces
    fun interface AdRequestUtilsCallback {
        fun onGetAdAttributesFinished()
    }

    @JvmStatic
    fun initGamAdRequestUtils(
        callback: AdRequestUtilsCallback? = null,
        smAdFetcherOptions: SMAdFetcherOptions? = null
    ) {
        initAdRequestUtils(callback, smAdFetcherOptions, AdRequestUtilsType.GAM_AD_REQUEST)
    }

    @JvmStatic
    fun initTaboolaAdRequestUtils(
        callback: AdRequestUtilsCallback? = null,
        smAdFetcherOptions: SMAdFetcherOptions? = null
    ) {
        initAdRequestUtils(callback, smAdFetcherOptions, AdRequestUtilsType.TABOOLA_AD_REQUEST)
    }

    /**
     * The ad service the request attributes are prepared for.
     */
    enum class AdRequestUtilsType {
        TABOOLA_AD_REQUEST, GAM_AD_REQUEST
    }
}
