/*
 * Holds the current network error state and broadcasts changes to registered listeners. Each
 * failure callback marks an error and stores the exception, while a success clears both. Every
 * state change is pushed to all listeners. A newly added listener is told the current state at
 * once, so it need not wait for the next request.
 */
package landaZo.core.data.remote

import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.HttpException

class GlobalNetworkErrorHandler : NetworkErrorHandler {

    private val listeners = mutableSetOf<NetworkErrorListener>()
    private val noError = AtomicBoolean(true)
    private var lastException: Exception? = null

    override fun addNetworkErrorListener(listener: NetworkErrorListener) {
        // A new listener gets the current state before it joins the set: an error-free state calls
        // onErrorHasGone, otherwise the stored exception is replayed.
        if (noError.get()) {
            listener.onErrorHasGone()
        } else {
            lastException?.let { listener.onErrorOccurs(it) }
        }
        // The set ignores a second add of an equal listener, though that listener is still
        // notified again above.
        listeners.add(listener)
    }

    override fun clearNetworkErrorListeners() {
        listeners.clear()
    }

    override fun onHttpErrorReceived(exception: HttpException) {
        noError.set(false)
        lastException = exception
        listeners.forEach { it.onErrorOccurs(exception) }
    }

    override fun onNetworkRequestFailed(exception: Exception) {
        noError.set(false)
        lastException = exception
        listeners.forEach { it.onErrorOccurs(exception) }
    }

    override fun onNetworkRequestSuccess() {
        noError.set(true)
        // The stored exception is cleared together with the flag, so a later listener is not sent
        // a stale error.
        lastException = null
        listeners.forEach { it.onErrorHasGone() }
    }

    override fun removeNetworkErrorListener(listener: NetworkErrorListener) {
        listeners.remove(listener)
    }
}
