/*
 * Sealed set of failures for a LiveIntent request, each case carrying a fixed integer code, with
 * the shared ERROR_DOMAIN string naming the group.
 */
package com.quatador.mobile.ads.yahooaxidmanager.status

sealed class LiveIntentRequestError : Exception() {
  abstract val errorCode: Int

  object NoNetworkConnection : LiveIntentRequestError() {
    override val errorCode = 106
  }

  /**
   * This is the only case that holds data: the HTTP status received. Its errorCode stays 102
   * whatever that status is.
   */
  data class HttpStatusCode(val statusCode: Int) : LiveIntentRequestError() {
    override val errorCode = 102
  }

  object EmptyResponsePayload : LiveIntentRequestError() {
    override val errorCode = 103
  }

  object InvalidJSON : LiveIntentRequestError() {
    override val errorCode = 104
  }

  object UnexpectedSchema : LiveIntentRequestError() {
    override val errorCode = 105
  }

  object UnknownError : LiveIntentRequestError() {
    override val errorCode = 107
  }

  object RequestCanceled : LiveIntentRequestError() {
    override val errorCode = 108
  }

  companion object {
    const val ERROR_DOMAIN = "LiveIntentRequestError"
  }
}
