/*
 * WARN-level axid_map_cache_parsing_failure event carrying the raw cached JSON under
 * cached_axid_map and the exception's toString, which reads "null" for a null exception.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import io.opentelemetry.api.logs.Severity

internal class AxidMapCacheParsingFailureEvent(
  cacheAxidMapString: String?,
  exception: Exception?
) : LoggableEvent {
  override val params: HashMap<String, String?> = hashMapOf(
    "cached_axid_map" to cacheAxidMapString,
    "exception" to exception.toString()
  )

  override val name = "axid_map_cache_parsing_failure"

  override val severity = Severity.WARN

}
