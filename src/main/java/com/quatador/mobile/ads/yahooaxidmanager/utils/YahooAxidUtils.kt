/*
 * Helper routines for the AXID manager: logging events after stamping an SDK version and locale
 * country onto their parameters and routing them to telemetry, standard analytics or nowhere,
 * hex-encoding an AXID into a PPID, and hex digests of consent records and normalized email
 * addresses.
 */
package com.quatador.mobile.ads.yahooaxidmanager.utils

import com.quatador.mobile.ads.yahooaxidmanager.Global
import com.quatador.mobile.ads.yahooaxidmanager.event.Destination
import com.quatador.mobile.ads.yahooaxidmanager.event.LoggableEvent
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.quatador.mobile.privacy.ConsentRecord
import java.io.IOException
import java.security.MessageDigest

object YahooAxidUtils {
  /**
   * Copies the event's params into a new HashMap, so the entries added below never alter the
   * event's own map.
   */
  internal fun logEvent(event: LoggableEvent) {
    logEvent(event.name, HashMap(event.params), event.destination)
  }

  internal fun logEvent(name: String, params: HashMap<String, String?>, destination: Destination) {
    // Mutates the passed map; these keys overwrite any caller values of the same name.
    params.put("sdk_ver", "1.15.3")
    params.put("loc", Global.instance.currentLocale.country)

    when (destination) {
      Destination.SPLUNK -> {
        // Telemetry failures are caught and discarded; the MAW branch below has no such guard.
        try {
          OathAnalytics.logTelemetryEvent(name, params, true);
        }catch (e: Exception) {

        }
      }
      Destination.MAW -> {
        val eventParamMap: EventParamMap = EventParamMap.withDefaults()
        eventParamMap.sdkName("YahooAxidManager")
        eventParamMap.customParams(params)
        OathAnalytics.logEvent(name, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, eventParamMap)
      }
      Destination.NONE -> {
        // do nothing.
      }
    }
  }

  @Throws(IOException::class)
  fun generateHexPPID(axid: String):String {
    // Each char's code is written as hex with at least two digits; e.g. "Ab" gives "4162".
    val ppid = axid.toCharArray().joinToString(separator = "") { "%02x".format(it.code) }
    // Caps the result at 150 characters.
    return ppid.substring(0, minOf(ppid.length,150))
  }

  @Deprecated("Use generateHexPPID(axid: String) instead", ReplaceWith("generateHexPPID(axid: String)"))
  @Throws(IOException::class)
  fun generatePPID(axid: String):String {
    return generateHexPPID(axid)
  }

  internal fun getConsentRecordHash(consentRecord: ConsentRecord?): String {
    if (consentRecord == null) return ""

    val sb = StringBuilder()
    if (consentRecord.guid != null) sb.append(consentRecord.guid)
    for (entry in consentRecord.toMap().entries) {
      // Each entry is appended as key=value} in the map's iteration order, so that order changes
      // the hash.
      sb.append(entry.key + "=" + entry.value + "}")
    }
    val hashString = sb.toString()
    return getHashData(hashString, "SHA-512")
  }

  internal fun getHashData(input: String, algorithm: String): String {
    // Digests the UTF-8 bytes of the input; an unknown algorithm name makes getInstance throw.
    val hashBytes = MessageDigest.getInstance(algorithm).digest(input.toByteArray())
    // Each byte becomes two lowercase hex digits, so SHA-512 yields 128 characters.
    return hashBytes.joinToString(separator = "") { "%02x".format(it) }
  }

  internal fun getHashEmailIds(emailId: String): List<String> {
    // A blank string or the literal text "null" yields no hashes.
    if (emailId.isBlank() || emailId == "null") {
      return listOf()
    }
    val lowerCaseStr = emailId.lowercase()
    val replacedStr = lowerCaseStr.replace("\\s+".toRegex(), "")
    val processedEmailId = replacedStr.trim()

    // The order is fixed: SHA-256, MD5, then SHA-1 of the same normalized address.
    return listOf(
      getHashData(processedEmailId, "SHA-256"),
      getHashData(processedEmailId, "MD5"),
      getHashData(processedEmailId, "SHA-1")
    )
  }

  /**
   * Unlike logEvent, this adds no sdk_ver or loc entries; thrown exceptions are discarded.
   */
  internal fun logTelemetryEvent(eventName: YahooAxidEvent, extraParams: Map<String, String?>?) {
    try {
      OathAnalytics.logTelemetryEvent(eventName.eventName, extraParams, true)
    } catch (e: Exception) {

    }
  }

  enum class YahooAxidEvent(val eventName: String) {
    UPS_AXID_REQUESTED("ups_axid_requested"), // When a new request is initiated.

    UPS_REQUEST_FAILED("ups_request_failed"),

    UPS_RESPONSE_FAILED("ups_response_failed"), // Response is unsuccessful for ups server.

    UPS_RESPONSE_FETCHED("ups_response_fetched"), // When AXID is successfully fetched from UPS server.

    UPS_EMPTY_CONSENT("ups_empty_consents"), // When consent record is empty.

    UPS_MISSING_A3_COOKIE("ups_missing_a3_cookie"), // When 'a3' cookie is missing.

    UPS_FAILED_LIMITED_ADS("ups_failed_limited_ads"), // When user has limited-ad-tracking enabled.

    UPS_COMPLIANCE_FAILED("ups_compliance_failed"),

    UPS_COMPLIANCE_SUCCESS("ups_compliance_success"),

    UPS_FAILED_AGE_COMPLIANCE("ups_failed_age_compliance"), // When app fails to meet age compliance.

    UPS_NO_AXID_DATA("ups_no_axid_data"),

    UPS_AXID_EMPTY("ups_axid_empty"), // When request has succeeded but axid is empty

    UPS_SERVER_RETURNS_204("ups_server_returns_204"), // When server returns 204.

    UPS_UNKNOWN_ERROR("ups_unknown_error"), // Other unforeseen errors.

    LIVERAMP_ID_DECODING_ERROR("lr_id_decoding_error"), // Errors while decoding LiveRamp Id
  }
}
