package com.quatador.mobile.ads.midemex.models.gam

/** The privacy consents handed to ad requests (TCF, GPP and US privacy strings and flags). */
class PrivacyConsents(
    var cmpSdkId: Int = 0,
    var cmpSdkVersion: Int = 0,
    var gdprApplies: Boolean = false,
    var gpp: String = "",
    var gppSid: Int = 0,
    var limitedAds: Boolean = false,
    var npa: Boolean = false,
    var tcString: String = "",
    var usp: String = ""
)
