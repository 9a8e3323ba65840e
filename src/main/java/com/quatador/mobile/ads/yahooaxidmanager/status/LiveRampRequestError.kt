/*
 * Sealed set of LiveRamp request failures, each a singleton object whose fixed integer code
 * matches the same-named LiveIntent case.
 */
package com.quatador.mobile.ads.yahooaxidmanager.status

sealed class LiveRampRequestError : Exception() {
  abstract val errorCode: Int

  object NoNetworkConnection : LiveRampRequestError() {
    override val errorCode = 106
  }

  /**
   * Unlike its LiveIntent counterpart, this case is an object, so the actual HTTP status is not
   * kept.
   */
  object HttpStatusCodeError : LiveRampRequestError() {
    override val errorCode = 102
  }

  object EmptyResponsePayload : LiveRampRequestError() {
    override val errorCode = 103
  }

  object InvalidJSON : LiveRampRequestError() {
    override val errorCode = 104
  }

  object UnexpectedSchema : LiveRampRequestError() {
    override val errorCode = 105
  }

  object UnknownError : LiveRampRequestError() {
    override val errorCode = 107
  }

  object RequestCanceled : LiveRampRequestError() {
    override val errorCode = 108
  }

  companion object {
    const val ERROR_DOMAIN = "LiveRampRequestError"
  }
}
