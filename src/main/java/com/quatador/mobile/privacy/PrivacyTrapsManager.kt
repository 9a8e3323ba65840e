package com.quatador.mobile.privacy

import android.annotation.SuppressLint
import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Keeps the current consent record and tells the registered consent listeners when it changes.
 */
class PrivacyTrapsManager private constructor(val context: Context) : IPrivacyTrapsManager {

    private val consentListeners = CopyOnWriteArraySet<IAnyAccountConsentListener>()

    /** Set by the consent record fetch; read by the ad and cookie code. */
    override var currentConsentRecord: ConsentRecord? = null

    override fun registerConsentListener(listener: IAnyAccountConsentListener) {
        consentListeners.add(listener)
    }

    override fun unregisterConsentListener(listener: IAnyAccountConsentListener) {
        consentListeners.remove(listener)
    }

    /** Hands the current record to every consent listener. */
    fun notifyConsentQueue() {
        val record = currentConsentRecord ?: return
        consentListeners.forEach { it.onConsentChanged(record) }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: PrivacyTrapsManager? = null

        @JvmStatic
        fun getInstance(context: Context): PrivacyTrapsManager =
            instance ?: synchronized(this) {
                instance ?: PrivacyTrapsManager(context.applicationContext).also { instance = it }
            }

        @JvmStatic
        fun with(context: Context): IPrivacyTrapsManager = getInstance(context)
    }
}
