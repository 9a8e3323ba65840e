package com.dratemex.mobile.client.android.mediaitemprovider.pal

/** The values of one ad nonce (PAL) request. */
data class PalRequestBuilderParams(
    val descriptionUrl: String,
    val omidPartnerVersion: String,
    val omidPartnerName: String,
    val playerVersion: String,
    val playerType: String,
    val omidVersion: String,
    val ppid: String,
    val videoPlayerHeight: Int,
    val videoPlayerWidth: Int,
    val willAdAutoPlay: Boolean,
    val willAdPlayMuted: Boolean
)
