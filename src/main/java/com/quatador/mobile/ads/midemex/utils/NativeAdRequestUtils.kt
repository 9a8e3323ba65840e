/*
 * Gathers device, app, locale, network and location details for native ad requests, along with
 * fixed values and settings read from SMAdManager and PartnerManager. Everything sits on one
 * object. The only mutable state is the advertising id, which getIdfa returns and setIdfa
 * replaces. Methods that take a Context query the system on each call. Those that check
 * permissions or catch errors fall back to an empty string, a blank Location, null or
 * NONE_OR_UNKNOWN instead of throwing.
 */
package com.quatador.mobile.ads.midemex.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import com.flurry.android.impl.ads.core.util.DeviceScreenUtil
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.quatador.mobile.ads.midemex.nativeAds.request.DeviceInfo
import com.quatador.mobile.ads.midemex.nativeAds.request.Location
import com.quatador.mobile.ads.midemex.nativeAds.request.ViewContainer
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.partner.PartnerManager
import java.util.HashMap
import java.util.Locale

object NativeAdRequestUtils {

    private val logTag = NativeAdRequestUtils::class.simpleName
    private val deviceType: String = "smartphone"
    private val platformName: String = "android"
    /**
     * Starts as an empty string rather than null, so getIdfa returns an empty string until setIdfa
     * runs; setIdfa may store null.
     */
    private var advertisingId: String? = ""

    /**
     * Gets the cookies used for the ad request
     *
     * @return the cookies
     */
    @JvmStatic
    fun getCookies(context: Context): String = MiscUtils.getCookie(context)

    @JvmStatic
    fun getDevice(): String = deviceType

    /**
     * Gets the advertising id
     */
    @JvmStatic
    fun getIdfa(): String? = advertisingId

    @JvmStatic
    fun setIdfa(idfa: String?) {
        advertisingId = idfa
    }

    /**
     * A literal, not read from the build at runtime.
     */
    @JvmStatic
    fun getSdkVersion(): String = "12.11.3"

    @JvmStatic
    fun getPlatform(): String = platformName

    /**
     * Gets the type of phone
     *
     * @return Model name of the phone
     */
    @JvmStatic
    fun getAndroidDeviceModel(): String = Build.MODEL

    @JvmStatic
    fun getAndroidBuildDeviceVersion(): String = Build.DEVICE

    @JvmStatic
    fun getAndroidDeviceBuild(): String = Build.ID

    @JvmStatic
    fun getAndroidDeviceManufacture(): String = Build.MANUFACTURER

    /**
     * Gets the release version of the OS
     *
     * @return OS release version
     */
    fun getOSVersion(): String = Build.VERSION.RELEASE

    /**
     * Gets the user-agent string that captures information such as user's OS, kind of browser, etc
     *
     * @return user agent string
     */
    @JvmStatic
    fun getUserAgent(context: Context): String = MiscUtils.getUserAgentString(context)

    /**
     * Get the user's language
     */
    @JvmStatic
    fun getPreferredLanguage(): String = Locale.getDefault().language

    /**
     * Get the package info of the app currently using this inline sdk
     */
    fun getPackageInfo(adContext: Context): PackageInfo? {
        // PackageInfoFlags exists only from API 33 (TIRAMISU), so older devices use the int-flag
        // overload; both look up the app's own package with no extra flags, and a missing package
        // is logged and gives null.
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                adContext.packageManager
                    .getPackageInfo(adContext.packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                adContext.packageManager.getPackageInfo(adContext.packageName, 0)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            val logMsg = "Cannot find package info for package: ${adContext.packageName}"
            Log.d(logTag, logMsg)
            return null
        }
    }

    /**
     * Get the partner code of the product
     */
    @JvmStatic
    fun getPartnerCode(context: Context): String {
        // Starts empty, so an unset partner code or a RuntimeException from PartnerManager gives
        // an empty string rather than null.
        var pid = ""
        try {
            // getInstance is called twice, once for the null check and once to read the code,
            // which is passed through toString.
            if (PartnerManager.getInstance(context, Config.LogLevel.BASIC).partnerCode != null) {
                pid = PartnerManager.getInstance(context, Config.LogLevel.BASIC).partnerCode.toString()
            }
        } catch (e: RuntimeException) {
            val logMsg = "Error retrieving pid ${e.message}"
            Log.d(logTag, logMsg)
        }
        return pid
    }

    /**
     * Get the user's locale
     */
    @JvmStatic
    fun getLocale(): String = "${Locale.getDefault().language}_${Locale.getDefault().country}"

    /**
     * Check if gdpr scope is on
     */
    @JvmStatic
    fun isGdprScope(): Boolean {
        // Always false, so callers never see the request as in GDPR scope.
        return false
    }

    /**
     * Get the App bundle id
     */
    @JvmStatic
    fun getBundleId(): String = "com.example.mobile.client.android.app"

    @JvmStatic
    fun getApiUrl(): String {
        return "https://ads-api.example/api/v1/app/"
    }

    /**
     * Get App's version
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun getAppVersion(): String {
        return SMAdManager.getInstance().appVersion
    }

    /**
     * Check if Ad tracking is enabled
     */
    @JvmStatic
    fun isAdTrackingEnable(): Boolean {
        // Always false, whatever the device's ad tracking setting.
        return false
    }

