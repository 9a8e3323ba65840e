/*
 * Ties a network error listener's registration to an Android lifecycle. The listener is added to
 * the handler on start and removed on stop, so it only receives errors while the owner is visible.
 * On destroy it is removed, the handler reference is dropped, and the observer detaches itself, so
 * later start events register nothing.
 */
package landaZo.core.data.remote

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

internal class AutoRemoveNetworkErrorListener(
    private var networkErrorHandler: NetworkErrorHandler?,
    private val networkErrorListener: NetworkErrorListener?
) : LifecycleObserver {
    private var lifecycle: Lifecycle? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroyLifecycle() {
        networkErrorListener?.let {
            networkErrorHandler?.removeNetworkErrorListener(it)
        }
        // Dropping the handler makes every later callback a no-op even if lifecycle events still
        // arrive.
        this.networkErrorHandler = null
        clearLifecycle()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStartLifecycle() {
        networkErrorListener?.let {
            networkErrorHandler?.addNetworkErrorListener(it)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStopLifecycle() {
        networkErrorListener?.let {
            networkErrorHandler?.removeNetworkErrorListener(it)
        }
    }

    fun setLifecycle(lifecycle: Lifecycle) {
        // Detaches from any previous lifecycle first so this observer never reacts to events from
        // two owners.
        if (this.lifecycle != null) {
            clearLifecycle()
        }
        this.lifecycle = lifecycle
        this.lifecycle?.addObserver(this)
    }

    fun clearLifecycle() {
        this.lifecycle?.removeObserver(this)
        this.lifecycle = null
    }
}
