package com.quatador.mobile.ads.yahooaxidmanager.event

import io.opentelemetry.api.logs.Severity

internal class AxidCacheMissEvent(
  val guid: String
) : LoggableEvent {
  /**
   * Built once at construction. getParams returns this same mutable map.
   */
  private val params: HashMap<String, String> =
    hashMapOf(
      "consentUserGuid" to guid
    )

  override fun getName() = "axid_cache_miss"

  override fun getSeverity(): Severity = Severity.INFO

  override fun getParams(): HashMap<String, String> = params
}
