/*
 * Failure event li_ids_failure with caller-chosen severity, reporting latency, HTTP and response
 * codes, a reason and flags converted with toBinary. Null codes are sent as "0", while a null
 * latency becomes the text "null". The gpp, gppsid, tcstr and uspstr flags encode whether the
 * matching consent string is present, meaning non-null and non-empty. The gdpr, lat and a3c flags
 * encode their booleans directly.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import com.quatador.mobile.ads.yahooaxidmanager.inverted
import com.quatador.mobile.ads.yahooaxidmanager.toBinary
import com.quatador.mobile.privacy.ConsentRecord

import io.opentelemetry.api.logs.Severity

internal class LiveIntentResolveFailure(
  latency: Long?,
  httpCode: Int?,
  respCode: Int?,
  override val severity: Severity,
  reason: String?,
  limitedAdTracking: Boolean,
  consentRecord: ConsentRecord,
  hasA3Cookie: Boolean
) : LoggableEvent {
  override val params: HashMap<String, String?> =
    hashMapOf(
      "latency" to latency.toString(),
      "http_code" to (httpCode ?: 0).toString(),
      "resp_code" to (respCode ?: 0).toString(),
      "reason" to reason,
      "lat" to limitedAdTracking.toBinary().toString(),
      "gpp" to consentRecord.gpp.isNullOrEmpty().inverted().toBinary().toString(),
      "gppsid" to consentRecord.gppSid.isNullOrEmpty().inverted().toBinary().toString(),
      "gdpr" to consentRecord.isGDPR.toBinary().toString(),
      "tcstr" to consentRecord.iab.isNullOrEmpty().inverted().toBinary().toString(),
      "uspstr" to consentRecord.iabCCPA.isNullOrEmpty().inverted().toBinary().toString(),
      "a3c" to hasA3Cookie.toBinary().toString()
    )

  override val name: String
    get() = "li_ids_failure"

}
