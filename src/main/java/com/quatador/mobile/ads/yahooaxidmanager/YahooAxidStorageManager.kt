/*
 * Caches per-user identifiers for the GAM, Taboola, DV360 and YDSP networks as one AxidMap per
 * storage key. Each map is held in an in-memory HashMap and, when enabled and consent allows, as
 * Gson JSON in SharedPreferences. Reads try memory first, then disk, and drop expired entries.
 * storeAxid reads the current map, replaces one network's entry and saves it through storeAxidMap.
 * getAxid returns an entry only if its stored consent hash still matches, and hits, misses and
 * parse failures are logged as analytics events.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager.YahooAxidRequestMode
import com.quatador.mobile.ads.yahooaxidmanager.event.AxidCacheHitEvent
import com.quatador.mobile.ads.yahooaxidmanager.event.AxidCacheMissEvent
import com.quatador.mobile.ads.yahooaxidmanager.event.AxidMapCacheParsingFailureEvent
import com.quatador.mobile.ads.yahooaxidmanager.model.AxidData
import com.quatador.mobile.ads.yahooaxidmanager.model.AxidMap
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils.getConsentRecordHash
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils.getHashedGuid

internal class YahooAxidStorageManager(val context: Context) {

  var useLocalStorage = DEFAULT_USE_LOCAL_STORAGE
  var useInstanceStorage = DEFAULT_USE_INSTANCE_STORAGE
  /**
   * Prefers the shared preferences held by Global; otherwise opens private preferences named after
   * the app's package.
   */
  private val sharedPreferences: SharedPreferences =
    Global.instance.sharedPreferences
      ?: context.getSharedPreferences(
        context.packageName,
        Context.MODE_PRIVATE
      )

  /**
   * Keyed by getStorageKey; read only when useInstanceStorage is true.
   */
  private val axidMapCache = HashMap<String, AxidMap>()

  /**
   * Milliseconds added to the store time; the default is 86,400,000.
   */
  var axidExpirationTime = DEFAULT_AXID_EXPIRATION_TIME

  /**
   * Reading Global's privacy before it is set throws, so one is built from Factory instead.
   */
  private val privacy =
    try {
      Global.instance.privacy
    } catch (ignored: UninitializedPropertyAccessException) {
      Factory.instance.privacy(context)
    }

  /**
   * A stored identifier is returned only when its consent hash equals the hash of guid's current
   * consent record. On a mismatch a miss is logged and null is returned, without deleting the
   * entry.
   */
  fun getAxid(guid: String?, network: YahooAxidRequestMode): String? {
    val axidMap = getAxidMap(guid)
    val axidData = when (network) {
      YahooAxidRequestMode.GAM -> axidMap.gamAxidData
      YahooAxidRequestMode.TABOOLA -> axidMap.taboolaAxidData
      YahooAxidRequestMode.DV360 -> axidMap.dv360AxidData
      YahooAxidRequestMode.YDSP -> axidMap.ydspAxidData
      else -> null
    } ?: return null

    val consentRecord = privacy.getConsentRecordByGuid(guid)
    return if (axidData.consentRecordHash !=
      consentRecord.getConsentRecordHash()
    ) {
      Global.instance.analytics.logEvent(
        AxidCacheMissEvent(
          guid ?: privacy.currentConsentRecord.guid ?: ""
        )
      )
      YahooAxidManager.TAG.d(
        "Axid was found, but its consent record hash does not match the current consent record: ${axidData.consentRecordHash} != ${consentRecord.getConsentRecordHash()}"
      )
      null
    } else {
      // A hit is logged only for a non-empty identifier.
      axidData.axid.also {
        if (!it.isNullOrEmpty()) {
          Global.instance.analytics.logEvent(
            AxidCacheHitEvent(
              guid ?: privacy.currentConsentRecord.guid ?: ""
            )
          )
        }
      }
    }
  }

  /**
   * Never returns null: a missing guid, a miss, a map emptied by pruning or a parse failure yields
   * a fresh empty AxidMap. If guid and the consent record's guid are both null, no miss is logged.
   */
  fun getAxidMap(guid: String?): AxidMap {
    val consentRecord = privacy.getConsentRecordByGuid(guid)
    val effectiveConsentUserGuid = guid ?: consentRecord.guid ?: return AxidMap()
    val storageKey = getStorageKey(effectiveConsentUserGuid)
    if (useInstanceStorage) {
      // Memory hits are pruned of expired entries, and a map left empty falls through.
      axidMapCache[storageKey]?.let {
        pruneExpiredAxidData(it)
        if (!it.isEmpty()) return it
      }
    }

    if (useLocalStorage && consentRecord.isLocalStorageAccessAllowed()) {
      val cachedAxidMapString = sharedPreferences.getString(storageKey, null)
      if (cachedAxidMapString != null) {
        // convert to object
        val (cachedAxidMap: AxidMap?, exception: Exception?) = try {
          Pair(Gson().fromJson(cachedAxidMapString, AxidMap::class.java), null)
        } catch (e: Exception) {
          Pair(null, e)
        }
        cachedAxidMap?.let {
          // An entry is dropped only when its expiration is strictly before now, e.g. 1000 with
          // now 2000; a null expiration never expires.
          val now = System.currentTimeMillis()
          it.gamAxidData?.let { axidData ->
            val expiration = axidData.expiration
            if (expiration != null && expiration.toLong() < now) {
              it.gamAxidData = null
            }
          }

          it.taboolaAxidData?.let { axidData ->
            val expiration = axidData.expiration
            if (expiration != null && expiration.toLong() < now) {
              it.taboolaAxidData = null
            }
          }

          it.dv360AxidData?.let { axidData ->
            val expiration = axidData.expiration
            if (expiration != null && expiration.toLong() < now) {
              it.dv360AxidData = null
            }
          }

          it.ydspAxidData?.let { axidData ->
            val expiration = axidData.expiration
            if (expiration != null && expiration.toLong() < now) {
              it.ydspAxidData = null
            }
          }
        }
        // A usable map is copied into memory so later reads skip disk. A parse failure returns
        // without a miss event, while an empty parsed map falls through to one.
        if (cachedAxidMap != null && !cachedAxidMap.isEmpty()) {
          axidMapCache[storageKey] = cachedAxidMap
          return cachedAxidMap
        } else if (exception != null) {
          Global.instance.analytics.logEvent(
            AxidMapCacheParsingFailureEvent(
              cachedAxidMapString,
              exception
            )
          )
          return AxidMap()
        }
      }
    }

    Global.instance.analytics.logEvent(AxidCacheMissEvent(effectiveConsentUserGuid))

    return AxidMap()
  }

  /**
   * A null guid or "device" gives the bare key last_fetched_axid; any other guid becomes its hash
   * followed by _last_fetched_axid.
   */
  internal fun getStorageKey(guid: String? = null): String {
    return if (guid != null && guid != LOGGED_OUT_USER_GUID) {
      "${guid.getHashedGuid()}_$LAST_FETCHED_AXID"
    } else {
      LAST_FETCHED_AXID
    }
  }

  /**
   * Reading the existing map first keeps the other networks' entries, and a map from memory is
   * changed in place. Expiration is now plus axidExpirationTime, and the hash comes from guid's
   * consent record at store time.
   */
  internal fun storeAxid(guid: String, axid: String, network: YahooAxidRequestMode) {
    val axidMap = getAxidMap(guid)
    val expiration = System.currentTimeMillis() + axidExpirationTime
    val hashStr = privacy.getConsentRecordByGuid(guid).getConsentRecordHash()
    when (network) {
      YahooAxidRequestMode.GAM -> {
        YahooAxidManager.TAG.d(
          "Storing Axid for: $guid Network: ${network.name} Expiration: $expiration"
        )
        axidMap.gamAxidData = AxidData(axid, expiration, hashStr)
      }
      YahooAxidRequestMode.TABOOLA -> {
        YahooAxidManager.TAG.d(
          "Storing Axid for: $guid Network: ${network.name} Expiration: $expiration"
        )
        axidMap.taboolaAxidData = AxidData(axid, expiration, hashStr)
      }
      YahooAxidRequestMode.DV360 -> {
        YahooAxidManager.TAG.d(
          "Storing Axid for: $guid Network: ${network.name} Expiration: $expiration"
        )
        axidMap.dv360AxidData = AxidData(axid, expiration, hashStr)
      }
      YahooAxidRequestMode.YDSP -> {
        YahooAxidManager.TAG.d(
          "Storing Axid for: $guid Network: ${network.name} Expiration: $expiration"
        )
        axidMap.ydspAxidData = AxidData(axid, expiration, hashStr)
      }
      else -> {/*no-op*/ }
    }
    storeAxidMap(guid, axidMap)
  }

  /**
   * Memory is updated even when useInstanceStorage is false. Disk is written only when local
   * storage is enabled and allowed, and apply() commits it asynchronously.
   */
  internal fun storeAxidMap(guid: String, axidMap: AxidMap) {
    val storageKey = getStorageKey(guid)
    axidMapCache[storageKey] = axidMap

    val consentRecord = privacy.getConsentRecordByGuid(guid)
    if (useLocalStorage && consentRecord.isLocalStorageAccessAllowed()) {
      val gson = Gson()
      val axidMapStr = gson.toJson(axidMap)

      sharedPreferences.edit()?.putString(storageKey, axidMapStr)?.apply()
    }
  }

  /**
   * Mutates the map in place, so the memory-cached object stays pruned for later readers.
   */
  private fun pruneExpiredAxidData(axidMap: AxidMap) {
    val now = System.currentTimeMillis()
    axidMap.gamAxidData?.expiration?.let { if (it.toLong() < now) axidMap.gamAxidData = null }
    axidMap.taboolaAxidData?.expiration?.let { if (it.toLong() < now) axidMap.taboolaAxidData = null }
    axidMap.dv360AxidData?.expiration?.let { if (it.toLong() < now) axidMap.dv360AxidData = null }
    axidMap.ydspAxidData?.expiration?.let { if (it.toLong() < now) axidMap.ydspAxidData = null }
  }

  companion object {
    const val LOGGED_OUT_USER_GUID = "device"
    const val LAST_FETCHED_AXID = "last_fetched_axid"
    const val DEFAULT_USE_LOCAL_STORAGE = true
    const val DEFAULT_USE_INSTANCE_STORAGE = true
    const val DEFAULT_AXID_EXPIRATION_TIME = 24 * 60 * 60 * 1000L // 1 day
  }
}
