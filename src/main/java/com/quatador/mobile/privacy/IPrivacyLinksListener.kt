package com.quatador.mobile.privacy

/**
 * Told, after a consent record fetch (IPrivacyTrapsManager.fetchConsentRecord), whether the account's
 * privacy links changed.
 */
interface IPrivacyLinksListener {
    fun onPrivacyLinksChanged(privacyAccount: IPrivacyAccount?, linksData: PrivacyLinksData?)

    fun onPrivacyLinksNotChanged(privacyAccount: IPrivacyAccount?)

    fun onFailure(privacyAccount: IPrivacyAccount?, errorMsg: String?)
}