    /**
     * Get page context
     */
    @JvmStatic
    fun getPageContext(): HashMap<String, Any> {
        return SMAdManager.getInstance().smAdOptions.pageContext
    }

    /**
     * Get the ad view container information
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun getAdViewContainer(): ViewContainer {
        val viewContainer = ViewContainer()
        // The orientation is read once and used both to pick the dimensions and to set the
        // container's orientation, so both come from the same reading.
        val screenOrientation = DeviceScreenUtil.getOrientation()
        val screenDims = DeviceScreenUtil.getScreenDimsInDipAsiPhone(screenOrientation)
        // The pair holds width first and height second, both in dp.
        val screenWidthInDp = screenDims.first
        val screenHeightInDp = screenDims.second
        viewContainer.screenWidth = screenWidthInDp
        viewContainer.screenHeight = screenHeightInDp
        viewContainer.screenOrientation = getScreenOrientationType(screenOrientation)
        return viewContainer
    }

    fun getScreenOrientationType(orientation: Int): ViewContainer.ScreenOrientationType {
        // Only the two Configuration constants are mapped; any other value, such as
        // ORIENTATION_UNDEFINED (0), gives UNKNOWN.
        return when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> ViewContainer.ScreenOrientationType.LANDSCAPE
            Configuration.ORIENTATION_PORTRAIT -> ViewContainer.ScreenOrientationType.PORTRAIT
            else -> ViewContainer.ScreenOrientationType.UNKNOWN
        }
    }

    /**
     * Get the user's location, if enable location service
     */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun getLocation(context: Context): Location {
        val location = Location()
        val permissionStatus =
            context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        val coarsePermissionStatus =
            context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)

        // With neither fine nor coarse permission, the blank Location is returned with lat and lon
        // left at their defaults.
        if (!((permissionStatus == PackageManager.PERMISSION_GRANTED || coarsePermissionStatus == PackageManager.PERMISSION_GRANTED))) {
            return location
        }

        // This test repeats the guard above, so once past it the manager is always fetched and the
        // null branch is not taken.
        val locationManager: LocationManager? =
            if (permissionStatus == PackageManager.PERMISSION_GRANTED ||
                coarsePermissionStatus == PackageManager.PERMISSION_GRANTED
            ) {
                (context.getSystemService(Context.LOCATION_SERVICE)) as LocationManager
            } else {
                null
            }

        // Only the passive provider's cached fix is read, and only with coarse permission; with
        // fine permission alone locationValue stays null and the Location comes back blank.
        val locationValue: android.location.Location? = if (locationManager != null &&
            coarsePermissionStatus == PackageManager.PERMISSION_GRANTED
        ) {
            locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
        } else {
            null
        }

        // A null last-known fix leaves lat and lon unset rather than zeroed by this code.
        if (locationValue != null) {
            location.lat = locationValue.latitude
            location.lon = locationValue.longitude
        }

        return location
    }

    /**
     * Result of getNetworkStatus; NETWORK_AVAILABLE means internet capability without a Wi-Fi or
     * cellular transport.
     */
    enum class NetworkType {
        NONE_OR_UNKNOWN,
        NETWORK_AVAILABLE,
        WIFI,
        CELL
    }

    /**
     * Get the current network status
     */
    @SuppressLint("NewApi")
    @JvmStatic
    fun getNetworkStatus(context: Context): NetworkType {
        // Without ACCESS_NETWORK_STATE no query is made and NONE_OR_UNKNOWN is returned.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            val connectivityManager = (context.getSystemService(Context.CONNECTIVITY_SERVICE))
                as ConnectivityManager
            connectivityManager.let {
                val activeNetwork = it.activeNetwork
                val networkCapabilities = it.getNetworkCapabilities(activeNetwork)

                // Transports are checked in order, so a network with both Wi-Fi and cellular
                // counts as WIFI; one with neither but with internet capability counts as
                // NETWORK_AVAILABLE, and null capabilities give NONE_OR_UNKNOWN.
                return when {
                    networkCapabilities != null -> {
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                            NetworkType.WIFI
                        else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                            NetworkType.CELL
                        else if (networkCapabilities.hasCapability(
                                NetworkCapabilities.NET_CAPABILITY_INTERNET
                            )
                        )
                            NetworkType.NETWORK_AVAILABLE
                        else
                            NetworkType.NONE_OR_UNKNOWN
                    }
                    else -> NetworkType.NONE_OR_UNKNOWN
                }
            }
        } else {
            return NetworkType.NONE_OR_UNKNOWN
        }
    }

    /**
     * Get the current SDK analytics device information
     */
    @JvmStatic
    fun getDeviceInfo(): DeviceInfo {
        // A new DeviceInfo is filled on each call; devicePlatform gets Build.DEVICE, the same
        // value getAndroidBuildDeviceVersion returns, not getPlatform's value.
        val deviceInfo = DeviceInfo()
        deviceInfo.deviceBuild = Build.ID
        deviceInfo.deviceModel = Build.MODEL
        deviceInfo.deviceManufacture = Build.MANUFACTURER
        deviceInfo.devicePlatform = Build.DEVICE
        deviceInfo.osVersion = Build.VERSION.RELEASE

        return deviceInfo
    }
}
