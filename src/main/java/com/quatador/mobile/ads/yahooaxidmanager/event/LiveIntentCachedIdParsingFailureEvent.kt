/*
 * WARN-level li_cached_id_parsing_failure event reporting the raw cached ID-set string under
 * cachedIdSets and the exception text, which reads "null" when no exception is passed.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import io.opentelemetry.api.logs.Severity

internal class LiveIntentCachedIdParsingFailureEvent(
  cacheLiveIntentIdSetsString: String?,
  exception: Exception?
) : LoggableEvent {
  override val params: HashMap<String, String?> = hashMapOf(
    "cachedIdSets" to cacheLiveIntentIdSetsString,
    "exception" to exception.toString()
  )

  override val name = "li_cached_id_parsing_failure"

  override val severity = Severity.WARN

}
