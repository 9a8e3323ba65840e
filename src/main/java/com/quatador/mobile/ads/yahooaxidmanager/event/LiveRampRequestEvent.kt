package com.quatador.mobile.ads.yahooaxidmanager.event

import com.quatador.mobile.ads.yahooaxidmanager.inverted
import com.quatador.mobile.ads.yahooaxidmanager.toBinary
import com.quatador.mobile.privacy.ConsentRecord
import io.opentelemetry.api.logs.Severity

/**
 * Logged when a LiveRamp sync request is sent. Only whether each consent string is present is
 * logged, not its value, and only whether an email is sent, not the email.
 */
internal class LiveRampRequestEvent(
    consentRecord: ConsentRecord,
    noA3Cookie: Boolean,
    hasEmail: Boolean,
    limitedAdTracking: Boolean
) : LoggableEvent {

    override val name: String
        get() = "lr_sync_request"

    override val severity: Severity
        get() = Severity.INFO

    override val params: HashMap<String, String> = hashMapOf(
        "lat" to limitedAdTracking.toBinary().toString(),
        "a3c" to inverted(noA3Cookie).toBinary().toString(),
        "heids" to hasEmail.toBinary().toString(),
        "gpp" to inverted(consentRecord.gpp.isNullOrEmpty()).toBinary().toString(),
        "gppsid" to inverted(consentRecord.gppSid.isNullOrEmpty()).toBinary().toString(),
        "gdpr" to consentRecord.isGDPR.toBinary().toString(),
        "tcstr" to inverted(consentRecord.iab.isNullOrEmpty()).toBinary().toString(),
        "uspstr" to inverted(consentRecord.iabCCPA.isNullOrEmpty()).toBinary().toString()
    )
}
