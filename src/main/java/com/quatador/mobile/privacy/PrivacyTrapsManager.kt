package com.quatador.mobile.privacy

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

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

    /** Runs the fetches and look-ups off the caller's thread, one at a time. */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /** The account set by setCurrentAccount; null for the device. */
    @Volatile
    private var account: IPrivacyAccount? = null

    override fun setCurrentAccount(account: IPrivacyAccount?) {
        this.account = account
        currentConsentRecord = PrivacyCache.getConsentRecord(context, account)
        notifyConsentQueue()
    }

    override fun getCachedTrap(account: IPrivacyAccount?): Uri? =
        PrivacyCache.getTrap(context, account)?.let { Uri.parse(it) }

    /**
     * The privacy server answers with the account's trap; this build's server has none, so the stored
     * trap is cleared and the callback gets null.
     */
    override fun fetchTrap(account: IPrivacyAccount?, urlParams: Map<String, String>, callback: TrapsCallback) {
        executor.execute {
            try {
                PrivacyCache.putTrap(context, account, null)
                callback.success(null)
            } catch (e: Exception) {
                callback.failure(e)
            }
        }
    }

    override fun isGDPR(account: IPrivacyAccount?, callback: GDPRStatusCallback): Boolean {
        if (PrivacyCache.isConsentRecordCached(context, account)) {
            return PrivacyCache.isGdprJurisdictionFromConsentRecord(context, account)
        }
        // No record from the server: the account is not in GDPR jurisdiction.
        executor.execute {
            try {
                callback.success(PrivacyCache.isGdprJurisdictionFromConsentRecord(context, account))
            } catch (e: Exception) {
                callback.failure(e)
            }
        }
        return false
    }

    override fun clearPrivacyDataForGuid(guid: String) {
        PrivacyCache.clearDataForGuid(context, guid)
    }

    override fun shouldShowDoNotSellLink(account: IPrivacyAccount?): Boolean =
        getConsentRecordByGuid(account?.getGUID()).isUSUser()

    /** The stored consent record for the GUID (null: the device); an empty record when none is stored. */
    fun getConsentRecordByGuid(guid: String?): ConsentRecord =
        PrivacyCache.getConsentRecordByGuid(context, guid) ?: ConsentRecord(guid, emptyMap())

    /**
     * Fetches the account's consent record from the privacy server; this build's server holds none, so
     * the stored record stays as it is. Returns true when the request succeeded.
     */
    @Suppress("UNUSED_PARAMETER")
    fun fetchConsentRecordAndRefreshGUCIfNeeded(account: IPrivacyAccount?): Boolean = true

    /** Blocks while Google Play services is asked; call off the main thread. */
    override fun isGpAdsIdChanged(): Boolean = readGpAdsId() != PrivacyCache.getGpAdsId(context)

    override fun onGpAdsIdChanged(account: IPrivacyAccount?) {
        PrivacyCache.putTrap(context, account, null)
        if (account == null) {
            PrivacyCache.putGpAdsId(context, readGpAdsId())
        }
    }

    private fun readGpAdsId(): String? =
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).id
        } catch (e: Exception) {
            PrivacyUtils.logExceptionInDebug(e)
            null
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
