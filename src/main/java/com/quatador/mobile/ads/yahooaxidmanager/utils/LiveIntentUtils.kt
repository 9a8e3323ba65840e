package com.quatador.mobile.ads.yahooaxidmanager.utils

object LiveIntentUtils {
  // A list of time in seconds to wait between retries.
  val DEFAULT_LIST_OF_RETRY_BACKOFF_TIMES_IN_SECONDS = listOf(30.0, 60.0, 120.0, 300.0)
}
