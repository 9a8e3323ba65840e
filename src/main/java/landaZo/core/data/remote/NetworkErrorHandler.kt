/*
 * Declares a handler that holds error listeners and is told about HTTP errors, failed requests and
 * successful requests, plus a listener that hears when an error starts and when it has gone.
 */
package landaZo.core.data.remote

import retrofit2.HttpException

interface NetworkErrorHandler {
    fun addNetworkErrorListener(listener: NetworkErrorListener)
    fun removeNetworkErrorListener(listener: NetworkErrorListener)
    fun clearNetworkErrorListeners()
    fun onHttpErrorReceived(exception: HttpException)
    fun onNetworkRequestFailed(exception: Exception)
    fun onNetworkRequestSuccess()
}

interface NetworkErrorListener {
    fun onErrorOccurs(exception: Exception)
    fun onErrorHasGone()
}
