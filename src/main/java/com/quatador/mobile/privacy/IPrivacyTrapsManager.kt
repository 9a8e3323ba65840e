package com.quatador.mobile.privacy

import android.net.Uri

/**
 * The privacy traps manager's API as its callers use it.
 */
interface IPrivacyTrapsManager {
    /** The consent record of the current account; null until one is known. */
    val currentConsentRecord: ConsentRecord?

    fun registerConsentListener(listener: IAnyAccountConsentListener)

    fun unregisterConsentListener(listener: IAnyAccountConsentListener)

    /** The account the privacy calls without an explicit account are for; null for the device. */
    fun setCurrentAccount(account: IPrivacyAccount?)

    /** The trap stored for the account (null: the device), or null when none is stored. */
    fun getCachedTrap(account: IPrivacyAccount?): Uri?

    /** Fetches the account's trap; the callback gets it (null when there is none). */
    fun fetchTrap(account: IPrivacyAccount?, urlParams: Map<String, String>, callback: TrapsCallback)

    /**
     * Returns the cached GDPR status of the account at once when a consent record is cached; otherwise
     * returns false and reports the looked-up status to the callback.
     */
    fun isGDPR(account: IPrivacyAccount?, callback: GDPRStatusCallback): Boolean

    /** True when the Google Play advertising id differs from the one last handled. */
    fun isGpAdsIdChanged(): Boolean

    /** Drops the privacy data stored for the GUID (its account was removed). */
    fun clearPrivacyDataForGuid(guid: String)

    /** True when the account's consent record marks a US user, to whom the Do Not Sell link is shown. */
    fun shouldShowDoNotSellLink(account: IPrivacyAccount?): Boolean

    /** Drops what was stored for the account under the old advertising id; null: the device, and records the new id. */
    fun onGpAdsIdChanged(account: IPrivacyAccount?)

    /** The user dismissed the account's trap (null: the device); params are the trap page's answer. */
    fun onDismissTrap(account: IPrivacyAccount?, params: Map<String, String>)

    fun registerPrivacyLinksListener(listener: IPrivacyLinksListener)

    fun unregisterPrivacyLinksListener(listener: IPrivacyLinksListener)

    /** The privacy links stored for the account (null: the device), or null when none are stored. */
    fun getPrivacyLinksData(account: IPrivacyAccount?): PrivacyLinksData?

    /**
     * Fetches the account's consent record off the caller's thread; with notifyLinksListeners the
     * privacy links listeners are told the outcome.
     */
    fun fetchConsentRecord(account: IPrivacyAccount?, notifyLinksListeners: Boolean)

    /** A privacy link page the user opened was closed: its choices may have changed the consent record. */
    fun onDismissPrivacyLink(account: IPrivacyAccount?)
}
