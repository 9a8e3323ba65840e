/*
 * INFO-level axid_cache_miss analytics event carrying the user's guid as its only parameter,
 * consentUserGuid.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import io.opentelemetry.api.logs.Severity

internal class AxidCacheMissEvent(
  val guid: String
) : LoggableEvent {
  override val params: HashMap<String, String> =
    hashMapOf(
      "consentUserGuid" to guid
    )

  override val name = "axid_cache_miss"

  override val severity = Severity.INFO

}
