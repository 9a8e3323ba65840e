/*
 * Wraps the privacy manager so callers get a consent record even when none is stored, and keeps at
 * most one consent listener registered with that manager at a time.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import com.quatador.mobile.privacy.ConsentRecord
import com.quatador.mobile.privacy.IAnyAccountConsentListener
import com.quatador.mobile.privacy.IPrivacyTrapsManager
import com.quatador.mobile.privacy.PrivacyTrapsManager

/**
 * IPrivacy over the app's privacy manager. A guid (or the device) without a stored record gets an
 * empty record.
 */
class Privacy(private val privacyTrapsManager: IPrivacyTrapsManager) : IPrivacy {

    /**
     * The listener last registered, kept so unregisterConsentListener can detach it without the
     * caller passing it back; null when none is registered.
     */
    private var consentListener: IAnyAccountConsentListener? = null

    override fun getCurrentConsentRecord(): ConsentRecord =
        privacyTrapsManager.currentConsentRecord ?: getConsentRecordByGuid(null)

    /**
     * The lookup by guid works only when the manager is a PrivacyTrapsManager; any other
     * IPrivacyTrapsManager yields the empty record for that guid.
     */
    override fun getConsentRecordByGuid(guid: String?): ConsentRecord =
        (privacyTrapsManager as? PrivacyTrapsManager)?.getConsentRecordByGuid(guid) ?: ConsentRecord(guid, emptyMap())

    override fun registerConsentListener(listener: IAnyAccountConsentListener) {
        // Detaching the previous listener first means a second registration replaces the first
        // rather than adding to it.
        unregisterConsentListener()
        consentListener = listener
        privacyTrapsManager.registerConsentListener(listener)
    }

    override fun unregisterConsentListener() {
        consentListener?.let { privacyTrapsManager.unregisterConsentListener(it) }
        consentListener = null
    }
}
