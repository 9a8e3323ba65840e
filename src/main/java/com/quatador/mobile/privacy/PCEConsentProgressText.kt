package com.quatador.mobile.privacy

/**
 * The texts of the consent progress page (PrivacyManager.getPCEConsentProgressText), in the requested locale.
 */
data class PCEConsentProgressText(
    val title: String,
    val description: String,
    val footer: String
)
