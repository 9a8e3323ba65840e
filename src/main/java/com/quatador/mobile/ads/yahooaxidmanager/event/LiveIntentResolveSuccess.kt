/*
 * Builds the parameter map for a LiveIntent id-resolution success event once, in the init block,
 * so the map does not change after construction. It reads the privacy strings from the
 * ConsentRecord and the id sources from idSet, turns each boolean through toBinary, and stores the
 * result in params, while name and severity stay constant.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import com.quatador.mobile.ads.yahooaxidmanager.inverted
import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentId
import com.quatador.mobile.ads.yahooaxidmanager.toBinary
import com.quatador.mobile.privacy.ConsentRecord
import io.opentelemetry.api.logs.Severity

internal class LiveIntentResolveSuccess(
    idSet: List<LiveIntentId>,
    httpCode: Int?,
    latency: Long?,
    consentRecord: ConsentRecord,
    hasA3Cookie: Boolean,
    limitedAdTracking: Boolean
) : LoggableEvent {

    override val name: String
        get() = "li_ids_success"

    override val severity: Severity
        get() = Severity.INFO

    override val params: HashMap<String, String>

    init {
        val gpp = consentRecord.gpp
        val gppSid = consentRecord.gppSid
        val gdpr = consentRecord.isGDPR
        val tcstr = consentRecord.iab
        val uspstr = consentRecord.iabCCPA
        // The source is matched ignoring case, so "LiveIntent.com" also counts, and an empty idSet
        // gives false.
        val hasNonIdTrafficSsp = idSet.any { it.source.lowercase() == "liveintent.com" }
        // Sorting ignores case but the joined text keeps the original casing: sources ["b.com",
        // "A.com"] give "A.com,b.com", and an empty list gives an empty string.
        val sspIds = idSet.map { it.source }.sortedBy { it.lowercase() }.joinToString(",")

        val params = HashMap<String, String>()
        // Kotlin's nullable toString writes a null latency as the text "null", unlike http_code
        // below, where null becomes "0".
        params["latency"] = latency.toString()
        params["http_code"] = (httpCode ?: 0).toString()
        params["lat"] = limitedAdTracking.toBinary().toString()
        params["ssp_ids"] = sspIds
        params["gpp"] = inverted(gpp.isNullOrEmpty()).toBinary().toString()
        params["gppsid"] = inverted(gppSid.isNullOrEmpty()).toBinary().toString()
        params["gdpr"] = gdpr.toBinary().toString()
        params["tcstr"] = inverted(tcstr.isNullOrEmpty()).toBinary().toString()
        params["uspstr"] = inverted(uspstr.isNullOrEmpty()).toBinary().toString()
        params["a3c"] = hasA3Cookie.toBinary().toString()
        params["non_id"] = hasNonIdTrafficSsp.toBinary().toString()

        this.params = params
    }
}
