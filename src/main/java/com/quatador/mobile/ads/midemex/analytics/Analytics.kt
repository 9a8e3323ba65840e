package com.quatador.mobile.ads.midemex.analytics

import com.quatador.mobile.ads.midemex.SMAdYConfig
import com.quatador.mobile.ads.midemex.SystemInfoProvider
import com.quatador.mobile.ads.midemex.TimeProvider
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics

/**
 * Logs the SDK's prebid and ad-request events. Each event carries the device's OS version and
 * model and the time it was logged, from the given providers. The event name is the lower-case
 * constant name. Any exception from analytics is swallowed, so logging never interrupts the ad
 * flow.
 */
open class Analytics(
    val smAdYConfig: SMAdYConfig,
    private val systemInfoProvider: SystemInfoProvider,
    private val timeProvider: TimeProvider
) {

    enum class PrebidEvents {
        PREBID_INIT,
        PREBID_INIT_TIME,
        PREBID_FAIL,
        PREBID_FETCH_DEMAND,
        PREBID_FETCH_RESPONSE,
        PREBID_FETCH_RESPONSE_FAIL,
        PREBID_FETCH_RESPONSE_TIME,
        PREBID_RENDER_SUCCESS,
        PREBID_WINNER_SUCCESS,
        PREBID_FAILURE;

        val eventName: String get() = name.lowercase()
    }

    enum class EventNames {
        GAM_AD_AXID_EMPTY_EVENT_AFTER_TIMEOUT,
        TABOOLA_AXID_EMPTY_EVENT_AFTER_TIMEOUT;

        val eventName: String get() = name.lowercase()
    }

    /**
     * Logs one prebid event. A telemetry event goes to the telemetry log, with or without client
     * sampling; otherwise it is a standard event. directLogging is recorded with the event. Null
     * values are left out.
     */
    open fun logPreBidEvent(
        event: PrebidEvents,
        isTelemetry: Boolean,
        ignoreSampling: Boolean,
        directLogging: Boolean,
        adUnitString: String?,
        responseTime: String?,
        statusCode: String?,
        statusMessage: String?,
        auctionId: String? = null
    ) {
        val params = baseParams()
        params[PBD_DIRECT_LOGGING] = directLogging.toString()
        adUnitString?.let { params[TrackingUtil.AD_UNIT_STRING] = it }
        responseTime?.let { params[RESPONSE_TIME] = it }
        statusCode?.let { params[STATUS_CODE] = it }
        statusMessage?.let { params[STATUS_MESSAGE] = it }
        auctionId?.let { params[AUCTION_ID] = it }
        log(event.eventName, params, isTelemetry, ignoreSampling)
    }

    /** Logs a telemetry event with only the base params, sampled. */
    open fun logTelemetryEvent(event: EventNames) {
        log(event.eventName, baseParams(), true, false)
    }

    private fun baseParams(): HashMap<String, String> {
        return hashMapOf(
            OS_VERSION to systemInfoProvider.osVersion(),
            DEVICE_MODEL to systemInfoProvider.deviceModel(),
            TIMESTAMP to timeProvider.currentTimeMillis().toString()
        )
    }

    private fun log(name: String, params: HashMap<String, String>, isTelemetry: Boolean, ignoreSampling: Boolean) {
        try {
            if (isTelemetry) {
                OathAnalytics.logTelemetryEvent(name, params, ignoreSampling)
            } else {
                val eventParamMap = EventParamMap.withDefaults()
                    .sdkName(SDK_NAME)
                    .customParams(params)
                OathAnalytics.logEvent(name, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, eventParamMap)
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        private const val SDK_NAME = "MideMexAds"
        private const val OS_VERSION = "os_ver"
        private const val DEVICE_MODEL = "device"
        private const val TIMESTAMP = "ts"
        private const val PBD_DIRECT_LOGGING = "pbdDirectLogging"
        private const val RESPONSE_TIME = "responseTime"
        private const val STATUS_CODE = "statusCode"
        private const val STATUS_MESSAGE = "statusMessage"
        private const val AUCTION_ID = "auctionId"
    }
}
