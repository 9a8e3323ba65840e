/*
 * Builds the parameter map for a successful LiveRamp sync once, in the init block. It records the
 * same consent-presence flags and cookie checks as LiveRampFailure, plus the number of ids of each
 * kind in the LiveRampIdSet and whether its consent check passed. Name and severity are fixed, and
 * the map's type keeps every value non-null.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import com.quatador.mobile.ads.yahooaxidmanager.inverted
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampIdSet
import com.quatador.mobile.ads.yahooaxidmanager.toBinary
import com.quatador.mobile.privacy.ConsentRecord
import io.opentelemetry.api.logs.Severity

internal class LiveRampSuccess(
    liveRampIdSet: LiveRampIdSet,
    httpCode: Int?,
    latency: Long,
    limitedAdTracking: Boolean,
    hasHeids: Boolean,
    consentRecord: ConsentRecord,
    cookieString: String,
    hasEnvelopes: Boolean
) : LoggableEvent {

    override val name: String
        get() = "lr_sync_success"

    override val severity: Severity
        get() = Severity.INFO

    override val params: HashMap<String, String>

    init {
        val gpp = consentRecord.gpp
        val gppSid = consentRecord.gppSid
        val gdpr = consentRecord.isGDPR
        val tcstr = consentRecord.iab
        val uspstr = consentRecord.iabCCPA
        // Any response type other than CONSENT_CHECK_FAILED makes this true; the value feeds the
        // consent param below.
        val numConsent = liveRampIdSet.responseType != LiveRampIdSet.ResponseType.CONSENT_CHECK_FAILED

        val params = HashMap<String, String>()
        params["latency"] = latency.toString()
        params["http_code"] = (httpCode ?: 0).toString()
        params["lat"] = limitedAdTracking.toBinary().toString()
        params["heids"] = hasHeids.toBinary().toString()
        params["gpp"] = inverted(gpp.isNullOrEmpty()).toBinary().toString()
        params["gppsid"] = inverted(gppSid.isNullOrEmpty()).toBinary().toString()
        params["gdpr"] = gdpr.toBinary().toString()
        params["tcstr"] = inverted(tcstr.isNullOrEmpty()).toBinary().toString()
        params["uspstr"] = inverted(uspstr.isNullOrEmpty()).toBinary().toString()
        // As in LiveRampFailure, these are case-sensitive substring tests, so a cookie string of
        // just "A3" sets a3c while yc and tc come from false.
        params["a3c"] = cookieString.contains("A3").toBinary().toString()
        params["yc"] = cookieString.contains("Y").toBinary().toString()
        params["tc"] = cookieString.contains("T").toBinary().toString()
        // These entries hold counts, not the ids themselves: an id set with two ramp ids and no
        // pair ids gives ramp_id "2" and pair_id "0".
        params["ramp_id"] = liveRampIdSet.rampIds.size.toString()
        params["pair_id"] = liveRampIdSet.pairIds.size.toString()
        params["atsd"] = liveRampIdSet.atsDirectIds.size.toString()
        params["consent"] = numConsent.toBinary().toString()
        params["env"] = hasEnvelopes.toBinary().toString()

        this.params = params
    }
}
