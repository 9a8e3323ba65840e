package com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.prebid

import android.content.Context
import android.util.Log

import androidx.compose.runtime.internal.StabilityInferred

import com.quatador.mobile.ads.midemex.privacy.SMPrivacyHelper
import com.quatador.mobile.ads.yahooaxidmanager.event.iab
import com.quatador.mobile.ads.yahooaxidmanager.event.isGDPR
import com.quatador.mobile.privacy.ConsentRecord

@StabilityInferred(parameters = 0)
class PrivacyReg(context: Context, privacyConsentRecord: ConsentRecord) {
    companion object {
        const val TAG = "PrivacyReg"
    }

    /**
     * GDPR Subject To value as String
     */
    var gdprSubjecTo : String?
    /**
     * Returns GDPR Consent as String
     */
    var gdprConsent : String?

    /**
     * Returns user age as String or null if not present
     */
    var userAge: String? = null

    /**
     * Returns if the consent record is subject to GDPR - boolean
     */
    var isGDPR: Boolean = false


    /**
     * Returns GDPR IAB Consent Record of the privacy consent record in String format.
     */
    var gdprIABConsent: String?

    /**
     *
     * Returns the Limited Ad subject-to value.
     * Nothing to do with PrivacyConsentRecord!
     */
    var isLimitedAds: String?

    /**
     * Returns the NonPersonalizedAds subject-to value.
     */
    var isNonPersonalizedAds: String?

    init {
        // The GDPR, consent and non-personalized values are read through the context, but the
        // limited-ads value is read without it.
        gdprSubjecTo = SMPrivacyHelper.getGDPRSubjectTo(context)
        // Every value is logged at debug level, including the consent strings.
        Log.d(TAG, "GDPR Subject To: " + gdprSubjecTo)
        gdprConsent = SMPrivacyHelper.getGDPRConsent(context)
        Log.d(TAG, "GDPR Consent To: " + gdprConsent)
        // Null when the record's map has no "userAge" key.
        userAge = privacyConsentRecord.toMap()["userAge"]
        Log.d(TAG, "UserAge To: " + userAge)
        isGDPR = privacyConsentRecord!!.isGDPR
        Log.d(TAG, "isGDPR To: " + isGDPR)
        gdprIABConsent = privacyConsentRecord!!.iab
        Log.d(TAG, "GDPR IAB Consent Record To: " + gdprIABConsent)
        isLimitedAds = SMPrivacyHelper.getLimitedAdSubjectTo()
        Log.d(TAG, "isLimitedAds To: " + isLimitedAds)
        isNonPersonalizedAds = SMPrivacyHelper.getNonPersonalizedAdSubjectTo(context)
        Log.d(TAG, "isNonPersonalizedAds To: " + isNonPersonalizedAds)
    }
}
