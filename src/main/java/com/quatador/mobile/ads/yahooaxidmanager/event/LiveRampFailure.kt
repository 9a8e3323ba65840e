/*
 * Builds the parameter map for a LiveRamp sync failure event once, in the init block, from the
 * HTTP result, the consent strings in ConsentRecord, the cookie string and several flags. Unlike
 * the success event, the caller chooses the severity. The map's values are nullable, so a missing
 * reason is stored under "reason" as null rather than left out.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import com.quatador.mobile.ads.yahooaxidmanager.inverted
import com.quatador.mobile.ads.yahooaxidmanager.toBinary
import com.quatador.mobile.privacy.ConsentRecord
import io.opentelemetry.api.logs.Severity

internal class LiveRampFailure(
    httpCode: Int?,
    latency: Long,
    reason: String?,
    severity: Severity,
    limitedAdTracking: Boolean,
    hasHeids: Boolean,
    consentRecord: ConsentRecord,
    cookieString: String,
    hasEnvelopes: Boolean
) : LoggableEvent {

    override val name: String
        get() = "lr_sync_failure"

    override val severity: Severity = severity

    override val params: HashMap<String, String?>

    init {
        val gpp = consentRecord.gpp
        val gppSid = consentRecord.gppSid
        val gdpr = consentRecord.isGDPR
        val tcstr = consentRecord.iab
        val uspstr = consentRecord.iabCCPA

        val params = HashMap<String, String?>()
        params["latency"] = latency.toString()
        // A null httpCode is recorded as "0", while latency here is non-null and always written as
        // a number.
        params["http_code"] = (httpCode ?: 0).toString()
        params["reason"] = reason
        params["lat"] = limitedAdTracking.toBinary().toString()
        params["heids"] = hasHeids.toBinary().toString()
        params["gpp"] = inverted(gpp.isNullOrEmpty()).toBinary().toString()
        params["gppsid"] = inverted(gppSid.isNullOrEmpty()).toBinary().toString()
        params["gdpr"] = gdpr.toBinary().toString()
        params["tcstr"] = inverted(tcstr.isNullOrEmpty()).toBinary().toString()
        params["uspstr"] = inverted(uspstr.isNullOrEmpty()).toBinary().toString()
        // These three checks are case-sensitive substring tests on the whole cookie string, so
        // "A3;T" sets a3c and tc but not yc. Any other text containing Y or T sets those flags
        // too.
        params["a3c"] = cookieString.contains("A3").toBinary().toString()
        params["yc"] = cookieString.contains("Y").toBinary().toString()
        params["tc"] = cookieString.contains("T").toBinary().toString()
        params["env"] = hasEnvelopes.toBinary().toString()

        this.params = params
    }
}
