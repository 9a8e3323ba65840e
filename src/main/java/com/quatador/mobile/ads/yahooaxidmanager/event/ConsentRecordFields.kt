package com.quatador.mobile.ads.yahooaxidmanager.event

import com.quatador.mobile.privacy.ConsentRecord

// The events read the consent record's fields by property name; these give ConsentRecord's getters those names.

val ConsentRecord.gpp: String? get() = getGpp()

val ConsentRecord.gppSid: String? get() = getGppSid()

val ConsentRecord.iab: String? get() = getIab()

val ConsentRecord.iabCCPA: String? get() = getIabCCPA()

val ConsentRecord.isGDPR: Boolean get() = isGDPR()
