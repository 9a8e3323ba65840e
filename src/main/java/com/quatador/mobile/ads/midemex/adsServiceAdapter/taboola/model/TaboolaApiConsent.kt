package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/** The privacy signals: whether GDPR applies, the TCF string and the GPP string and section ids. */
data class TaboolaApiConsent(
    @SerializedName("gdpr") val gdpr: Boolean,
    @SerializedName("gdprConsent") val gdprConsent: String?,
    @SerializedName("gpp") val gpp: String?,
    @SerializedName("gppSid") val gppSid: String?
)
