/*
 * INFO-level axid_cache_hit analytics event carrying the user's guid as its only parameter,
 * consentUserGuid.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import io.opentelemetry.api.logs.Severity

internal class AxidCacheHitEvent(
  val guid: String
) : LoggableEvent {
  override val params: HashMap<String, String> =
    hashMapOf(
      "consentUserGuid" to guid
    )

  override val name = "axid_cache_hit"

  override val severity = Severity.INFO

}
