/*
 * Configures the Prebid SDK and starts its initialization, sending failures to the log and to
 * analytics. initializePrebidSdk sets the account, host, debug and geolocation options, then calls
 * PrebidMobile.initializeSdk either inside a main-thread coroutine or directly, depending on
 * SMAdManager's enableOMSdk. PrebidInitListener handles completion and sets the shared
 * isPrebidInitialized flag. Exceptions thrown synchronously and those raised inside the coroutine
 * both end up in handlePrebidInitException.
 */
package com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils

import android.content.Context
import android.util.Log

import androidx.compose.runtime.internal.StabilityInferred

import com.quatador.mobile.ads.midemex.Global
import com.quatador.mobile.ads.midemex.analytics.Analytics
import com.quatador.mobile.ads.midemex.manager.SMAdManager

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.prebid.mobile.Host
import org.prebid.mobile.PrebidMobile

@StabilityInferred(parameters = 0)
object PrebidUtils {
    val TAG = PrebidUtils::class.java.simpleName

    /**
     * It starts false and PrebidInitListener sets it true after a successful result; the atomic
     * type allows reads from other threads.
     */
    internal var isPrebidInitialized: AtomicBoolean = AtomicBoolean(false)

    @JvmStatic
    fun initializePrebidSdk(context: Context) {
        try {
            PrebidMobile.setPrebidServerAccountId("YOUR_PREBID_ACCOUNT_ID")
            PrebidMobile.setPrebidServerHost(Host.createCustomHost("https://pbs.example/openrtb2/auction"))
            PrebidMobile.setPbsDebug(false)
            PrebidMobile.setShareGeoLocation(false)

            // Reports exceptions thrown inside the launched coroutine
            val exceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    // Only Exception subclasses are reported, because handlePrebidInitException
                    // takes an Exception; other Throwables are not logged here.
                    if (exception is Exception) {
                        handlePrebidInitException(exception)
                    }
                }
            }

            if (SMAdManager.getInstance().enableOMSdk) {
                // launch returns at once, so initializePrebidSdk finishes before initializeSdk
                // runs, and exceptions thrown in the coroutine bypass the surrounding catch and go
                // to exceptionHandler.
                CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
                    val startTimeMillis = System.currentTimeMillis()
                    val enableDirectLogging = SMAdManager.getInstance().enablePBDDirectLogging
                    PrebidMobile.initializeSdk(context, PrebidInitListener(startTimeMillis, enableDirectLogging))
                }
            } else {
                // Here initializeSdk runs on the calling thread, so its exceptions reach the catch
                // below.
                val startTimeMillis = System.currentTimeMillis()
                val enableDirectLogging = SMAdManager.getInstance().enablePBDDirectLogging
                PrebidMobile.initializeSdk(context, PrebidInitListener(startTimeMillis, enableDirectLogging))
            }
        } catch (e: Exception) {
            handlePrebidInitException(e)
        }
    }

    fun handlePrebidInitException(e: Exception) {
        val error = "Prebid SDK initialization exception: $e"
        Log.e(TAG, error)
        // e.message may be null, and the direct-logging setting is read again at the time of
        // failure.
        Global.shared.analytics.logPreBidEvent(
            Analytics.PrebidEvents.PREBID_FAIL,
            true,
            true,
            SMAdManager.getInstance().enablePBDDirectLogging,
            null,
            null,
            null,
            e.message
        )
    }
}
