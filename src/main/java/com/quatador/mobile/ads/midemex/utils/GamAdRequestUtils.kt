/*
 * Supplies the attribute values used to build GAM ad requests: device and app identifiers from
 * SMAdManager, ad location per unit, experiment buckets, locale language, region, login state and
 * a PPID derived from an axid. The object is a singleton holding shared mutable state.
 * initGamAdRequestUtils fetches an axid on Dispatchers.IO when the privacy helper has none, stores
 * it in gamAxid, sets gamInitialized and then runs every queued callback on the main thread.
 * getGAMAxid and getGAMPpid read that stored axid first. setUserRegion suspends until a country
 * code is found through Geocoder from the last known location, falling back to the default locale
 * country.
 */
package com.quatador.mobile.ads.midemex.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.LocationManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.privacy.GAMPrivacyHelper
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils
import com.quatador.mobile.ads.midemex.exception.SMAdException
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GamAdRequestUtils {
    private val device = "mobileapp-android"
    private val logTag = GamAdRequestUtils::class.simpleName
    private val userRegion: String? = ""
    /**
     * Written only by the async fetch in initGamAdRequestUtils and null until then, so getGAMAxid
     * falls back to GAMPrivacyHelper while it is null or empty.
     */
    private var gamAxid: String? = null
    /**
     * Holds callbacks registered while initialization runs. It is drained and cleared on the main
     * thread once the fetch finishes.
     */
    private val callbackQueue = mutableListOf<GamAdRequestUtilsCallback>()
    private var gamInitialized: Boolean = false
    /**
     * Set by the first initGamAdRequestUtils call and reset after the fetch completes. While it is
     * true, further calls only enqueue their callback.
     */
    private var initInProgress: Boolean = false
    /**
     * Prevents a second axid request from being launched while one is already pending.
     */
    private var axidFetchInFlight: Boolean = false

    interface GamAdRequestUtilsCallback {
        fun onGetAdAttributesFinished()
    }

    @JvmStatic
    fun getDevice(): String {
        return device
    }

    @JvmStatic
    fun getBundleId(): String? {
        return SMAdManager.getInstance().bundleId
    }

    @JvmStatic
    fun getAppSite(): String {
        // Any NullPointerException while reading the site is reported to YCrashManager as a
        // handled SMAdException, and an empty string is returned instead.
        return try {
            SMAdManager.getInstance().appSite
        } catch (exception: NullPointerException) {
            YCrashManager.logHandledException(SMAdException("site cannot be null"))
            ""
        }
    }

    @JvmStatic
    fun getAdLocation(adUnitString: String): String {
        // A NullPointerException raised while reading the unit config or its location is logged as
        // handled and yields an empty string.
        return try {
            SMAdManager.getInstance().getAdUnitConfig(adUnitString).adLocation
        } catch (exception: NullPointerException) {
            YCrashManager.logHandledException(SMAdException("adLocation cannot be null"))
            ""
        }
    }

    @JvmStatic
    fun getAppSpaceId(): String {
        return try {
            // Returns an empty string when no SMAdManager instance exists, rather than
            // dereferencing it.
            if (SMAdManager.getInstance() != null) SMAdManager.getInstance().spaceId else ""
        } catch (exception: NullPointerException) {
            YCrashManager.logHandledException(SMAdException("spaceid cannot be null"))
            ""
        }
    }

    @JvmStatic
    fun getExperimentalBucket(): List<String>? {
        // Bucket ids are returned only once the manager reports it is initialized. Callers get
        // null before that.
        return if (SMAdManager.getInstance().isSMAdManagerInitialized) {
                SMAdManager.getInstance().bucketIds
            } else {
            null
        }
    }

    @JvmStatic
    fun getUserLanguage(): String {
        // Joins the default locale's language and country with a hyphen, for example "en" and "US"
        // give "en-US". A locale without a country gives "en-".
        return Locale.getDefault().language + "-" + Locale.getDefault().country
    }

    @JvmStatic
    fun getUserRegion(): String {
        return userRegion ?: ""
    }

    @Throws(IOException::class)
    @JvmStatic
    fun getGAMPpid(): String? {
        val ppid = getGAMAxid()
        // A null axid yields a null PPID. Otherwise the axid is passed to GAMUtils.generatePPID,
        // which may throw IOException.
        return if (ppid == null) null else GAMUtils.generatePPID(ppid)
    }

    @JvmStatic
    fun getGAMAxid(): String? {
        // Prefers the axid fetched during initialization. A null or empty cached value falls
        // through to the privacy helper's current axid.
        return if (!TextUtils.isEmpty(gamAxid)) gamAxid else GAMPrivacyHelper.getAxid()
    }

    @JvmStatic
    fun getLoggedInState(context: Context): String {
        return try {
            // Returns "1" when AuthManager reports at least one account and "0" when it reports
            // none. Any exception is logged and also gives "0".
            if ((AuthManager.getInstance(context) as AuthManager).allAccounts.isEmpty()) "0" else "1"
        } catch (exception: Exception) {
            Log.e(logTag, "Error on getting allAccounts from AuthManager " + exception.message)
            "0"
        }
    }

    @JvmStatic
    fun initGamAdRequestUtils(context: Context, callback: GamAdRequestUtilsCallback) {
        // Only the first call while idle starts the coroutine. Its callback is queued alongside
        // the others, so all callers are notified the same way.
        if (!initInProgress) {
            initInProgress = true
            callbackQueue.add(callback) // Queue the initial callback

            // Launch a coroutine to handle async work
            CoroutineScope(Dispatchers.IO).launch {
                val deferredFunctions = mutableListOf<Deferred<Unit>>()

                // The fetch is scheduled only when the helper has no axid yet. When it is skipped,
                // the list stays empty and awaitAll returns at once, so callbacks still fire.
                if (TextUtils.isEmpty(GAMPrivacyHelper.getAxid()) && !axidFetchInFlight) {
                    deferredFunctions += async {
                        gamAxid = GAMPrivacyHelper.requestAndUpdateAXID(context)
                    }
                    // Marked after the async job is created. It is cleared below once awaitAll
                    // returns.
                    axidFetchInFlight = true
                }

                // Waits for all deferredFunctions to finish
                deferredFunctions.awaitAll()

                // Update the flags after completion of all API calls
                gamInitialized = true
                // Flags are reset before the callbacks run, so a callback that calls
                // initGamAdRequestUtils again starts a fresh round instead of being queued into a
                // list that is being drained.
                initInProgress = false
                axidFetchInFlight = false

                withContext(Dispatchers.Main) {
                    // Trigger all callbacks from the queue sequentially
                    val callbacks = callbackQueue.toList()
                    callbackQueue.clear()
                    for (callback in callbacks) {
                        callback.onGetAdAttributesFinished()
                    }
                }
            }
        } else {
            // If initialization is in progress, enqueue the callback.
            callbackQueue.add(callback)
        }
    }


    @JvmStatic
    fun getGamInitialized(): Boolean {
        return gamInitialized
    }

    /**
     * Resumes the continuation exactly once on every path, with either a geocoded country code or
     * the default locale country.
     */
    private suspend fun setUserRegion(context: Context): String = suspendCoroutine { cont ->
        // Checks if location permission is granted
        val permissionFine = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        val permissionCoarse = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)

        // If we have both of these, then we have location permission
        // Otherwise, use system locale for now
        if (permissionFine == PackageManager.PERMISSION_GRANTED && permissionCoarse == PackageManager.PERMISSION_GRANTED) {
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Uses only the passive provider's cached fix, so no new location request is made. A
            // device with no cached fix gives null.
            val location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)

            // location could be null if location services cannot be obtained on the device
            if (location != null) {
                // A mutable holder lets the geocoder listener and the synchronous branch write the
                // same result before resuming.
                val userRegionRef = Ref.ObjectRef<String>()
                userRegionRef.element = ""

                val latitude = location.latitude
                val longitude = location.longitude

                val geocoder = Geocoder(context, Locale.getDefault())
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // if the SDK version is TIRAMISU or higher, use new api:
                        geocoder.getFromLocation(
                            latitude,
                            longitude,
                            1,
                            object : Geocoder.GeocodeListener {
                                override fun onGeocode(addresses: MutableList<android.location.Address>) {
                                    // Uses the first address's country code, or the locale country
                                    // when the list is empty or the code is null.
                                    userRegionRef.element = addresses.firstOrNull()?.countryCode ?: Locale.getDefault().country
                                    cont.resume(userRegionRef.element)
                                }

                                override fun onError(errorMessage: String?) {
                                    Log.e(logTag, "Handle Geocoder Exception Error: $errorMessage")
                                    cont.resume(Locale.getDefault().country)
                                }
                            })
                    } else {
                        // if the SDK version is less than TIRAMISU, use old api:
                        // suppress warning this method was deprecated in API level 33
                        @Suppress("DEPRECATION")
                        val addresses = geocoder.getFromLocation(latitude, longitude, 1)
                        // On an empty address list, first() throws. The catch below then resumes
                        // with the locale country instead.
                        userRegionRef.element = (addresses as MutableList<android.location.Address>).first().countryCode
                        cont.resume(userRegionRef.element)
                    }
                } catch(e: Exception) {
                    // This catches synchronous failures from either Geocoder API. Asynchronous
                    // failures on API 33 and above arrive through onError instead.
                    Log.e(logTag, "Handle Geocoder Exception Error: $e")
                    // If the first two cases fail, default to the system locale country.
                    cont.resume(Locale.getDefault().country)
                }
            } else {
                // If location is null then default to the system locale country.
                cont.resume(Locale.getDefault().country)
            }
        } else {
            // If permissionFine AND permissionCoarse are NOT granted
           cont.resume(Locale.getDefault().country)
        }
    }
}
