package com.quatador.mobile.ads.yahooaxidmanager.utils

import android.util.Base64
import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object LiveRampUtils {
  val TAG = "LiveRampUtils"

  const val LIVE_RAMP_ID_SOURCE = "liveramp.com"
  const val LIVE_RAMP_PAIR_ID_SOURCE = "google.com"

  const val LIVE_RAMP_ID_ATYPE = 3
  const val LIVE_RAMP_PAIR_ID_ATYPE = 571187

  // Control bucket percentage for Liveramp Identities ('RampId' and 'PairId')
  const val DEFAULT_CONTROL_BUCKET_RAMP_ID_SIZE_PERCENT = 0.02
  const val DEFAULT_CONTROL_BUCKET_PAIR_ID_SIZE_PERCENT = 0.02

  // Default expiration time for the case when there is no consent.
  const val DEFAULT_NO_CONSENT_EXPIRATION_TIME: Long = 1000 * 60 * 60 * 24 // 1 day

  // Default list of HTTP status codes for which envelopes is considered not available.
  val DEFAULT_ENVELOPES_UNAVAILABLE_STATUS_CODES = listOf(204)

  // Default expiration time for the case when envelopes are not available.
  const val DEFAULT_ENVELOPES_UNAVAILABLE_EXPIRATION_TIME: Long = 1000 * 60 * 60 * 24 // 1 day

  // Default expiration time for the case when envelopes are available.
  const val DEFAULT_ENVELOPES_EXPIRATION_TIME: Long = 14 * 24 * 60 * 60 * 1000 // 2 weeks

  // Default setting for dropping envelopes during consent refresh. Set to 'true', drops
  // envelopes during consent refresh. setting to 'false', retains envelopes during consent refresh.
  const val DEFAULT_CONSENT_REFRESH_DROP_ENVELOPES = false

  // A list of time in seconds to wait between retries.
  val DEFAULT_LIST_OF_RETRY_BACKOFF_TIMES_IN_SECONDS = listOf(30.0, 60.0, 120.0, 300.0)

  fun decodeLiveRampIdListFromBase64(liveRampId: String): List<String> {
    // Blank input yields an empty list and logs no telemetry.
    if (liveRampId.isBlank()) return emptyList()

    // Invalid Base64 is logged as telemetry and yields an empty list instead of throwing.
    val byteList: ByteArray? = try {
      Base64.decode(liveRampId, Base64.DEFAULT)
    } catch (e: IllegalArgumentException) {
      Log.d(TAG, "Failed to decode base64-encoded String: $liveRampId")

      YahooAxidUtils.logTelemetryEvent(
        YahooAxidUtils.YahooAxidEvent.LIVERAMP_ID_DECODING_ERROR,
        hashMapOf("liveRampId" to liveRampId, "error" to e.message)
      )
      null
    }

    if (byteList == null) return emptyList()
    val byteListStr = byteList.toString(Charsets.UTF_8)

    return try {
      // "envelope" may be one string or an array of strings; any other type or a missing key
      // yields no envelopes.
      val envelopes: List<String> = when (val envelope = JSONObject(byteListStr).opt("envelope")) {
        is JSONArray -> (0 until envelope.length()).map {
          envelope.getString(it)
        }
        is String -> listOf(envelope)
        else -> listOf()
      }
      // Empty strings are dropped, e.g. {"envelope":["a",""]} gives ["a"].
      envelopes.filter { it.isNotEmpty() }
    } catch (e: JSONException) {
      Log.d(TAG, "Failed to parse decoded String to JSON format. String: $byteListStr")
      emptyList()
    }
  }
}
